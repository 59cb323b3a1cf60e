/*
 * Shows a paged list of locally stored push messages, opens a tapped message's http link in
 * MainActivity, and offers a selection mode for deleting several messages at once. Every load runs
 * LoadMessagesTask, which first fetches new push entries from the server, saves them into
 * MessageDatabase, then reads one page back using a page size and an offset. Pull-to-refresh asks
 * for offset 0 and sets refreshing so the adapter list is replaced, while load-more uses the
 * adapter's current count as the offset and appends. Whether footLayout is visible acts as the
 * shared selection-mode flag: it decides whether taps open or select rows, which icon each row
 * shows, and whether pulling is allowed.
 */
package com.melrilor.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huohou.animation.PropertyAnimator;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.MessageDatabase;
import com.melrilor.model.items.MessageItem;
import com.melrilor.service.BackgroundService;
import com.melrilor.ui.view.XListView;
import com.melrilor.util.AppUtils;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.Logger;
import com.melrilor.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;

public class MessageCenterActivity extends BaseActivity implements OnClickListener, XListView.XListViewListener {
	private final String tag = MessageCenterActivity.class.getSimpleName();
	private TextView titleView; // title
	private LinearLayout backButton; // 头部返回按钮
	private LinearLayout rightButton; // 头部删除按钮
	private ImageView titleIcon;
	private XListView listView;
	private ProgressBar progressBar; // 加载进度条
	private LayoutInflater inflater = null;
	private MessageListAdapter adapter;
	/**
	 * Rows requested per load; also sets the threshold (pageSize / 2 = 6) below which a delete
	 * triggers a top-up load.
	 */
	private int pageSize = 12;
	private TextView emptyView;
	private ImageLoader imageLoader;
	/**
	 * Set by onRefresh and read in onPostExecute to clear the list before adding the new batch;
	 * reset after every load finishes.
	 */
	private boolean refreshing = false;
	/**
	 * Keyed by message id, so tapping the same message twice removes it again; the map size is
	 * shown in the delete button's label.
	 */
	Map<Integer, MessageItem> selectedItems = new HashMap<Integer, MessageItem>();
	MessageDatabase messageStore;
	LinearLayout footLayout;
	TextView deleteButton;
	private TextView selectAllButton;

	@Override
	protected final String getPageName() {
		return tag;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_center_activity_layout);
		imageLoader = ImageLoader.getInstance(this);
		messageStore = MessageDatabase.getInstance(MessageCenterActivity.this);
		progressBar = (ProgressBar) findViewById(R.id.loadMessage);
		titleView = (TextView) findViewById(R.id.msg_center_title);
		rightButton = (LinearLayout) findViewById(R.id.title_right_btn);
		titleIcon = (ImageView) findViewById(R.id.msg_center_title_btn);
		
		listView = (XListView) findViewById(R.id.listView);
		
		backButton = (LinearLayout) findViewById(R.id.title_back_btn);
		selectAllButton = (TextView) findViewById(R.id.msg_center_select_all_btn);
		deleteButton = (TextView) findViewById(R.id.msg_center_delete_btn);
		footLayout = (LinearLayout) findViewById(R.id.msg_foot_layout);
		emptyView = (TextView) findViewById(R.id.no_msg);

		titleView.setText(getString(R.string.msg_center_title));
		rightButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		adapter = new MessageListAdapter(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setImageLoader(imageLoader);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public final void onItemClick(final AdapterView<?> adapterView, final View view, int position, final long screenPosition) {
				// XListView positions count header views, so they are subtracted to get the
				// adapter index; with one header, position 1 maps to item 0.
				final int hdrcount = adapterView == null ? 0 : ((XListView) adapterView).getHeaderViewsCount();
				int mcount = adapter == null ? 0 : adapter.getCount();
				if (mcount > 0) {
					final MessageItem item = (MessageItem) adapter.getItem(position - hdrcount);
					if (item != null) {
						final String url = item.getUrl();
						// A hidden footer means normal mode, where a tap marks the message read
						// and may open it; otherwise the tap toggles selection.
						if (!ViewUtils.isVisible(footLayout)) {
							if (0 == item.getIsread()) {
								// The database is updated before the in-memory flag, and any
								// failure is swallowed so the link still opens.
								try {
									messageStore.markRead(item.getId());
									item.setIsread(1);
									adapter.notifyDataSetChanged();
								} catch (final Throwable t) {
									// ignore
								}
							}
							// Only URLs starting with "http" (which includes https) are handed to
							// MainActivity as intent data, and this screen closes afterwards.
							if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
								final Intent intent = new Intent(MessageCenterActivity.this, MainActivity.class);
								intent.setData(Uri.parse(url));
								startActivity(intent);
								finish();
							}
						} else {
							if (selectedItems.containsKey(item.getId())) {
								selectedItems.remove(item.getId());
							} else {
								selectedItems.put(item.getId(), item);
							}
							deleteButton.setText(getString(R.string.msg_center_delete_all)+"(" + selectedItems.size() + ")");
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
		
		// Shows the initial count of 0 before anything is selected.
		deleteButton.setText(getString(R.string.msg_center_delete_all) + "(" + selectedItems.size() + ")");
		// The progress bar stays visible until a LoadMessagesTask finishes and hides it in
		// onPostExecute.
		progressBar.setVisibility(View.VISIBLE);
		listView.startRefresh();
		
		try{
			// Failure to start the background service is only logged, so the screen still opens.
			final Intent intent = new Intent(getApplicationContext(),BackgroundService.class);
			intent.putExtra("cmd", 4);
			getApplicationContext().startService(intent);
		}catch(Exception e){
			Logger.logThrowableWithTag(tag,e);
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		MainActivity.scheduleProgressUpdate();
	}
	
	/**
	 * Takes {pageSize, offset}; the query and network fetch run in doInBackground off the UI
	 * thread, and the list is updated in onPostExecute on the UI thread.
	 */
	final class LoadMessagesTask extends AsyncTask<Integer, Integer, List<MessageItem>> {

		@Override
		protected final List<MessageItem> doInBackground(final Integer... params) {
			return queryMessages(params);
		}

		@Override
		protected final void onPostExecute(final List<MessageItem> items) {
			super.onPostExecute(items);
			try {
				if (items != null) {
					MessageListAdapter localAdapter = adapter;
						// Refresh replaces the list, while load-more appends to it.
						if (refreshing) {
							localAdapter.items.clear();
						}
						localAdapter.items.addAll(items);
						localAdapter.notifyDataSetChanged();
						// Load-more is turned off when this batch's size equals the database count
						// or the database is empty; for example, a first page of 12 from 30 stored
						// messages leaves it on, and a refresh returning all 5 of 5 turns it off.
						int dbSize = MessageDatabase.getInstance(MessageCenterActivity.this).countMessages();
						if (footLayout.getVisibility() == View.GONE) {
							if (items.size() == dbSize || dbSize == 0) {
								listView.setPullLoadEnable(false);
							}else{
								listView.setPullLoadEnable(true);
							}
						}else{
		            		// In selection mode, both pull gestures stay disabled whatever was
		            		// loaded.
		            		listView.setPullLoadEnable(false);
		            		listView.setPullRefreshEnable(false);
						}
				} else {
					// A null result means queryMessages caught an exception.
					listView.setPullLoadEnable(false);
					if(!refreshing){
						Toast.makeText(MessageCenterActivity.this, getString(R.string.wall_paper_no_paper), Toast.LENGTH_SHORT).show();
					}
				}
				// The title-right button that enters selection mode is only clickable when the
				// last batch had rows.
				if(items.size() == 0){
					rightButton.setClickable(false);
				}else{
					rightButton.setClickable(true);
				}
			} catch (Exception e) {
				// ignore
			}
			
			// Cleared whatever the outcome, so the next load-more appends instead of replacing.
			refreshing = false;
			
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
			
			if (listView != null) {
				listView.stopRefresh();
				listView.stopLoadMore();
			}
			// The empty view is attached only after a load ends, so the no-message text does not
			// appear while the first load is still running.
			listView.setEmptyView(emptyView);
			adapter.notifyDataSetChanged();
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
		
	  /**
	   * Records the time of this visit, reads three stored push ids (0 when absent), and sends
	   * them with the login mobile (only when login state is 1, otherwise an empty string), font
	   * size, channel and version code. Any failure, including a non-numeric channel in
	   * Integer.parseInt, is logged and yields null.
	   */
	  private List<MessageItem> queryMessages(final Integer[] params) {
		  try {
				final Editor edit = BrowserSession.getInstance().prefs.edit();
				edit.putLong("LONGPAGE_MSG_CLICKTIME", System.currentTimeMillis()).commit();
				final long  notifyId = BrowserSession.getInstance().prefs.getLong("PUSH_ID", 0);
				final long  newsId = BrowserSession.getInstance().prefs.getLong("PUSH_NEWS_ID", 0);
				final long  msgId = BrowserSession.getInstance().prefs.getLong("PUSH_TASK_ID", 0);
				final JSONArray array = AppUtils.fetchPushArray(MainActivity.getLoginState()==1 ? MainActivity.getLoginMobile() : "",
						MainActivity.getFontSize(),
						Integer.parseInt(MainActivity.getChannel()), MainActivity.getVersionCode(), notifyId, newsId, msgId);
				if(array!=null && array.length()>0){
					Gson gson = new Gson();
					// A TypeToken is needed so Gson keeps the generic element type and builds
					// MessageItem objects rather than maps.
					Type type = new TypeToken<List<MessageItem>>(){}.getType();
					List<MessageItem> list = gson.fromJson(array.toString(), type);
					if(list!=null && list.size()>0){
						messageStore.saveMessages(list);
					}
				}
				// Reads back from the database, so the page includes both new and previously saved
				// messages; params[0] is the page size and params[1] the offset.
				return messageStore.getMessageList(params[0], params[1]);
			} catch (final Exception e) {
				Logger.logThrowableWithTag(MessageCenterActivity.this.tag, e);
			}
			return null;
	    } 
	}

	/**
	 * Row child views cached in the row's tag, so recycled rows skip findViewById.
	 */
	final class ViewHolder {
		ImageView typeIcon;
		TextView titleView;
		TextView contentView;
		TextView dateView;
		ImageView picView;
		View lineView;
	}

	/**
	 * The items list is changed directly by LoadMessagesTask and the delete handler, which then
	 * call notifyDataSetChanged.
	 */
	public final class MessageListAdapter extends BaseAdapter {
		List<MessageItem> items = new ArrayList<MessageItem>();
		public Context context;

		public MessageListAdapter(final Context ctx) {
			context = ctx;
			if (context != null) {
			  // Fills the activity's inflater field, which getView relies on.
			  inflater = LayoutInflater.from(ctx);
			}
		}

		@Override
		public final int getCount() {
			return items.size();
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
        public final void unregisterDataSetObserver(final DataSetObserver observer) {
          // Null observers are skipped, because BaseAdapter's observable throws
          // IllegalArgumentException for null.
          if (observer != null) {
            super.unregisterDataSetObserver(observer);
          }
        }

		public final View getView(final int position, View convertView, final ViewGroup parent) {
			final MessageItem item = items.get(position);
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.msg_center_list_item, null);
				holder.typeIcon = (ImageView) convertView.findViewById(R.id.msg_type_img);
				holder.titleView = (TextView) convertView.findViewById(R.id.msg_title);
				holder.contentView = (TextView) convertView.findViewById(R.id.msg_content);
				holder.dateView = (TextView) convertView.findViewById(R.id.msg_date);
				holder.picView = (ImageView) convertView.findViewById(R.id.msg_pic);
				holder.lineView = convertView.findViewById(R.id.msg_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setTag(item);
			holder.titleView.setText(item.getTitle());
			holder.contentView.setText(item.getContents());
			holder.dateView.setText(item.getCreatetime());
			// A new listener is bound each time so it captures this row's item; icon taps toggle
			// selection only in selection mode, as row taps do.
			holder.typeIcon.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if(footLayout.getVisibility() == View.VISIBLE){
						if (selectedItems.containsKey(item.getId())) {
							selectedItems.remove(item.getId());
						} else {
							selectedItems.put(item.getId(), item);
						}
						deleteButton.setText(getString(R.string.msg_center_delete_all)+"(" + selectedItems.size() + ")");
						adapter.notifyDataSetChanged();
					}
				}
			});
			if (item.getImages() != null && !"".equals(item.getImages())) {
				// The placeholder is set first so a recycled view does not show the previous row's
				// picture while the new one loads.
				holder.picView.setImageResource(R.drawable.ic_long_page_nav_loading_img);
				holder.picView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.getImages(), holder.picView);
			} else {
				holder.picView.setVisibility(View.GONE);
			}
			
			// Outside selection mode the icon reflects read state and source: source 1 uses the
			// second icon set, while 0 and any other value use the first. An isread value other
			// than 0 or 1 leaves the recycled icon unchanged.
			if(footLayout.getVisibility() == View.GONE){
				if (item.getIsread() == 0) {
					if (item.getSource() == 0) {
						holder.typeIcon.setBackgroundResource(R.drawable.ic_msg_center_type_icon_1);
					} else if (item.getSource() == 1) {
						holder.typeIcon.setBackgroundResource(R.drawable.ic_msg_center_type_icon_2);
					} else {
						holder.typeIcon.setBackgroundResource(R.drawable.ic_msg_center_type_icon_1);
					}
				} else if (item.getIsread() == 1) {
					if (item.getSource() == 0) {
						holder.typeIcon.setBackgroundResource(R.drawable.ic_msg_center_read_1);
					} else if (item.getSource() == 1) {
						holder.typeIcon.setBackgroundResource(R.drawable.ic_msg_center_read_2);
					}else {
						holder.typeIcon.setBackgroundResource(R.drawable.ic_msg_center_read_1);
					}
				}
			}else{
				if (selectedItems.containsKey(item.getId())) {
					holder.typeIcon.setBackgroundResource(R.drawable.ic_msg_center_delete_selected);
				} else {
					holder.typeIcon.setBackgroundResource(R.drawable.ic_msg_center_delete_not_selected);
				}
			}
			
			// The divider is hidden on the last row only.
			holder.lineView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
			// Fades the row in over one second, then clears the flag so rebinding the same item
			// does not replay the animation.
			if(item.isAnimateFlag()){
          final PropertyAnimator animator = PropertyAnimator.ofFloat(convertView, "alpha", new float[] { 0.0f, 1.0f });
          animator.setDuration(1000L);
          animator.start();
          item.setAnimateFlag(false);
			}
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Toggles selection mode, and the selection is emptied on both entering and leaving it.
		case R.id.title_right_btn:
			selectedItems.clear();
			deleteButton.setText(getString(R.string.msg_center_delete_all)+"(" + selectedItems.size() + ")");
			if(footLayout.getVisibility() == View.GONE){
				footLayout.setVisibility(View.VISIBLE);
				titleIcon.setBackgroundResource(R.drawable.ic_msg_item_selected);
				listView.setPullRefreshEnable(false);
				listView.setPullLoadEnable(false);
			}else{
				footLayout.setVisibility(View.GONE);
				titleIcon.setBackgroundResource(R.drawable.ic_msg_item_title_select);
				listView.setPullRefreshEnable(true);
				listView.setPullLoadEnable(true);
				int adapterSize =  adapter == null ? 0 : adapter.getCount();
				// On leaving, load-more is enabled only when the list is non-empty and holds fewer
				// rows than the database.
				if(adapterSize == 0 || adapterSize == MessageDatabase.getInstance(MessageCenterActivity.this).countMessages()){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.msg_center_select_all_btn:
			int adapterSize =  adapter == null ? 0 : adapter.getCount();
			// Acts as a toggle: if the selection count already equals the row count (for example
			// 12 of 12), everything is deselected.
			if (adapterSize == selectedItems.size()) {
				selectedItems.clear();
			}else{
				for(int i = 0; i < adapterSize; i++){
					MessageItem item = (MessageItem) adapter.getItem(i);
					if (!selectedItems.containsKey(item.getId())) {
						selectedItems.put(item.getId(), item);
					}
				} 
			}
			deleteButton.setText(getString(R.string.msg_center_delete_all)+"(" + selectedItems.size() + ")");
			adapter.notifyDataSetChanged();
			break;
		case R.id.msg_center_delete_btn:
			if (selectedItems != null && selectedItems.size() > 0) {
				// Each selected message is deleted from the database and removed from the adapter
				// list by object equality.
				Iterator<Entry<Integer, MessageItem>> iter = selectedItems.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, MessageItem> entry = (Map.Entry<Integer, MessageItem>) iter.next();
					messageStore.deleteMessageById(entry.getKey());
					if(adapter != null){
						adapter.items.remove(entry.getValue());
						adapter.notifyDataSetChanged();
					}
				}
				selectedItems.clear();

				int dbCount = MessageDatabase.getInstance(MessageCenterActivity.this).countMessages();// 数据库有几条数据
				int adaCount = adapter == null ? 0 : adapter.getCount();// 界面绑定adapter中有几条数据
				// If the list is now empty but the database still has rows, the first page is
				// reloaded at offset 0.
				if (adaCount == 0) {
					if (dbCount > 0) {
						listView.setPullLoadEnable(true);
						listView.setPullRefreshEnable(true);
						progressBar.setVisibility(View.VISIBLE);
						new LoadMessagesTask().execute(new Integer[] { pageSize, adaCount });
					} else {
						rightButton.setClickable(false);
						listView.setPullLoadEnable(false);
						listView.setPullRefreshEnable(false);
					}
				} else {
					listView.setPullRefreshEnable(true);
					if (adaCount == dbCount) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
						// A short list is topped up: with 12 shown and 8 deleted, 4 is less than
						// 6, so 12 more are appended from offset 4.
						if (adaCount < pageSize / 2) {
							new LoadMessagesTask().execute(new Integer[] { pageSize, adaCount });
						}
					}
				}
				// Deleting always ends selection mode.
				footLayout.setVisibility(View.GONE);
				titleIcon.setBackgroundResource(R.drawable.ic_msg_item_title_select);

				Toast.makeText(MessageCenterActivity.this, getString(R.string.msg_center_delete_success), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(MessageCenterActivity.this, getString(R.string.msg_center_delete_not_has_one), Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
		break;
		}
	}

	/**
	 * 下拉刷新逻辑
	 */
	@Override
	public final void onRefresh() {
		// Marks the load as a refresh so onPostExecute replaces the list rather than appending.
		if (!refreshing) {
			refreshing = true;
		}
		new LoadMessagesTask().execute(new Integer[] { pageSize, 0 });
	}

	/**
	 * 上拉加载更多逻辑
	 */
	@Override
	public final void onLoadMore() {
		// The current row count is used as the offset, so the next page continues where the list
		// ends.
		new LoadMessagesTask().execute(new Integer[] { pageSize, adapter != null ? adapter.getCount(): 0 });
	}

	/**
	 * 滚动条滚动状态，活跃状态
	 */
	@Override
	public final void onScrollActive() {
	}

	/**
	 * 滚动条滚动状态,空闲状态
	 */
	@Override
	public final void onScrollIdle() {
	}
}
