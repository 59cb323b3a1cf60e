/*
 * Three-column grid of online wallpaper thumbnails with paging and tap-to-apply. setData stores
 * the list and state, sizes cells from the screen width and wires the adapter, scroll and click
 * listeners. Stopping a scroll on the last cell runs LoadMoreTask, which fetches the next page and
 * appends it to the shared items list. Tapping a cell starts a worker thread that saves a
 * screen-width-capped copy of the image, records it in the database as the selected wallpaper and
 * updates open wallpaper screens, while the hosting activity is finished at once. selectedId and
 * selectState decide which cell the adapter marks with a frame.
 */
package com.melrilor.ui.view;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.huohou.media.DensityUtils;
import com.melrilor.model.DbAdapter;
import com.melrilor.model.items.WallPaperItem;
import com.melrilor.model.items.WallPaperNetItem;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.activities.WallCenterActivity;
import com.melrilor.ui.activities.WallManagerActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.ConvertUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.Logger;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 壁纸网格
 * 
 */
public class WallGridView extends GridView implements AbsListView.OnScrollListener {
    static final String TAG = WallGridView.class.getSimpleName();

    /**
     * Shared with LoadMoreTask, which appends each new page in place; the adapter reads its size
     * and entries.
     */
    private List<WallPaperNetItem> items;
    WallGridAdapter adapter;
    Context context;
    DbAdapter database;

    private ImageLoader imageLoader;
    private int categoryId = 0;// 类型
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Last page requested; LoadMoreTask increments it before fetching and rolls it back when the
     * fetch returns null.
     */
    private int page = 1;// 页码

    /**
     * Paired with selectState: a cell shows its frame only when its id equals this value and
     * selectState is 2.
     */
    long selectedId = -3;
    int selectState = 0;// 用于标识是否已选择或是否是刚下载的壁纸
    /**
     * Checked and set by the click thread so a tap is ignored while another download runs; cleared
     * in that thread's finally block.
     */
    boolean downloading = false;// 是否正在下载

    private boolean loadingMore = false;// 是否正在加载更多条目
    private ProgressBar progressBar = null;
    /**
     * Set once a page comes back empty, which stops further paging until setData resets it.
     */
    private boolean noMore = false;

    public WallGridView(Context context) {
	super(context);
	this.context = context;
    }

    public WallGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param items
     *            数据
     * @param categoryId
     *            类型
     * @param imageLoader
     *            图片加载器
     * @param progressBar
     *            加载更多时显示的进度条
     */
    public WallGridView(Context context, List<WallPaperNetItem> items, int categoryId, ImageLoader imageLoader,
	    ProgressBar progressBar, long selectedId, int selectState) {
	super(context, null);
	this.context = context;
	setData(items, categoryId, imageLoader, progressBar, selectedId, selectState);
    }

    public final void setData(final List<WallPaperNetItem> items, int categoryId, ImageLoader imageLoader,
	    ProgressBar progressBar, long selectedId, int selectState) {
	this.selectedId = selectedId;
	this.selectState = selectState;

	this.items = items;
	this.categoryId = categoryId;
	this.imageLoader = imageLoader;
	this.progressBar = progressBar;
	this.noMore = false;

	// The context must be an Activity, since its window manager supplies the display width.
	DisplayMetrics displayMetrics = new DisplayMetrics();
	((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

	// Cell width is a third of the screen width less 40dp; e.g. a 1080px screen at density 3 gives
	// (1080 - 120) / 3 = 320px, and the height 320 * 1.77778 truncates to 568px, a portrait cell.
	itemWidth = (displayMetrics.widthPixels - DensityUtils.dpToPx(context, 40.0F)) / 3;
	itemHeight = (int) (itemWidth * 1.77778F);

	setNumColumns(3);
	setColumnWidth(DensityUtils.dpToPx(context, 10.0F));
	setPadding(0, DensityUtils.dpToPx(context, 10.0F), 0, 0);
	setVerticalSpacing(DensityUtils.dpToPx(context, 10.0F));
	setGravity(Gravity.CENTER);
	// A transparent selector removes the default pressed highlight.
	setSelector(new ColorDrawable(0));

	adapter = new WallGridAdapter();
	this.setAdapter(adapter);
	this.setOnScrollListener(this);
	this.setOnItemClickListener(new OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped item is captured here so the worker thread uses that entry.
		final WallPaperNetItem item = items.get(position);
		new Thread(new Runnable() {
		    private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			    switch (msg.what) {
			    case 0:
				MainActivity.instance.setDownloadEnabled(true);
				break;
			    case 2:
				MainActivity.instance.setDownloadEnabled(false);
				downloading = false;
				break;
			    }

			    adapter.notifyDataSetChanged();
			}
		    };

		    @Override
		    public void run() {
			// If a download is already running, this thread does nothing.
			if (!downloading) {
			    downloading = true;

			    try {
				String url = item.images;

				Bitmap bitmap = AppUtils.loadBitmap(url);
				String cachePath = AppUtils.getDiskCachePath(url);

				// The save proceeds only when a disk cache file for the same URL exists; otherwise
				// nothing is stored or selected.
				if (new File(cachePath).exists()) {
				    // Saved copies go into a wallpaper folder beside the app's files directory,
				    // under the cache file's name.
				    String filePath = context.getFilesDir().getParentFile().getAbsolutePath() + "/wallpaper/";

				    FileUtils.ensureDirectory(filePath, true);

				    String fileName = FileUtils.getFileName(cachePath);

				    // 按屏幕分辨率压缩图片
				    int width = bitmap.getWidth();
				    // Images wider than the screen are scaled down uniformly; e.g. a 2160px wide
				    // image on a 1080px screen uses scale 0.5 on both axes.
				    if (width > MainActivity.sScreenWidth) {
					float scale = ((float) MainActivity.sScreenWidth / (float) width);
					bitmap = AppUtils.scaleBitmap(bitmap, scale, scale);
				    }

				    FileUtils.saveBitmap(filePath + fileName, bitmap, Bitmap.CompressFormat.JPEG);

				    Logger.logWithTag(TAG, "procDownWallPaper file:" + cachePath);

				    // The thumbnail kept with the record is decoded from the cached file, not from
				    // the scaled copy.
				    Bitmap thumbBitmap = ConvertUtils.loadBitmapFile(cachePath);

				    // add to database
				    final WallPaperItem wallItem = new WallPaperItem(item.id, 2, item.name, thumbBitmap, filePath
					    + fileName, url, false, (new Date()).getTime());

				    // Selecting the item with state 2 makes the adapter draw its frame on the next
				    // refresh.
				    WallGridView.this.selectedId = item.id;
				    WallGridView.this.selectState = 2;

				    // 更新界面
				    if (DensityUtils.activities.size() > 0) {
					// Each tracked activity is updated: a manager screen receives the new
					// wallpaper, while a center screen is finished 100ms later on this view's
					// thread.
					for (final Activity activity : DensityUtils.activities) {
					    if (activity instanceof WallManagerActivity) {
						((WallManagerActivity) activity).setWallPaper(wallItem, false);
					    } else if (activity instanceof WallCenterActivity) {
						WallGridView.this.postDelayed(new Runnable() {
						    @Override
						    public void run() {
							activity.finish();
						    }
						}, 100);
					    }
					}
				    }

				    // The database adapter is created lazily and kept across taps; it is opened on
				    // each save and its helper closed at the end.
				    if (database == null)
					database = new DbAdapter(context);

				    database.open();

				    // The record is added only if no entry with this id and type exists, so
				    // repeated taps don't duplicate it.
				    if (!database.hasWallpaper(wallItem.id, wallItem.type))
					database.addWallpaper(wallItem);

				    // 更新列表和选中状态
				    database.clearSelection();
				    // Clearing all selections first leaves this wallpaper as the only selected
				    // one.
				    database.selectWallpaper(wallItem.id, wallItem.type);

				    database.helper.close();
				}
			    } catch (Exception e) {
				// Failures are only logged; the finally block still clears downloading so later
				// taps can proceed.
				Logger.logThrowableWithTag(TAG, e);
			    } finally {
				downloading = false;
			    }
			}
		    }
		}).start();

		((Activity)context).finish();
	    }
	});

	// The progress bar is visible only while a page load is in flight.
	if (loadingMore == false)
	    progressBar.setVisibility(View.GONE);
	else
	    progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	// Paging starts only when scrolling stops with the last cell visible, no load running and no
	// empty page seen yet.
	if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !noMore) {
	    if (view.getLastVisiblePosition() == view.getCount() - 1 && loadingMore == false) {
		// Setting the flag before execute keeps a second idle event from starting another task.
		loadingMore = true;

		new LoadMoreTask().execute(0);
	    }
	}
    }

    // 加载更多数据
    final class LoadMoreTask extends AsyncTask<Integer, Integer, Object> {
	@Override
	protected Object doInBackground(Integer... params) {
	    // The page number advances on the background thread before the fetch.
	    page++;
	    List<WallPaperNetItem> result = AppUtils.fetchWallpapers(categoryId, page);

	    return result;
	}

	@Override
	protected void onPostExecute(Object result) {
	    List<WallPaperNetItem> resultList = (List<WallPaperNetItem>) result;
	    super.onPostExecute(resultList);

	    try {
		// A non-empty page is appended and the grid refreshed; an empty page marks the end with a
		// toast and noMore; a null result undoes the page increment so the same page is requested
		// next time.
		if (resultList != null && resultList.size() > 0) {
		    for (int i = 0; i < resultList.size(); i++)
			items.add(resultList.get(i));

		    adapter.notifyDataSetChanged();
		} else {
		    if (resultList != null && resultList.size() == 0) {
			// 列表读取完成
			Toast.makeText(context, context.getResources().getString(R.string.wall_paper_load_state_4), Toast.LENGTH_SHORT).show();
			noMore = true;
		    } else
			page--;
		}
	    } catch (Exception ex) {
		Logger.logThrowableWithTag(TAG, ex);
	    } finally {
		// Cleared even after an exception so the next scroll to the end can load again.
		loadingMore = false;
		progressBar.setVisibility(View.GONE);
	    }
	}

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();

	    progressBar.setVisibility(View.VISIBLE);
	}
    }

    /**
     * Holds one cell's child views so recycled cells skip the view lookups.
     */
    final class WallGridItemHolder {
	ImageView thumbnail;
	TextView title;
	ImageView frame;
    }

    final class WallGridAdapter extends BaseAdapter {

	/**
	 * Null observers are ignored instead of being passed to the base class.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	    if (observer != null)
		super.unregisterDataSetObserver(observer);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    WallPaperNetItem item = items.get(position);
	    WallGridItemHolder holder = null;

	    // New cells are inflated at the computed cell size and tagged with their holder; recycled
	    // cells reuse the tagged holder.
	    if (convertView == null) {
		holder = new WallGridItemHolder();

		convertView = LayoutInflater.from(context).inflate(R.layout.wallpaper_center_grid_item_view, null);
		convertView.setLayoutParams(new GridView.LayoutParams(itemWidth, itemHeight));

		holder.thumbnail = (ImageView) convertView.findViewById(R.id.wall_thumbnail);
		holder.title = (TextView) convertView.findViewById(R.id.wall_title);
		holder.frame = (ImageView) convertView.findViewById(R.id.wall_frame);

		convertView.setTag(holder);
	    } else {
		holder = (WallGridItemHolder) convertView.getTag();
	    }

	    // 图片
	    imageLoader.displayImage(item.thumb, "thumb", holder.thumbnail, -1, -1, null);

	    // 标记
	    if (selectedId == item.id && selectState == 2)
		holder.frame.setVisibility(View.VISIBLE);
	    else
		holder.frame.setVisibility(View.GONE);

	    // 文本
	    if (item.name == null || "".equals(item.name)) {
		// Cells whose name is null or empty hide the title.
		holder.title.setVisibility(View.GONE);
	    } else {
		holder.title.setText(item.name);
		holder.title.setVisibility(View.VISIBLE);
	    }

	    return convertView;
	}

	@Override
	public int getCount() {
	    // A null list counts as empty.
	    return (items == null ? 0 : items.size());
	}

	@Override
	public Object getItem(int position) {
	    return null;
	}

	@Override
	public long getItemId(int position) {
	    // Ids are positions, so they hold only while pages are appended at the end.
	    return position;
	}
    }
}
