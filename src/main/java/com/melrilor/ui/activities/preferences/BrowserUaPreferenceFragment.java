/*
 * Shows the user agent choices as a checkable list and stores the chosen index under
 * "BrowserUserAgentId" in the session preferences. onCreateView reads the stored index, defaulting
 * to 0, hands it to UserAgentAdapter and wires the list to UserAgentItemClickListener, which calls
 * selectUserAgent with the clicked position. Positions, item ids and stored values are all indices
 * into userAgentLabels, so reordering that array changes which agent a stored value means.
 */
package com.melrilor.ui.activities.preferences;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.umeng.analytics.MobclickAgent;

/**
 * A {@link Fragment} for display UA preference.
 *
 */
public class BrowserUaPreferenceFragment extends Fragment {

    /**
     * Four labels; position 0 is both the read default and the value the reset in
     * PreferencesActivity writes.
     */
    public static final int[] userAgentLabels = {
        R.string.preference_ua_android,
        R.string.preference_ua_iphone,
        R.string.preference_ua_ipad,
        R.string.preference_ua_pc
    };
    
    private static final String TAG = BrowserUaPreferenceFragment.class.getSimpleName();

    public UserAgentAdapter adapter = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.browser_ua_preferences_fragment, container, false);
        
        {
            int uaId = BrowserSession.getInstance().prefs.getInt("BrowserUserAgentId", 0);
            
            ListView listView = (ListView) view.findViewById(R.id.item_listview);
            // adapter is public so the click listener and the reset in PreferencesActivity can
            // reach selectUserAgent; it stays null until this view is first created.
            adapter = new UserAgentAdapter(inflater, uaId);
            
            listView.setOnItemClickListener(new UserAgentItemClickListener(this));
            
            listView.setAdapter(adapter);
        }
        
        return view;
    }

    /**
     * Adapter for display user agent preferences.
     *
     */
  final class UserAgentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int selectedId;

    public UserAgentAdapter(LayoutInflater inflater, int selectedId) {
      this.inflater = inflater;
      this.selectedId = selectedId;
    }

    /**
     * Commits the index synchronously, then moves the check mark: notifyDataSetChanged makes the
     * list call getView again, and each row compares its position with the new selectedId.
     */
    public final void selectUserAgent(int userAgentId) {
      BrowserSession.getInstance().prefs.edit().putInt("BrowserUserAgentId", userAgentId).commit();
      selectedId = userAgentId;
      this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
      return userAgentLabels.length;
    }

    @Override
    public final Object getItem(int pos) {
      return userAgentLabels[pos];
    }

    @Override
    public final long getItemId(int pos) {
      return pos;
    }

    @Override
    public final View getView(final int pos, View convertView, final ViewGroup parent) {
      ViewHolder holder;

      // Reuses a recycled row and its ViewHolder when the list supplies one, so findViewById runs
      // only once per row view.
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.list_preferences_item, null);
        holder.label = (TextView) convertView.findViewById(R.id.item_text);
        convertView.setTag(holder);
      } else {
        // A recycled row may have shown another position, so the label and the check drawable are
        // set on every call below; passing 0 clears a check mark left by an earlier row. For
        // example, with selectedId 2 only row 2 gets the checked drawable.
        holder = (ViewHolder) convertView.getTag();
      }

      // Set label
      holder.label.setText(userAgentLabels[pos]);

      // Set check image
      holder.label.setCompoundDrawablesWithIntrinsicBounds(
          0, 0,
          pos == selectedId ? R.drawable.preference_checked : 0, 0
      );

      return convertView;
    }

    // Data container
    final private class ViewHolder {
      TextView label;
    }

    // DataSet Observer
    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
      // Only non-null observers are passed on to the base class.
      if (observer != null) {
        super.unregisterDataSetObserver(observer);
      }
    }
  }
    
  @Override
  public void onResume() {
    super.onResume();
    // Starts the analytics page record under TAG; onPause ends it.
    MobclickAgent.onPageStart(TAG); // 统计页面
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(TAG);
  }
}
