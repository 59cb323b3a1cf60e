package com.melrilor.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One page of the menu grid: an icon over a title per item. titles and iconResIds can be changed
 * in place (then notifyDataSetChanged); an item whose enabled flag is false is dimmed and can't be
 * clicked.
 */
public class MenuGridAdapter extends BaseAdapter {
	private final Context context;
	public List<String> titles;
	public List<Integer> iconResIds;
	private final List<Boolean> enabled;

	public MenuGridAdapter(Context context, List<String> titles, List<Integer> iconResIds,
			List<Boolean> enabled) {
		this.context = context;
		this.titles = titles;
		this.iconResIds = iconResIds;
		this.enabled = enabled;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return enabled == null || position >= enabled.size() || enabled.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout item;
		ImageView icon;
		TextView title;
		if (convertView instanceof LinearLayout) {
			item = (LinearLayout) convertView;
			icon = (ImageView) item.getChildAt(0);
			title = (TextView) item.getChildAt(1);
		} else {
			item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER);
			float density = context.getResources().getDisplayMetrics().density;
			int pad = (int) (6 * density);
			item.setPadding(0, pad, 0, pad);
			icon = new ImageView(context);
			int size = (int) (32 * density);
			item.addView(icon, new LinearLayout.LayoutParams(size, size));
			title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.DKGRAY);
			item.addView(title);
		}
		icon.setImageResource(iconResIds.get(position));
		title.setText(titles.get(position));
		item.setAlpha(isEnabled(position) ? 1.0F : 0.4F);
		return item;
	}
}
