package com.melrilor.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * The places around the map centre (PoiInfo), as name and address rows; selectedIndex is the
 * highlighted row, -1 for none.
 */
public class PoiAdapter extends BaseAdapter {
	private final Context context;
	public List pois;
	public int selectedIndex = -1;

	public PoiAdapter(Context context, List pois) {
		this.context = context;
		this.pois = pois;
	}

	@Override
	public int getCount() {
		return pois == null ? 0 : pois.size();
	}

	@Override
	public Object getItem(int position) {
		return pois.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.location_select_poi_lv_item, null);
		PoiInfo poi = (PoiInfo) pois.get(position);
		((TextView) row.findViewById(R.id.location_select_list_item_name)).setText(poi.name);
		((TextView) row.findViewById(R.id.location_select_list_item_address)).setText(poi.address);
		row.setSelected(position == selectedIndex);
		return row;
	}
}
