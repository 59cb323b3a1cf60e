/*
 * Shows the main settings screen. On creation it collects the switch rows and value rows from the
 * inflated layout by id, and each refresh reads shared preferences to draw checked or unchecked
 * icons and the current option labels on them. The parallel arrays are matched only by position,
 * so textIds, switchKeys and switchDefaults must stay in the same order, as must valueTextIds,
 * valueKeys, valueDefaults and valueOptions. Clicks on any row in itemIds go to the
 * ItemClickListener the host assigns, and the texts are refreshed on every resume.
 */
package com.melrilor.ui.activities.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainPreferencesFragment extends Fragment implements View.OnClickListener {

    private final static String TAG = MainPreferencesFragment.class.getSimpleName();

    public static interface ItemClickListener {
        public void onPreferenceClick(final View view);
    }

    /**
     * Rows that react to taps; every id must be present in main_preferences_fragment, because the
     * findViewById result is used directly.
     */
    private final static int[] itemIds = new int[] {
            R.id.p_fontsize,
            R.id.p_homepage,
            R.id.p_search_url,
            R.id.p_double_finger,
            R.id.p_voice_float,
            R.id.p_browser_ua,
            R.id.p_adblock,
            R.id.p_adblock_whitelist,
            R.id.p_mobile_view,
            R.id.p_push_msg,
            R.id.p_default_browser,
            R.id.p_privacy,
            R.id.p_about,
            R.id.p_reset};

    private final static int[] textIds = new int[] {
            R.id.p_double_finger_text,
            R.id.p_voice_float_text,
            R.id.p_adblock_text,
            R.id.p_push_msg_text,
            R.id.p_default_browser_text};

    private final static int[] valueTextIds = new int[] {
            R.id.p_fontsize_text,
            R.id.p_browser_ua_text};

    /**
     * Package-visible; index i pairs with textIds[i] and switchDefaults[i].
     */
    static final String[] switchKeys = new String[] {
            "BrowserDoubleFinger",
            "BrowserVoiceFloatWindow",
            "AdBlockerEnable",
            "BrowserPushMsg",
            "SetDefaultBrowser"};

    private final static String[] valueKeys = new String[] {
            "BrowserFontSize",
            "BrowserUserAgentId"};

    /**
     * Stored option indexes used when nothing is saved: font size index 2 and user-agent index 0
     * into the matching label arrays in valueOptions.
     */
    private final static int[] valueDefaults = new int[] {
            2,
            0};

    private final static List<int[]> valueOptions = new ArrayList<int[]>();

    private final static boolean[] switchDefaults = new boolean[] {
            false,
            true,
            true,
            true,
            true};

    /**
     * Writes only the five switch defaults, not the value settings, and overwrites whatever the
     * user chose for those keys; commit writes synchronously, and the static lock keeps concurrent
     * calls from interleaving.
     */
    public static synchronized void saveDefaults() {
        SharedPreferences.Editor ed = BrowserSession.getInstance().prefs.edit();
        int i = 0;
        for (String k : switchKeys) {
            ed.putBoolean(k, switchDefaults[i++]);
        }
        ed.commit();
    }

    /**
     * Stays null until the host assigns it; until then, onClick does nothing.
     */
    ItemClickListener listener = null;

    List<TextView> switchTextViews = new ArrayList<TextView>();
    private List<TextView> valueTextViews = new ArrayList<TextView>();
    private List<View> itemViews = new ArrayList<View>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_preferences_fragment, container, false);
        switchTextViews.clear();
        valueTextViews.clear();
        itemViews.clear();
        // Label arrays are appended in valueKeys order, so get(0) gives the font size labels and
        // get(1) the user-agent labels; only those first two entries are read.
        valueOptions.add(FontSizePreferenceFragment.fontSizeLabels);
        valueOptions.add(BrowserUaPreferenceFragment.userAgentLabels);

        for (int id: textIds) {
            TextView text = (TextView) view.findViewById(id);
            switchTextViews.add(text);
        }

        for (int id: valueTextIds) {
            TextView text = (TextView) view.findViewById(id);
            valueTextViews.add(text);
        }

        for (int id : itemIds) {
            View v = view.findViewById(id);
            v.setOnClickListener(this);
            itemViews.add(v);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onPreferenceClick(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPreferenceText();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    public final void refreshPreferenceText() {
        Logger.logWithTag(TAG, "updatePreferenceText");
        {
            int i = 0;
            for (TextView tv : switchTextViews) {
                boolean check = BrowserSession.getInstance().prefs.getBoolean(switchKeys[i], switchDefaults[i]);
                // The default-browser row ignores its stored flag and shows whether the system
                // currently treats this app as the default browser.
                if (tv.getId() == R.id.p_default_browser_text) {
                    check = AppUtils.isDefaultBrowser(getActivity());
                }
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, check ? R.drawable.preference_item_checked : R.drawable.preference_item_nochecked, 0);
                i++;
            }
        }

        {
            int i = 0;
            for (TextView tv : valueTextViews) {
                // The stored integer is used directly as an index into the label array, e.g. a
                // saved BrowserFontSize of 2 shows the resource at fontSizeLabels[2].
                int intVal = BrowserSession.getInstance().prefs.getInt(valueKeys[i], valueDefaults[i]);
                tv.setText(valueOptions.get(i)[intVal]);
                i++;
            }
        }
    }
}
