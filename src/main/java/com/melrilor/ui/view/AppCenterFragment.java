/*
 * Shows one tab of an app list. It first reads a cached or bundled list file for the tab's key,
 * then replaces it with a network fetch, and fetches further pages on pull-to-load. The tab index
 * and open id passed through newInstance choose the key set and which fetch call is used. Tapping
 * a row opens a detail screen. Tapping a row's right part does one of three things: installs a tab
 * or url plugin into the plugin database, launches an installed app, or downloads and installs an
 * apk. Download progress lives in a map shared through BrowserSession, which the adapter reads to
 * draw progress bars. A package receiver marks plugins installed once the system reports their
 * package added.
 */
package com.melrilor.ui.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.huohou.media.DensityUtils;
import com.melrilor.HHApp;
import com.melrilor.app.BrowserSession;
import com.melrilor.entity.DownloadItem;
import com.melrilor.model.PluginDatabase;
import com.melrilor.model.items.PluginItem;
import com.melrilor.ui.activities.AppCenterActivity;
import com.melrilor.ui.activities.AppDetailActivity;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.components.DownloadTaskManager;
import com.melrilor.util.AppUtils;
import com.melrilor.util.BrowserConstants;
import com.melrilor.util.FileUtils;
import com.melrilor.util.HttpHelper;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "ValidFragment", "HandlerLeak" })
public class AppCenterFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

	public static final String TAG = AppCenterFragment.class.getSimpleName();
	
	// 当前页
	private int pageIndex = 0;
	
	// 0 selects the default list keys and data source, otherwise the "_G" ones
	private int openSource = 0;
	
	// 应用列表
	private XListView listView = null;
	
	// Backing list of the adapter. onCreate starts it empty, onActivityCreated and the initial and
	// refresh tasks replace it, and LoadMoreTask appends to it.
	private List<PluginItem> plugins = null;
	
	private ImageLoader imageLoader = null;
	private ProgressBar progressBar = null;
	
	// Created lazily by registerPackageReceiver and cleared in onDestroy; a non-null value means a
	// receiver is registered.
	private BroadcastReceiver packageReceiver = null;
	
	// Cache file names for tabs 0, 1 and 2, indexed by pageIndex; which array is used depends on
	// openSource.
	private static final String[] CATEGORY_KEYS = { "RECOMMEND", "HOT", "NEW" };
	private static final String[] GROUP_KEYS = {"RECOMMEND_G", "HOT_G", "NEW_G"};

	public AppAdapter adapter = null;
	
	// The same map instance as the session's, keyed by plugin id, so a download started in one tab
	// shows progress and blocks clicks in every tab.
	private Map<Integer, PluginItem> downloadingItems;
	// One-based page requested from the server. onLoadMore increments it before fetching, and
	// LoadMoreTask decrements it again when a page comes back empty or fails, so the next pull
	// asks for the same page.
	private int pageNumber = 1;
	
	private String[] currentKeys = CATEGORY_KEYS;
	
	private PluginDatabase pluginDb;

	/**
	 * Creates a fragment for the given page and open id.
	 */
	public static AppCenterFragment newInstance(int index, int openId) {
		// Page and open id go into the arguments bundle, which survives re-creation of the
		// fragment; onCreate reads them back from there.
		AppCenterFragment f = new AppCenterFragment();
		Bundle args = new Bundle();
		args.putInt("page", index);
		args.putInt("openId", openId);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps a reference to the session map itself, so puts and removes made here are seen by
		// other tabs.
		downloadingItems = BrowserSession.getInstance().plugins;
		imageLoader = ImageLoader.getInstance(getActivity());
		plugins = new ArrayList<PluginItem>();
		pluginDb = PluginDatabase.getInstance(getActivity());
		pageIndex = getArguments().getInt("page");
		openSource = getArguments().getInt("openId");
		currentKeys = openSource == 0 ? CATEGORY_KEYS : GROUP_KEYS;
	}

	/** @method AppCenterFragment contains xlist view and app list view item
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.app_center_list_fragment, null);
		listView = ((XListView) root.findViewById(R.id.appList));
		listView.setImageLoader(imageLoader);
		progressBar = ((ProgressBar) root.findViewById(R.id.load_progress));
		adapter = new AppAdapter();
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a fetch returns a non-empty list, so cached or bundled data
		// alone never triggers paging.
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		return root;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of plugin indices. For example, with 3 plugins, positions 1
		// to 3 map to indices 0 to 2, and positions 0 or 4 are ignored.
		if ((this.plugins == null) || (this.plugins.size() <= 0) || (position < 1) || (this.plugins.size() <= position - 1)) {
			return;
		}
		// The chosen plugin is handed over through the session singleton; only the open id travels
		// in the intent.
		BrowserSession.getInstance().currentPlugin = this.plugins.get(position - 1);
    	Intent intent = new Intent(getActivity(), AppDetailActivity.class);
    	intent.putExtra("EXTRA_ID_OPEN", openSource);
    	// Started from the activity, so the result for request code 1001 is delivered to the
    	// activity, not to this fragment.
    	getActivity().startActivityForResult(intent, 1001);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restarts paging so the first network fetch asks for page 1.
		pageNumber = 1;
		try {
			// The cache file is named after the tab's key, e.g. HOT for tab 1 with open id 0.
			File file = new File(FileUtils.getItemDataDir(), currentKeys[this.pageIndex]);
			// 文件存在,且不需要更新
			if (FileUtils.isFileValid(file.getAbsolutePath(), false)) {
				try {
					this.plugins = (List<PluginItem>) FileUtils.readList(FileUtils.getItemDataDir(), currentKeys[this.pageIndex]);
				} catch(Exception e) {
					Logger.logThrowableWithTag(TAG, e);
				}
			} else {
				Logger.logWithTag(TAG, "loadLocalData:" + file.getAbsolutePath());
				// With no valid cache, the copy bundled in assets under the same key is copied
				// into place and read; if the copy fails, the list stays as it was.
				if (AppUtils.copyAssetToFile(getActivity(), "appplg/APPDATA" + File.separator + currentKeys[this.pageIndex], file.getAbsolutePath(), true)) {
					this.plugins = (List<PluginItem>) FileUtils.readList(FileUtils.getItemDataDir(), currentKeys[this.pageIndex]);
				}
			}
			if (this.plugins == null) {
				this.plugins = new ArrayList<PluginItem>();
			}
			// Goes through the main-looper handler, which skips the refresh when the adapter is
			// null.
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			Logger.logThrowableWithTag(TAG, e);
		}
		// The network fetch starts half a second later and only when a network is available;
		// otherwise the cached or bundled list stays on screen.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AppUtils.isNetworkAvailable(getActivity())) {
					new InitialLoadTask().execute(pageNumber);
				} 
			}
		}, 500);
	}
	
	/*
	 * Handler to refresh the adapter
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 is the only one sent; any other is ignored.
			switch (msg.what) {
			case 0:
				if(adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public final void onRefresh() {
		// Pull-to-refresh always goes back to page 1, and RefreshTask replaces the whole list.
		pageNumber = 1;
		new RefreshTask().execute(pageNumber);
	}

	@Override
	public final void onLoadMore() {
		// Incremented before the fetch; LoadMoreTask rolls it back if the page is empty or the
		// fetch fails.
		++pageNumber;
		new LoadMoreTask().execute(pageNumber);
	}

	// Fetches page n[0] for this tab and replaces the list. It enables load-more for a non-empty
	// result and writes the result to the cache file that onActivityCreated reads next time. The
	// tab index is passed plus one, so tab 0 asks for category 1.
	final class InitialLoadTask extends AsyncTask<Object, Integer, List<PluginItem>> {
		@Override
		protected List<PluginItem> doInBackground(Object [] n) {
			List<PluginItem> result;
			if (openSource == 0) {
				result = AppUtils.fetchPluginList(pageIndex + 1, (Integer) n[0], BrowserConstants.pageSize);
			} else {
				result = AppUtils.fetchGamePluginList(pageIndex + 1, (Integer) n[0], BrowserConstants.pageSize);
			}
			return result;
		}

		@Override
		protected final void onPostExecute(List<PluginItem> result) {
			super.onPostExecute(result);
			if (listView != null) {
				if (result != null) {
					plugins = result;
					// An empty result turns load-more off and is still written to the cache.
					if ((plugins == null) || (plugins.size() == 0)) {
						listView.setPullLoadEnable(false);
					} else {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (!listView.pullLoadEnabled) {
							listView.setPullLoadEnable(true);
						}
					}
					try {
						FileUtils.writeList(plugins, FileUtils.getItemDataDir(), currentKeys[pageIndex]);
					} catch (Exception e) {
						Logger.logThrowableWithTag(TAG, e);
					}
				} else {
					// A failed fetch (null) keeps the previous list and its cache file untouched.
					listView.setPullLoadEnable(false);
				}
				// The progress bar shown in onPreExecute is hidden whatever the result.
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected final void onProgressUpdate(Integer[] n) {
			super.onProgressUpdate(n);
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	// Fetches the next page and appends it to the list. If the page is empty or the fetch fails,
	// it steps pageNumber back, turns load-more off and shows a toast.
	final class LoadMoreTask extends AsyncTask<Integer, Void, List<PluginItem>> {
		@Override
		protected List<PluginItem> doInBackground(Integer... param) {
			List<PluginItem> result;
			if (openSource == 0) {
				result = AppUtils.fetchPluginList(pageIndex + 1, (Integer) param[0],
						BrowserConstants.pageSize);
			} else {
				result = AppUtils.fetchGamePluginList(pageIndex + 1, (Integer) param[0],
						BrowserConstants.pageSize);
			}

			return result;
		}

		@Override
		protected final void onPostExecute(List<PluginItem> result) {
			super.onPostExecute(result);
			if (listView != null) {
				Logger.logWithTag(TAG, "result:" + result);
				if (result != null) {
					if (result.size() == 0) {
						--pageNumber;
						listView.setPullLoadEnable(false);
						Toast.makeText(getActivity(), getActivity().
								getString(R.string.app_center_toast_text),
								Toast.LENGTH_SHORT).show();
					} else {
						if (!listView.pullLoadEnabled) {
							listView.setPullLoadEnable(true);
						}
						plugins.addAll(result);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					--pageNumber;
					Toast.makeText(getActivity(), getActivity().
							getString(R.string.app_center_toast_text),
							Toast.LENGTH_SHORT).show();
					listView.setPullLoadEnable(false);
				}
				// Both stop calls run in every outcome, so the list's pull indicators end
				// whichever gesture started the task.
				if (listView != null) {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
	}

	// Run by pull-to-refresh. Unlike InitialLoadTask, it replaces the list without writing the
	// cache file or touching the progress bar, and it ends the pull indicators.
	final class RefreshTask extends AsyncTask<Integer, Void, List<PluginItem>> {
		@Override
		protected List<PluginItem> doInBackground(Integer... param) {
			List<PluginItem> result;
			if (openSource == 0) {
				result = AppUtils.fetchPluginList(pageIndex + 1, (Integer) param[0],
						BrowserConstants.pageSize);
			} else {
				result = AppUtils.fetchGamePluginList(pageIndex + 1, (Integer) param[0],
						BrowserConstants.pageSize);
			}

			return result;
		}

		@Override
		protected final void onPostExecute(List<PluginItem> result) {
			super.onPostExecute(result);
			if (listView != null) {
				Logger.logWithTag(TAG, "result:" + result);
				if (result != null) {
					plugins = result;
					if ((plugins == null) || (plugins.size() == 0)) {
						listView.setPullLoadEnable(false);
					} else {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (!listView.pullLoadEnabled) {
							listView.setPullLoadEnable(true);
						}
					}
				} else {
					listView.setPullLoadEnable(false);
				}
				if (listView != null) {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}
		}

		@Override
		protected final void onProgressUpdate(Void[] values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Handler for plugin click action
	 */
	public final void handlePluginAction(final PluginItem item) {
		// Branches on tp. For 0 and 1, it either opens the installed tab or url and closes the
		// screen, or marks the plugin installed in the database and shows its icon. For 2, it
		// launches the installed app by the package name stored as referer, installs an apk
		// already on disk, or starts a download.
		try {
			// 从DB加载APP信息
			PluginItem loadItem = pluginDb.findByPid(item.getId());
			if(loadItem != null) {
				Logger.logWithTag(TAG, loadItem.id + "--item id--" + item.id);
			}
			// Download folder plus the file name taken from the plugin url; the same path is
			// checked for an earlier download and used as the download target.
			String savePath = FileUtils.getApkDir().toString() + File.separator + HttpHelper.getFileName(item.getUrl());
			switch (item.getTp()) {
			case 0:// tab
				// The stored database row, not the list item, decides whether the plugin counts as
				// installed.
				if ((loadItem != null) && loadItem.isInst) {
					MainActivity.instance.loadHomeTab(item.url, 1);
					getActivity().finish();
				} else {
					item.isnew = true;
					item.setInst(true);
					pluginDb.savePlugin(item);
					MainActivity.instance.showPluginIcon(item);
					// 更新插件列表
					MainActivity.instance.loadPluginList(false);
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:// url
				if ((loadItem != null) && loadItem.isInst) {
					MainActivity.instance.loadUrlWithReferer(item.url, item.referer);
					getActivity().finish();
				} else {
					item.isnew = true;
					item.setInst(true);
					pluginDb.savePlugin(item);
					MainActivity.instance.showPluginIcon(item);
					MainActivity.instance.loadPluginList(false);
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:// app apk
				if ((loadItem != null) && loadItem.isInst) {
					// For apps, the stored referer holds the package name, written by
					// updateReferer after a download finishes.
					Intent intent = getActivity().getPackageManager()
							.getLaunchIntentForPackage(pluginDb.findByPid(item.getId()).referer);
					getActivity().startActivityForResult(intent, 16);
				} else if ((loadItem != null) && FileUtils.isFileExists(savePath)) {
					if(FileUtils.isFileExists(savePath)) {
						registerPackageReceiver();
						AppUtils.installApk(getActivity(), savePath);
						adapter.notifyDataSetChanged();
					}
				} else {
					// Saved without setInst, so the row reads as not installed until the package
					// receiver marks it.
					item.isnew = true;
					pluginDb.savePlugin(item);
					// An entry in the shared map makes every tab draw a progress bar for this
					// plugin and ignore further clicks on its row.
					if (!downloadingItems.containsKey((Integer) item.id)) {
						downloadingItems.put(item.id, item);
					}
					try{
						((AppCenterActivity) getActivity()).refreshFragments();
					} catch (Exception e) {
						Logger.logWithTag(TAG, "refreshAllList error:" + e.toString());
					}
					// The listener callbacks write sizes into the map entry for getView to show;
					// finishing or failing removes the entry.
					DownloadItem downloadItem = new DownloadItem(item.name, null, item.getUrl(), 
							savePath, 0, 0, 0, false, true, true, 0, 0, 
							new DownloadTaskManager.DownloadListener2() {
								
								@Override
								public void onProgress(int downProgress, int totalProgress) {
									try{
										// Total size goes into appSize and the downloaded amount
										// into downSize; getView turns their ratio into a
										// percentage.
										downloadingItems.get(item.id).appSize = totalProgress;
										downloadingItems.get(item.id).downSize = downProgress;
										((AppCenterActivity) getActivity()).refreshFragments();
									} catch(Exception e) {
										Logger.logThrowableWithTag(TAG, e);
									}
								}
								
								@Override
								public void onFinished() {
									try {
										downloadingItems.remove((Integer)item.id);
										// Reads the package name from the downloaded apk and
										// stores it as referer, so the receiver can find this
										// plugin by package name once it is installed.
										PackageInfo info = AppUtils.getApkInfo(HHApp.getContext(), savePath);
										pluginDb.updateReferer(item.id, info.packageName);
										registerPackageReceiver();
										AppUtils.installApk(getActivity(), savePath);
										((AppCenterActivity) getActivity()).refreshFragments();
									} catch (Exception e) {
										Logger.logThrowableWithTag(TAG, e);
									}
								}
								
								@Override
								public void onError() {
									try {
										Toast.makeText(getActivity(), 
												R.string.app_loader_error, Toast.LENGTH_SHORT).show();
										// Removing the entry makes the row clickable again, so the
										// user can retry.
										downloadingItems.remove((Integer) item.id);
										((AppCenterActivity) getActivity()).refreshFragments();
									} catch (Exception e) {
										Logger.logThrowableWithTag(TAG, e);
									}
								}
					});
					DownloadTaskManager.getInstance(HHApp.getContext()).startDownload(downloadItem);					
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Logger.logThrowableWithTag(TAG, e);
		}
	}
	
	// Registers at most one receiver per fragment, on the application context, for package added
	// and replaced broadcasts; onDestroy unregisters it. The lookup runs on a task submitted
	// through AppUtils, and only the view update is posted back to the main looper.
	public final void registerPackageReceiver() {
		if(packageReceiver != null) {
			return;
		}
		packageReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, final Intent intent) {
				final String action = (intent == null) ? null : intent.getAction();
				if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
					try{
						final String receivedAction = action;
						AppUtils.submitTask(new Runnable() {
							@Override
							public void run() {
								try{
									String packageName = intent.getDataString();
									if (!TextUtils.isEmpty(packageName)) {
										// The data string has the form package:name, so the prefix
										// is cut; for example, package:com.example.app becomes
										// com.example.app.
										packageName = packageName.substring("package:".length(), packageName.length());
									}
									Logger.logWithTag(TAG, "BroadcastReceiver:" + receivedAction + " packageName:" + packageName);
									if(MainActivity.instance != null) 
										MainActivity.instance.scheduleHeaderUpdate();
									// Finds the plugin by the package name saved as its referer;
									// packages with no matching plugin are ignored.
									final PluginItem item = pluginDb.findByReferer(packageName);
									if(item != null) {
										pluginDb.markInstalled(item.id);
										MainActivity.instance.loadPluginList(false);
										Thread.sleep(100);
										if (handler != null) {
											// The adapter and the plugin icon are touched only on
											// the main looper.
											handler.post(new Runnable() {
												@Override
												public void run() {
													try {
														MainActivity.instance.showPluginIcon(item);
														if (adapter != null) {
															adapter.notifyDataSetChanged();
														}
													} catch(Exception e) {
														e.printStackTrace();
													}
												}
											});
										}
									}
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		// Package broadcasts carry a package: uri, so the filter needs this scheme to match them.
		filter.addDataScheme("package");
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		HHApp.getContext().registerReceiver(packageReceiver, filter);
	}

	@Override
	public void onDestroy() {
		if (packageReceiver != null) {
			// Unregistered from the same application context it was registered on; clearing the
			// field lets a later call register again.
			HHApp.getContext().unregisterReceiver(packageReceiver);
			packageReceiver = null;
		}
		super.onDestroy();
	}
	
	/*
	 * Set/clear the activity's isScrolling state
	 */
    @Override
    public final void onScrollActive() {
        ((AppCenterActivity)getActivity()).isScrolling = true;
    }
    
    // Both scroll callbacks cast the host to AppCenterActivity, so this fragment must be hosted by
    // that activity.
    @Override
    public final void onScrollIdle() {
        ((AppCenterActivity)getActivity()).isScrolling = false;
    }

	// Draws rows straight from plugins. For app rows, each getView also brings the plugin database
	// in line with MainActivity's header values, so drawing a row can save or delete database
	// entries.
	public final class AppAdapter extends BaseAdapter {
		
		AppAdapter() {
		}

		@Override
		public final int getCount() {
			return plugins == null ? 0 : plugins.size();
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are dropped instead of being passed to the base class.
			if (observer != null)
				super.unregisterDataSetObserver(observer);
		}

		@Override
		@SuppressLint("ShowToast")
		public final View getView(int position, View view, ViewGroup parent) {
			// The position here is the adapter index, without the one-position offset used in
			// onItemClick.
			final PluginItem item = plugins.get(position);
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.app_list_item_view, null);
				holder = new ViewHolder();
				holder.nameView = ((TextView) view.findViewById(R.id.app_name));
				holder.descView = ((TextView) view.findViewById(R.id.app_decription));
				holder.iconView = ((ImageView) view.findViewById(R.id.app_icon));
				holder.typeImage = ((ImageView) view.findViewById(R.id.app_type_img));
				holder.installedView = ((TextView) view.findViewById(R.id.app_is_installed));
				// progress bar
				holder.progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
				holder.percentText = (TextView) view.findViewById(R.id.downPercent);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.downProgress);
				holder.rightPart = (LinearLayout) view.findViewById(R.id.right_part);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if(downloadingItems != null && downloadingItems.containsKey((Integer)item.id)) {
				holder.progressLayout.setVisibility(View.VISIBLE);
				PluginItem backendItem = downloadingItems.get(item.id);
				// Percentage from downSize over appSize; for example, 3 of 12 gives 25.
				int progress = (int)((float)backendItem.downSize / (float)backendItem.appSize * 100);
				holder.percentText.setText(progress + "%");
				holder.progressBar.setMax(100);
				holder.progressBar.setProgress(progress);
			} else {
				holder.progressLayout.setVisibility(View.GONE);
			}
			// Reset to the placeholder first, because a recycled view may still show another row's
			// icon until the loader finishes.
			holder.iconView.setImageResource(R.drawable.ps_def);
			imageLoader.displayImage(item.getIcon(), holder.iconView);

			// Tab 2 shows the new badge from isbest; tab 1, tab 0 and any other index show the hot
			// badge from ishots.
			if (pageIndex == 1) {
				if (item.getIshots() == 1) {
					holder.typeImage.setImageResource(R.drawable.ic_app_center_hot);
					holder.typeImage.setVisibility(View.VISIBLE);
				} else {
					holder.typeImage.setVisibility(View.INVISIBLE);
				}
			} else if (pageIndex == 2) {
				if (item.getIsbest() == 1) {
					holder.typeImage.setImageResource(R.drawable.ic_app_center_new);
					holder.typeImage.setVisibility(View.VISIBLE);
				} else {
					holder.typeImage.setVisibility(View.INVISIBLE);
				}
			} else {
				if (item.getIshots() == 1) {
					holder.typeImage.setImageResource(R.drawable.ic_app_center_hot);
					holder.typeImage.setVisibility(View.VISIBLE);
				} else {
					holder.typeImage.setVisibility(View.INVISIBLE);
				}
			}

			holder.nameView.setText(item.getName());
			holder.descView.setText(item.getAppsigdesc());
			
			// For app rows, a referer found among MainActivity's header values marks the item
			// installed and stores it if it is absent. Otherwise, a stored row still flagged
			// installed is deleted, so the row falls back to the install button.
			if(item.tp == 2) {
				if(MainActivity.containsHeaderValue(item.referer)) {
					item.isInst = true;
					if(!pluginDb.hasPlugin(item.getId())) {
						pluginDb.savePlugin(item);
					}
				} else if(pluginDb.findByPid(item.getId()) != null && 
						pluginDb.findByPid(item.getId()).isInst) {
					pluginDb.deletePlugin(item.id);
				}
			}
			
			// The stored row picks the button: installed, downloading (not clickable) or install.
			if ((pluginDb.findByPid(item.getId()) != null) &&
					pluginDb.findByPid(item.getId()).isInst) {
				item.isInst = true;
				holder.installedView.setBackgroundResource(R.drawable.ic_app_center_installed);
				holder.installedView.setText(R.string.app_detail_btn_installed);
				holder.rightPart.setClickable(true);
				holder.installedView.setPadding(DensityUtils.dpToPx(getActivity(), 10),
						DensityUtils.dpToPx(getActivity(), 2), 
						DensityUtils.dpToPx(getActivity(), 10), 
						DensityUtils.dpToPx(getActivity(), 2));
			} else {
				item.isInst = false;
				// 是否下载中
				if(downloadingItems.containsKey((Integer)item.id)) {
					holder.installedView.setText(getString(R.string.app_detail_btn_down));
					holder.installedView.setBackgroundResource(R.drawable.ic_app_center_loading);
					holder.rightPart.setClickable(false);
					holder.installedView.setPadding(DensityUtils.dpToPx(getActivity(), 10),
							DensityUtils.dpToPx(getActivity(), 2), 
							DensityUtils.dpToPx(getActivity(), 10), 
							DensityUtils.dpToPx(getActivity(), 2));
				} else {
					holder.installedView.setText(R.string.app_detail_btn_install);
					holder.installedView.setBackgroundResource(R.drawable.ic_app_center_uninstall);
					holder.rightPart.setClickable(true);
					holder.installedView.setPadding(DensityUtils.dpToPx(getActivity(), 10),
							DensityUtils.dpToPx(getActivity(), 2), 
							DensityUtils.dpToPx(getActivity(), 10), 
							DensityUtils.dpToPx(getActivity(), 2));
				}
			}
			holder.rightPart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks are ignored while this plugin is downloading.
					if(!downloadingItems.containsKey((Integer)item.id))
						handlePluginAction(item);
				}
			});
			return view;
		}

		private final class ViewHolder {
			// 应用程序名称
			TextView nameView;
			// 应用程序描述
			TextView descView;
			// 应用程序图标
			ImageView iconView;
			// 热门、全新
			ImageView typeImage;
			// 是否安装的文本
			TextView installedView;
			// 进度条
			LinearLayout progressLayout;
			// 进度百分比
			TextView percentText;
			// 进度
			ProgressBar progressBar;
			// 右部分区域
			LinearLayout rightPart;
		}
	}
}
