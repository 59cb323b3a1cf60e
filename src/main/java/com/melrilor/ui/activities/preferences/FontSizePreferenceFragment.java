/*
 * Shows five font size choices, each label drawn in its own size, and stores the chosen index
 * under "BrowserFontSize" in the session preferences. onCreateView reads the stored index,
 * defaulting to 2, builds FontSizeAdapter with it and wires FontSizeItemClickListener, which calls
 * selectFontSize with the clicked position. The list position is at once the stored value, the
 * item id and the index into both fontSizeLabels and textSizes.
 */
package com.melrilor.ui.activities.preferences;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * A {@link Fragment} for display fontsize preference.
 *
 */
public class FontSizePreferenceFragment extends Fragment {

    /**
     * Index 2, the normal label, is the read default and the value the reset in
     * PreferencesActivity writes.
     */
    public static final int[] fontSizeLabels = {
        R.string.font_smallest,
        R.string.font_smaller,
        R.string.font_normal,
        R.string.font_larger,
        R.string.font_largest
    };
    
    private static final String TAG = FontSizePreferenceFragment.class.getSimpleName();

    /**
     * Set in onCreateView and null before that, which is why the reset in PreferencesActivity
     * checks it before use.
     */
    public FontSizeAdapter adapter = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fontsize_preferences_fragment, container, false);
        
        {
            int fontSize = BrowserSession.getInstance().prefs.getInt("BrowserFontSize", 2);
            
            ListView listView = (ListView) view.findViewById(R.id.item_listview);
            adapter = new FontSizeAdapter(inflater, fontSize);
            
            listView.setOnItemClickListener(new FontSizeItemClickListener(this));
            
            listView.setAdapter(adapter);
        }
        
        return view;
    }

    /**
     * Adapter for display fontsize preferences.
     *
     */
  final class FontSizeAdapter extends BaseAdapter {

    /**
     * Horizontal padding of each item, also the base of the row height.
     */
    private final int padding = AppUtils.dpToPx(9.0F);
    /**
     * Text sizes in scaled pixels, parallel to fontSizeLabels; both arrays need the same length
     * because getView indexes them by the same position, e.g. row 3 shows the larger label at 21
     * sp.
     */
    private final int[] textSizes = { 7, 11, 14, 21, 28 };
    private LayoutInflater inflater;
    private int selectedSize;

    public FontSizeAdapter(LayoutInflater inflater, int selectedSize) {
      this.inflater = inflater;
      this.selectedSize = selectedSize;
    }

    /**
     * Commits first, then updates selectedSize and redraws, so the check mark moves to the clicked
     * row.
     */
    public final void selectFontSize(int sizeId) {
      BrowserSession.getInstance().prefs.edit().putInt("BrowserFontSize", sizeId).commit();
      selectedSize = sizeId;
      this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
      return fontSizeLabels.length;
    }

    @Override
    public final Object getItem(int pos) {
      return fontSizeLabels[pos];
    }

    @Override
    public final long getItemId(int pos) {
      return pos;
    }

    @Override
    public final View getView(final int pos, View convertView, final ViewGroup parent) {
      ViewHolder holder;

      if (convertView == null) {
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.list_preferences_item, null);
        holder.label = (TextView) convertView.findViewById(R.id.item_text);

        // Fontsize items get side padding and a taller row
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
        // Padding, height and gravity are applied only when the row is first inflated; recycled
        // rows already carry them. The row height is five times the side padding.
        layout.setPadding(padding, 0, padding, 0);
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT , padding * 5));
        layout.setGravity(Gravity.CENTER_VERTICAL);

        convertView.setTag(holder);
      } else {
        // A recycled row may come from another position, so text, size and check drawable are all
        // set below; 0 for the drawable clears a check mark left by an earlier row.
        holder = (ViewHolder) convertView.getTag();
      }

      // Set font size
      holder.label.setText(fontSizeLabels[pos]);
      // The one-argument setTextSize takes scaled pixel units.
      holder.label.setTextSize(textSizes[pos]);

      // Set check image
      holder.label.setCompoundDrawablesWithIntrinsicBounds(
          0, 0,
          pos == selectedSize ? R.drawable.preference_checked : 0, 0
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
