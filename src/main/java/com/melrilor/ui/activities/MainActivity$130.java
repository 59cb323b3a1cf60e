/*
 * Click handler for the news grid in the menu popup: it records the tapped position as the
 * adapter's selection, closes the popup and moves the pager to the same position.
 */
package com.melrilor.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.melrilor.model.adapter.NewsGridAdapter;

final class MainActivity$130 implements AdapterView.OnItemClickListener {
    final MainActivity activity;
    final NewsGridAdapter val$adapter;

    MainActivity$130(MainActivity this$0, NewsGridAdapter newsGridAdapter) {
        this.activity = this$0;
        this.val$adapter = newsGridAdapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View v, int position, long j) {
        // notifyDataSetChanged is needed after setting selectedPosition so that the grid redraws
        // with the new selection.
        this.val$adapter.selectedPosition = position;
        this.val$adapter.notifyDataSetChanged();
        this.activity.menuPopup.dismiss();
        // The pager index is the grid position, so grid item n opens pager page n; for example,
        // tapping position 2 shows page 2.
        MainActivity.instance.setPagerItem(position);
        MainActivity.onPopupDismissed(this.activity);
    }
}
