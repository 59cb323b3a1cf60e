package com.melrilor.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The tab row of the menu: one title per menu page; the selected one is shown in the indicator
 * colour.
 */
public class MenuSelectAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> options;
	private int selectedIndex = 0;

	public MenuSelectAdapter(Context context, List<String> options) {
		this.context = context;
		this.options = options;
	}

	public void setSelectedIndex(int index) {
		if (selectedIndex != index) {
			selectedIndex = index;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView
				: new TextView(context);
		text.setLayoutParams(new AbsListView.LayoutParams(-1, (int) (40 * context.getResources().getDisplayMetrics().density)));
		text.setGravity(Gravity.CENTER);
		text.setText(options.get(position));
		text.setTextColor(position == selectedIndex ? 0xF07AA114 : Color.DKGRAY);
		return text;
	}
}
