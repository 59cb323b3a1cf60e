/*
 * Shows a list of strings as grid cells and paints the cell at selectedPosition in the news_red
 * color and every other cell in the normal title color. Each cell keeps its TextView in a
 * ViewHolder stored in the view tag, so recycled cells skip the lookup.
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

import java.util.List;

public final class NewsGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> items;
	/**
	 * Public; a caller that changes it must call notifyDataSetChanged before the colors are
	 * redrawn.
	 */
	public int selectedPosition;
	private int selectedColor, normalColor; // 选中颜色, 普通颜色

	public NewsGridAdapter(final Context _ctx, final List<String> dt,
			final int index) {
		inflater = LayoutInflater.from(_ctx);
		items = dt;
		selectedPosition = index;
		selectedColor = inflater.getContext().getResources().getColor(R.color.news_red);
		normalColor = inflater.getContext().getResources().getColor(R.color.news_title_color);
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver o) {
		// Null observers are dropped instead of being passed to the base class.
		if (o != null) super.unregisterDataSetObserver(o);
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_grid_item, null);
			holder = new ViewHolder();
			holder.label = (TextView)convertView.findViewById(R.id.text_name);
			holder.label.setBackgroundResource(R.drawable.white_shape);
			holder.label.setFocusable(false); // 不出现滚动活动快
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.label.setText(items.get(position));
		// Both branches set a color because a recycled cell may still carry the highlight from
		// another position.
		if (position == selectedPosition) {
			holder.label.setTextColor(selectedColor);
		} else {
			holder.label.setTextColor(normalColor);
		}
		return convertView;
	}

	private final class ViewHolder {
		TextView label;
	}
}
