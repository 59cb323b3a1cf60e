/*
 * Lets the user pick which kinds of browsing data to erase, and erases them on demand. The four
 * parallel arrays map each list position to a title, a preference key and a default. checked
 * mirrors the stored flags: it is loaded on view creation, flipped and saved on each tap, and read
 * by ClearDataTask when the clear-all button is pressed. Clearing runs on a background thread
 * while a spinner turns, with web view and cookie work posted back through the task's handler,
 * which stops the spinner and shows a success toast.
 */
package com.melrilor.ui.activities.preferences;

import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.HHApp;
import com.melrilor.app.BrowserSession;
import com.melrilor.providers.BrowserProviderHelper;
import com.melrilor.util.Logger;
import com.melrilor.util.ViewAnimator;
import com.umeng.analytics.MobclickAgent;

public class PrivacyPreferencesFragment extends Fragment {

    private static final String TAG = PrivacyPreferencesFragment.class.getSimpleName();

    public final static int[] titleResIds = {
        R.string.preference_privacy_history,
        R.string.preference_privacy_account,
        R.string.preference_privacy_cache,
        R.string.preference_privacy_cookies};

    public final static String[] prefKeys = {
        "BrowserPrivacyHistory",
        "BrowserPrivacyAccount",
        "BrowserPrivacyCache",
        "BrowserPrivacyCookies"};

    public final static boolean[] defaultValues = {
        true,
        false,
        true,
        false};

    /**
     * Working copy of the four flags, overwritten from preferences in onCreateView; ClearDataTask
     * reads it from its worker thread.
     */
    public boolean[] checked = new boolean[] {
        true, false, true, false};

    PrivacyAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.privacy_preferences_fragment, container, false);

        {
            int i = 0;
            for (String k : prefKeys) {
                // Missing keys fall back to defaultValues, so on first use history and cache are
                // selected.
                boolean check = BrowserSession.getInstance().prefs.getBoolean(k, defaultValues[i]);
                checked[i++] = check;
            }
        }

        clearSpinner = (ImageView) view.findViewById(R.id.p_clear_spinner);

        ListView listview = (ListView) view.findViewById(R.id.item_listview);
        adapter = new PrivacyAdapter(inflater);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The toggle is committed at once, then the adapter redraws so the row's check
                // icon follows the new value.
                boolean check = !checked[position];
                BrowserSession.getInstance().prefs.edit().putBoolean(prefKeys[position], check).commit();
                checked[position] = check;
                adapter.notifyDataSetChanged();
            }
        });
        listview.setAdapter(adapter);

        view.findViewById(R.id.p_privacy_clearall).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The constructor itself starts the spinner and the worker thread, so no further
                // call is needed.
                new ClearDataTask();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Adapter over the four privacy options; it reads the enclosing fragment's checked array on
     * every getView.
     */
    final class PrivacyAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PrivacyAdapter(final LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public final int getCount() {
            return titleResIds.length;
        }

        @Override
        public final Object getItem(int position) {
            return titleResIds[position];
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows keep their ViewHolder in the view tag, so the text view is looked up
            // only once per row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_preferences_item, null);
                holder.text = (TextView) convertView.findViewById(R.id.item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(titleResIds[position]);
            holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    checked[position] ? R.drawable.preference_checked : R.drawable.preference_nochecked, 0);
            return convertView;
        }

        /**
         * Null observers are ignored rather than passed to BaseAdapter.
         */
        @Override
        public final void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        private final class ViewHolder {
            TextView text;

        }
    }

    /**
     * Spinner animated while a clear runs; it is assigned in onCreateView before any ClearDataTask
     * can be created.
     */
    ImageView clearSpinner = null;

    final class ClearDataTask implements Runnable {
        /**
         * Created while the constructor runs on the clicking UI thread, so its messages and posted
         * runnables execute on that thread's looper.
         */
        private Handler handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                ViewAnimator.stopSpinning(clearSpinner);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.preference_privacy_clearall_success, Toast.LENGTH_SHORT).show();
                }
            }
        };

        public ClearDataTask() {
            ViewAnimator.startSpinning(clearSpinner);
            new Thread(this).start();
        }

        @Override
        public final void run() {
            try {
                // History is cleared only when checked[0] says so. Failures are swallowed
                // so the remaining steps still run.
                if (checked[0]) {
                    BrowserProviderHelper.clearHistory(HHApp.getInstance().getContentResolver());
                }
            } catch (Throwable t) {
            }
            try {
                // 1: history, 2: account, 4: cache
                int flag = 0x0;
                // E.g. with history and cache selected and account not, 1 | 4 = 5 is passed whole
                // to clearWebViewData.
                flag |= checked[0] ? 1 : 0;
                flag |= checked[1] ? 2 : 0;
                flag |= checked[2] ? 4 : 0;
                if (flag > 0) {
                    // Web views are cleared on the UI thread, as they must be.
                    final int flags = flag;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BrowserSession.getInstance().clearWebViewData(flags);
                            } catch (Throwable t) {
                            }
                        }
                    });
                }
                // On API 21 and up, cookie removal is asynchronous: its callback stops the spinner
                // and shows the toast, and the early return skips the empty message so this
                // happens once.
                if (checked[3]) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                CookieManager cm = CookieManager.getInstance();
                                cm.removeAllCookies(new ValueCallback() {
                                    @Override
                                    public final void onReceiveValue(Object value) {
                                        ViewAnimator.stopSpinning(clearSpinner);
                                        if (getActivity() != null) {
                                            Toast.makeText(getActivity(), R.string.preference_privacy_clearall_success, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                        return;
                    } else {
                        // Older APIs remove cookies synchronously here on the worker thread, then
                        // fall through to the final message.
                        CookieManager.getInstance().removeAllCookie();
                    }
                }
            } catch (Throwable t) {
                Logger.logThrowableWithTag(TAG, t);
            }
            // Reached when cookies are not selected, on older APIs, or after a caught failure;
            // handleMessage then stops the spinner and shows the toast.
            handler.sendEmptyMessage(0);
        }
    }
}
