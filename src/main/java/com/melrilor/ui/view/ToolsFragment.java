/*
 * Shows a grid of tools read from a local card file, each with a title, an icon loaded by URL and
 * a link. onCreateView wires the back button to finish the activity and starts LoadToolsTask. That
 * task reads and parses the file off the main thread and passes a non-null result to bindCardData.
 * bindCardData stores the list in items, which both the click listener and ToolsAdapter read when
 * they run. The first load attaches the adapter, and later loads only notify it.
 */
package com.melrilor.ui.view;

import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.google.gson.Gson;
import com.melrilor.model.items.CardData;
import com.melrilor.model.items.CardItemInfo;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.ImageLoader;

import java.io.File;
import java.util.List;

public final class ToolsFragment extends Fragment {

	LayoutInflater inflater;

	private TextView titleView = null;

	GridView toolsGrid = null;

	private View backButton = null;

	private ImageLoader imageLoader = null;

	private int textColor;

	CardData cardData = null;

	List<CardItemInfo> items;

	Handler handler = new Handler();

	/**
	 * No arguments are set, so a fresh instance carries no state until onCreateView loads it.
	 */
	public static ToolsFragment newInstance() {
		ToolsFragment fragment = new ToolsFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.long_model_tools, null);
		this.inflater = LayoutInflater.from(getActivity());
		imageLoader = ImageLoader.getInstance(getActivity());
		// The text color is read once here and applied to each row when that row is first
		// inflated.
		textColor = getActivity().getResources().getColor(R.color.long_main_text_color);
		titleView = (TextView) view.findViewById(R.id.model_title);
		toolsGrid = (GridView) view.findViewById(R.id.tools_grid);
		backButton = view.findViewById(R.id.model_tool_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getActivity is checked because the click can arrive after the fragment has been
				// detached, when it returns null.
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
		new LoadToolsTask().execute("");
		return view;
	}


	/**
	 * 加载卡片数据
	 */
	public final class LoadToolsTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			CardData cardData = loadToolsData();
			return cardData;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				CardData data = (CardData) result;
				bindCardData(data);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * 从本地文件加载card数据，通过Gson解析
		 */
		private CardData loadToolsData() {
			CardData data = null;
			// Any failure while reading card_10 or parsing it, even an Error, is caught and turns
			// into a null result, which onPostExecute skips.
			try {
				ToolsFragment.this.getActivity();
				/* 通过FileUtils获取File对象 */
				File f = FileUtils.getFile("card_10");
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
	private void bindCardData(CardData data) {
		if (null == data) {
			return;
		}
		this.cardData = data;
		// Any data1 value is stored, even null or empty; getCount turns a null list into zero
		// rows.
		items = cardData.data1;
		if (toolsGrid != null) {
			if (toolsGrid.getAdapter() == null) {
				// The item click listener is set only together with the first adapter; it looks up
				// items at click time, so it follows later loads.
				toolsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						CardItemInfo info = items.get(position);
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
				final ToolsAdapter adapter = new ToolsAdapter();
				// setAdapter is posted to the handler rather than called inline; the null check
				// covers the grid being gone by then.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (toolsGrid != null) {
							toolsGrid.setAdapter(adapter);
						}
					}
				});
			} else {
				((BaseAdapter) toolsGrid.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	final class ToolsAdapter extends BaseAdapter {

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are skipped because the base observable rejects null with an
			// exception.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CardItemInfo info = items.get(position);
			ToolHolder holder;
			if (convertView == null) {
				holder = new ToolHolder();
				// New rows get the selector background, the shared text color and a 30×30 dp icon
				// centered horizontally; recycled rows keep these from their first setup.
				convertView = inflater.inflate(R.layout.long_main_navgation_item, null);
				convertView.setBackgroundResource(R.drawable.long_item_selector);
				holder.titleView = (TextView) convertView.findViewById(R.id.item_text);
				holder.titleView.setTextColor(textColor);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(30),
						AppUtils.dpToPx(30));
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				holder.iconView = (ImageView) convertView.findViewById(R.id.item_img);
				holder.iconView.setLayoutParams(layoutParams);
				convertView.setTag(holder);
			} else {
				holder = (ToolHolder) convertView.getTag();
			}
			holder.titleView.setText(info.title);
			// The loading placeholder is set before each load, so a recycled row does not keep
			// showing the previous tool's icon until the new one arrives.
			holder.iconView.setImageResource(R.drawable.ic_long_page_loading_img);
			if (!TextUtils.isEmpty(info.images)) {
				// An empty images string leaves the placeholder in place.
				imageLoader.displayImage(info.images, holder.iconView, holder.iconView.getWidth());
			}
			convertView.setClickable(true);
			// A new listener is set on every bind, so the row opens the URL of the item it shows
			// now, not the one it was created for; an empty URL does nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (info != null) {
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
				}
			});
			return convertView;
		}
	}

	final class ToolHolder {
		TextView titleView;
		ImageView iconView;
	}

}
