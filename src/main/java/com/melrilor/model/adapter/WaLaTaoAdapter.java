/*
 * Feeds a RecyclerView with two kinds of WaLaTao rows, product rows and search rows, told apart by
 * is_searchitem. getItemViewType returns 1 for search rows and 0 for others. RecyclerView passes
 * that value to onCreateViewHolder, which inflates the matching layout and holder, and
 * onBindViewHolder fills it. The adapter owns its list, which the constructor and updateItems
 * fill, and tapping any row opens the item's quan_link through the main activity.
 */
package com.melrilor.model.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.model.items.WaLaTao;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public final class WaLaTaoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private Context context;
	public List<WaLaTao.WaLaTaoItem> items = new ArrayList<>();
	
	public WaLaTaoAdapter(List<WaLaTao.WaLaTaoItem> items,Context context){
		// The items are copied into the adapter's own list, so later changes to the caller's list
		// have no effect until updateItems is called.
		this.items.clear();
		this.items.addAll(items);
		this.context=context;
	}
	
	public final void updateItems(List<WaLaTao.WaLaTaoItem> items, boolean clear)
	{
		// With clear true the contents are replaced; with false the new items are appended. A null
		// list with clear true empties the adapter.
		if (clear)
			this.items.clear();
		if (items != null)
			this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	public final int getItemCount()
	{
		return this.items.size();
	}
	  
	public final int getItemViewType(int position)
	{
		// This value picks the case in both onCreateViewHolder and onBindViewHolder, so each of
		// them must handle 0 and 1.
		return this.items.get(position).is_searchitem ? 1 : 0;
	}
	
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		final WaLaTao.WaLaTaoItem item = this.items.get(position);
		
		switch (getItemViewType(position))
		{
			// The title gets two ideographic spaces in front of it, prices get a yen sign, and the
			// sales count goes through the sales_num format string.
			case 0:
				((ItemHolder) holder).titleView.setText("　　"+item.d_title);			
				((ItemHolder) holder).originalPriceView.setText(item.org_price);
				((ItemHolder) holder).originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
				((ItemHolder) holder).priceView.setText("¥ "+item.price);
				((ItemHolder) holder).moneyView.setText("¥ "+item.quan_price);
				((ItemHolder) holder).salesView.setText(String.format(context.getString(R.string.sales_num),item.sales_num));
				ImageLoader.getInstance(context).displayImage(item.img, ((ItemHolder) holder).leftImage);
				ImageLoader.getInstance(context).displayImage(item.icon_url, ((ItemHolder) holder).sourceImage);
				break;
				
			case 1:
				// When the search row is the only item, its list layout is hidden. When any other
				// items are present, it is shown.
				if (getItemCount() == 1)
					((SearchHolder) holder).listLayout.setVisibility(View.GONE);
				else
					((SearchHolder) holder).listLayout.setVisibility(View.VISIBLE);
				break;
		}
		
		// The listener is set on every bind so it captures the current item. Search rows get it
		// too.
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			public final void onClick(View v)
			{
				MainActivity.instance.loadHomeTab(item.quan_link,2);
			}
		});
	}
	
	@SuppressLint("InflateParams")
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position)
	{
		RecyclerView.ViewHolder newHolder = null;
		// This parameter holds the view type from getItemViewType, not an adapter position.
		switch (position)
		{
		case 0:
			View	itemTypeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_itemtype_walatao, null);
			// Inflating with a null parent leaves the view without layout params, so full width
			// (-1) and wrapped height (-2) are set by hand.
			itemTypeView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
	        newHolder = new ItemHolder(itemTypeView);
			break;
		case 1:
			View	searchTypeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_itemtype_walatao3, null);
			searchTypeView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
	        newHolder = new SearchHolder(searchTypeView);
			break;
		}
		return newHolder;
	}
	
	final class ItemHolder
	  extends RecyclerView.ViewHolder
	{
		
		TextView moneyView;
		TextView originalPriceView;
		TextView salesView;
		TextView priceView;
		TextView titleView;
		ImageView leftImage;
		ImageView sourceImage;
		TextView sourceView;

		public ItemHolder(View itemView)
		{
			super(itemView);
			this.titleView = ((TextView)itemView.findViewById(R.id.text_topic));
			this.sourceView = ((TextView)itemView.findViewById(R.id.text_souce));
			this.leftImage = ((ImageView)itemView.findViewById(R.id.img_left));
			this.originalPriceView = (TextView)itemView.findViewById(R.id.text_org_price);
			this.priceView = (TextView)itemView.findViewById(R.id.text_price);
			this.salesView = (TextView)itemView.findViewById(R.id.text_sales_num);
			this.moneyView = (TextView)itemView.findViewById(R.id.text_money);
			this.sourceImage = (ImageView)itemView.findViewById(R.id.img_souce);
		}
	}
	
	final class SearchHolder
	  extends RecyclerView.ViewHolder
	{
		LinearLayout listLayout;

		public SearchHolder(View itemView)
		{
			super(itemView);
			listLayout = ((LinearLayout)itemView.findViewById(R.id.notlist_layout));
		}
	}
}
