/*
 * Feeds a list view with location rows, each showing a LocationItem's name and address. getCount
 * and getItem treat a null list as empty. getView reuses recycled rows through a Holder kept in
 * the view tag, so each inflated row looks up its two text views only once.
 */
package com.melrilor.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.model.items.LocationItem;

import java.util.List;

public final class LocationAdapter extends BaseAdapter
{
	private Context context;
	private List<LocationItem> items;
	/**
	 * Holds the row that getView last bound. Every call reassigns it, so it means something only
	 * during that call.
	 */
	private Holder holder;

	public LocationAdapter(Context paramContext, List<LocationItem> paramList)
	{
		this.context = paramContext;
		this.items = paramList;
	}

	public final int getCount()
	{
		return this.items != null ? this.items.size() : 0;
	}

	public final Object getItem(int paramInt)
	{
		return this.items != null ? this.items.get(paramInt) : null;
	}

	public final long getItemId(int paramInt)
	{
		// The row position is also the ID, so an ID changes when items are inserted or removed.
		return paramInt;
	}

	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
	{
		if (paramView == null)
		{
			this.holder = new Holder();
			paramView = LayoutInflater.from(this.context).inflate(R.layout.location_select_poi_lv_item, null);
			this.holder.nameView = ((TextView)paramView.findViewById(R.id.location_select_list_item_name));
			this.holder.addressView = ((TextView)paramView.findViewById(R.id.location_select_list_item_address));
			paramView.setTag(this.holder);
		}
		else
		{
			this.holder = ((Holder)paramView.getTag());
		}
		// No null check is needed here: getView is only asked for positions below getCount, which
		// is zero when the list is null.
		LocationItem item = items.get(paramInt);
		this.holder.nameView.setText(item.getLocName());
		this.holder.addressView.setText(item.getAddStr());
		return paramView;
	}

	public final class Holder
	{

		public TextView addressView;
		public TextView nameView;
		
		public Holder()
		{
		}
	}
}
