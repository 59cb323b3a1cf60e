/*
 * Shows a list of website groups read from a local card file, and places a tools fragment in the
 * hosting activity. onCreateView swaps ToolsFragment into the fragment_layout container and starts
 * LoadWebsitesTask, which reads and parses the file off the main thread. A parsed result goes to
 * bindCardData, which stores the list in items and attaches or refreshes WebsiteAdapter. The
 * adapter reads items directly at draw time, so that field is the state shared between loading and
 * display.
 */
package com.melrilor.ui.view;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.google.gson.Gson;
import com.melrilor.model.items.CardData;
import com.melrilor.model.items.CardItemInfo;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;

import java.io.File;
import java.util.List;

public final class HotWebsiteFragment extends Fragment implements View.OnClickListener {
	
	
	private TextView titleView;
	
	private ToolsFragment toolsFragment;
	
	
	LayoutInflater inflater;
	
	NoScrollListView listView;
	
	List<CardItemInfo> items;
	
	CardData cardData;
	
	Handler handler = new Handler();
	

	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.long_model_hot_website, null);
		titleView= (TextView) view.findViewById(R.id.model_title);
		listView= (NoScrollListView) view.findViewById(R.id.hot_web_list);
		this.inflater=LayoutInflater.from(getActivity());
		this.toolsFragment=ToolsFragment.newInstance();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_layout, toolsFragment);
		// commitAllowingStateLoss lets the commit go through even after the activity has saved its
		// state, at the price of that change not being restored.
		transaction.commitAllowingStateLoss();
		
		new LoadWebsitesTask().execute("");
		return view;
	}

	@Override
	public void onClick (View v){
		switch (v.getId()) {
		
		}
	}
	
	final class LoadWebsitesTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground (Object... params){
			CardData cardData = loadCardData();
			return cardData;
		}

		@Override
		protected void onPostExecute (Object result){
			super.onPostExecute(result);
			// A null result means the file could not be read or parsed, and the list is then left
			// as it was.
			if (result != null) {
				CardData data = (CardData) result;
				bindCardData(data);
			}
		}

		@Override
		protected void onPreExecute (){
			super.onPreExecute();

		}

		/**
		 * 从本地文件加载card数据，通过Gson解析
		 */
		private CardData loadCardData (){
			CardData data = null;
			// Any failure while reading or parsing, even an Error, is caught, so the method
			// returns null instead of ending the background task with an exception.
			try {
				HotWebsiteFragment.this.getActivity();
				/* 通过FileUtils获取File对象 */
				File f = FileUtils.getFile("card_9");
				/* 读取文件内的字符串 */
				String s = AppUtils.readFileText(f);
				/* 将字符串转换成CardData的实例 */
				data = new Gson().fromJson(s, CardData.class);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return data;
		}
	}
	
	
	/**
	 * 绑定卡片数据
	 */
	private void bindCardData (CardData data){
		if (null == data) {
			return;
		}
		this.cardData = data;
		// items is replaced before the adapter is touched, because the adapter reads this field
		// each time it counts or draws rows.
		items = cardData.data1;
		if (items!=null && items.size()>0) {
			// The first non-empty load creates the adapter; later loads only notify it, and
			// because it reads items directly it then shows the new list. An empty or missing
			// data1 leaves the list view unchanged.
			if (listView.getAdapter()==null) {
				final WebsiteAdapter adapter = new WebsiteAdapter();
				// Setting the adapter is posted rather than done inline, so it runs in a later
				// message on the handler's thread; the null check there covers the view being gone
				// by then.
				handler.post(new Runnable() {
					@Override
					public void run (){
						if (listView!=null) {
							listView.setAdapter(adapter);
						}
					}
				});
			}else{
				((BaseAdapter)listView.getAdapter()) .notifyDataSetChanged();
			}
		}
	}
	
	
	
	final class WebsiteAdapter extends BaseAdapter{
		
		
		@Override
		public void unregisterDataSetObserver (DataSetObserver observer){
			// Null observers are dropped here because the base observable rejects null with an
			// exception.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public int getCount (){
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem (int position){
			return null;
		}

		@Override
		public long getItemId (int position){
			return position;
		}

		@Override
		public View getView (int position, View convertView, ViewGroup parent){
			final CardItemInfo info = items.get(position);
			List<CardItemInfo> itemInfos = info.data;
			WebsiteHolder holder;
			if (convertView == null) {
				holder = new WebsiteHolder();
				convertView = inflater.inflate(R.layout.long_model_hot_website_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.web_site_title);
				holder.site1View = (TextView) convertView.findViewById(R.id.web_site_1);
				holder.site2View = (TextView) convertView.findViewById(R.id.web_site_2);
				holder.site3View = (TextView) convertView.findViewById(R.id.web_site_3);
				holder.site1View.setClickable(true);
				holder.site2View.setClickable(true);
				holder.site3View.setClickable(true);
				convertView.setTag(holder);
			} else {
				holder = (WebsiteHolder) convertView.getTag();
			}
			holder.titleView.setText(info.title);
			// Only the first three entries of info.data are shown, one per site view; a group with
			// five sites shows entries 0 to 2.
			if (itemInfos!=null) {
				if (itemInfos.size()>0) {
					bindSite(holder.site1View, itemInfos.get(0));
				}
				if (itemInfos.size()>1) {
					bindSite(holder.site2View, itemInfos.get(1));
				}
				if (itemInfos.size()>2) {
					bindSite(holder.site3View, itemInfos.get(2));
				}
			}
			return convertView;
		}
		
		private void bindSite(TextView textView, final CardItemInfo info) {
			if (!TextUtils.isEmpty(info.color)) {
				try {
					// A color string that Color.parseColor rejects, such as "blue-ish", throws and
					// is ignored, leaving the view's current color.
					Integer s = Color.parseColor(info.color);
					textView.setTextColor(s);
				} catch (Exception e) {
				}
			}
			textView.setText(""+info.title);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v){
					// Tapping opens MainActivity with the site URL as intent data; an empty URL
					// does nothing, and a failed launch is only printed.
					if (!TextUtils.isEmpty(info.url)) {
						try {
							Intent intent = new Intent(inflater.getContext(), MainActivity.class);
							intent.setData(Uri.parse(info.url));
							inflater.getContext().startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	
	
	final class WebsiteHolder {
		TextView titleView;
		TextView site1View;
		TextView site2View;
		TextView site3View;
	}
	
	
}
