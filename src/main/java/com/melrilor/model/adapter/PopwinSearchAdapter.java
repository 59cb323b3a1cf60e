/*
 * Feeds a popup list from three parallel arrays indexed by row position: texts holds string
 * resource IDs, icons holds drawable resource IDs and colors holds text color values. getCount
 * comes from texts alone, so icons and colors must be at least as long. Each row is one TextView
 * with its icon drawn on the left, reused through a Holder kept in the view tag.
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

public final class PopwinSearchAdapter extends BaseAdapter
{
	private Context context;
	private int layoutRes;
	private LayoutInflater inflater;
	private int[] icons;
	private int[] colors;
	private int[] texts;

	public PopwinSearchAdapter(Context context, int[] texts, int[] icons, int[] colors)
	{
		this.context = context;
		this.layoutRes = R.layout.popwin_search_item;
		this.texts = texts;
		this.icons = icons;
		this.colors = colors;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final int getCount()
	{
		return this.texts.length;
	}

	public final void unregisterDataSetObserver(DataSetObserver paramDataSetObserver)
	{
		// A null observer is dropped here because the base observable throws on null.
		if (paramDataSetObserver != null)
			super.unregisterDataSetObserver(paramDataSetObserver);
	}

	public final Object getItem(int paramInt)
	{
		return this.texts[paramInt];
	}

	public final long getItemId(int paramInt)
	{
		return paramInt;
	}

	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
	{
		Holder holder;
		if (paramView == null)
		{
			holder = new Holder();
			paramView = this.inflater.inflate(this.layoutRes, null);
			holder.textView = ((TextView)paramView.findViewById(R.id.item_text));
			paramView.setTag(holder);
		}
		else
		{
			holder = (Holder)paramView.getTag();
		}
		// Resource ID 0 for the top, right and bottom sides draws nothing there.
		holder.textView.setCompoundDrawablesWithIntrinsicBounds(this.icons[paramInt], 0, 0, 0);
		holder.textView.setText(this.texts[paramInt]);
		holder.textView.setTextColor(this.colors[paramInt]);
		return paramView;
	}

	private final class Holder
	{
		TextView textView;

		Holder()
		{
		}
	}
}
