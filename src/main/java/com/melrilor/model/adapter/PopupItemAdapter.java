/*
 * Supplies the rows of a popup menu list from two parallel arrays. Each row is a popwin_item
 * layout whose text view shows a label with the icon at the same index drawn to its left. The row
 * count is the length of labels, so iconResIds must be at least as long.
 */
package com.melrilor.model.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.smbrowser52.R;

public final class PopupItemAdapter extends BaseAdapter {
    private Context context;
    private String[] labels;
    private int[] iconResIds;
    private int layoutResId;
    private LayoutInflater inflater;

    public PopupItemAdapter(Context context, String[] labels, int[] iconResIds) {
        this.context = context;
        this.layoutResId = R.layout.popwin_item;
        this.labels = labels;
        this.iconResIds = iconResIds;
        // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public final int getCount() {
        return this.labels.length;
    }

    @Override
    public final Object getItem(int position) {
        return this.labels[position];
    }

    @Override
    public final long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and its label and icon are set again below on every
        // call.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_popwin_item);
        title.setText(this.labels[position]);
        title.setCompoundDrawablesWithIntrinsicBounds(this.iconResIds[position], 0, 0, 0);
        return convertView;
    }
}
