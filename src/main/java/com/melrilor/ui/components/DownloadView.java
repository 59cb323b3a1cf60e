/*
 * Hosts a three-page pager of downloads: unfinished list (page 0), finished list (page 1) and a
 * web page (page 2), with counting tabs, an animated cursor and a storage bar. setupPage builds
 * each page, attaches long-press menus and calls loadListData. loadListData reads the database on
 * a worker thread and hands the results to a main-looper handler, which binds adapters or
 * configures the WebView. Worker threads and other classes report back through the public handler
 * using integer codes. pendingSwitch lets selectPage defer a page rebuild until the pager reports
 * the new selection, and expanded groups are remembered so reloads reopen them.
 */
package com.melrilor.ui.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.entity.DownloadItem;
import com.melrilor.entity.DownloadMsg;
import com.melrilor.model.DownloadDatabase;
import com.melrilor.model.adapter.DownloadListAdapter;
import com.melrilor.ui.activities.DownloadsActivity;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.view.ChoiceListDialog;
import com.melrilor.ui.view.RenameDialog;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.HttpHelper;
import com.melrilor.util.Logger;
import com.melrilor.util.SystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadView extends RelativeLayout {
	public final static String TAG = DownloadView.class.getSimpleName();
	public LinearLayout downloadPage = null;
	public LinearLayout finishPage = null;
	public RelativeLayout webPage = null;
	public CustomViewPager viewPager = null;
	public ArrayList<View> pageViews = null;
	/** 动画图片 */
	public ImageView cursorImage;
	/** 动画图片偏移量 */
	public final int cursorPadding = AppUtils.dpToPx(3.0F);
	/**
	 * A third of this value is added to every cursor position in setCursorImg.
	 */
	public final int cursorMargin = AppUtils.dpToPx(10.0F);
	/**
	 * Full screen width in pixels; setCursorImg gives each of the three tabs one third of it.
	 */
	public final int screenWidth = AppUtils.getScreenWidth();
	/**
	 * Index of the page the pager last reported; setCursorImg uses it as the animation start, so
	 * it must change only after the cursor has moved.
	 */
	int currentPage = 0;
	/** 当前的上下文，主要用于获取参数和传递参数 */
	public Context context;
	/** 容器适配器 */
	public DownloadPagerAdapter pagerAdapter = null;
	public TextView errorView;
	/**
	 * Set by selectPage and by a download started from the web page. The page-change listener
	 * clears it after rebuilding the newly selected page and refreshing the tab counts.
	 */
	public boolean pendingSwitch = false;

	private TextView bottomText;
	private ProgressBar bottomProgress;
	/** 下载标签按钮 */
	public TextView downTab;
	/** 下载完成标签按钮 */
	public TextView finishTab;
	/** 网址列表标签按钮 */
	public TextView webTab;

	/**
	 * Given to the finished-list adapter only when that adapter is first created, so changing it
	 * later does not reach an adapter already bound.
	 */
	private OnClickListener finishBtnListener = null;

	/**
	 * Last expanded group of each list, written by setupGroupExpand and read by loadListData to
	 * reopen the same group after a reload.
	 */
	private int downExpandedGroup = 0;
	private int finishExpandedGroup = 0;

	public DownloadView(Context context) {
		super(context);
	}

	public DownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownloadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns 0 while no pager is set, which callers cannot tell apart from page 0.
	 */
	public int getViewPagerIndex() {
		if (viewPager == null) {
			return 0;
		}

		return viewPager.getCurrentItem();
	}

	public void setViewPagerIndex(int index) {
		if (viewPager != null) {
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * Looks up the file-info view among the siblings of the given view; the parent must be a
	 * LinearLayout or the cast throws.
	 */
	public static View findFileInfo(View view) {
		return ((LinearLayout) view.getParent()).findViewById(R.id.downloadrow_fileinfo);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is fed to both tabs and the pager before normal handling. If any of them is
		// null, the exception is logged and false is returned, so the event counts as unhandled.
		boolean retValue = false;
		try {
			downTab.onTouchEvent(event);
			finishTab.onTouchEvent(event);
			viewPager.onTouchEvent(event);
			retValue = super.onTouchEvent(event);
		} catch (Exception e) {
			Logger.logThrowableWithTag(TAG, e);
		}

		return retValue;
	}

	/**
	 * Skips setCurrentItem when already on page i, avoiding a redundant page-change callback;
	 * viewPager must be set.
	 */
	public void setPageTo(int i) {
		if (viewPager.getCurrentItem() != i) {
			viewPager.setCurrentItem(i);
		}
	}

	/**
	 * Computes used and free space on a worker thread and shows them as text plus a percentage
	 * bar. External storage is tried first; a negative total means it is unavailable, and memory
	 * figures are used instead.
	 */
	public final void refreshStorageInfo() {
		new Thread(new Runnable() {

			// Created when the Runnable is constructed, on the caller's thread, so it binds to
			// that thread's Looper. refreshStorageInfo must therefore be called from a thread with
			// a Looper, normally the UI thread, for the views to be updated there.
			private Handler uiHandler = new Handler() {

				@Override
				public final void handleMessage(Message msg) {
					switch (msg.what) {
						case 0:
							bottomText.setText((String) msg.obj);
							bottomProgress.setProgress(msg.arg1);
							break;

						default:
							break;
					}
				}

			};

			@Override
			public final void run() {
				try {
					bottomText = (TextView) findViewById(R.id.down_bottemtext);
					bottomProgress = (ProgressBar) findViewById(R.id.down_bottom_pb);
					long total = SystemInfo.getExternalTotalBytes();
					long free = SystemInfo.getExternalAvailableBytes();

					if (total < 0) {
						total = SystemInfo.getTotalMemory();
						free = SystemInfo.getAvailableMemory();
					}

					String text = getResources().getString(R.string.download_totaltext, SystemInfo.formatSize(total - free), SystemInfo.formatSize(free));
					Message getMsg = Message.obtain();
					getMsg.obj = text;
					getMsg.what = 0;
					// Used share as a whole percent, truncated: total 100 MB with 25 MB free gives
					// 75, and 37.9% would give 37.
					getMsg.arg1 = (int) (((float) (total - free) / (float) total) * 100);
					uiHandler.sendMessage(getMsg);
				} catch (Exception e) {
					Logger.logThrowableWithTag(TAG, e);
				}
			}
		}).start();
	}

	/**
	 * Counts unfinished and finished downloads off the UI thread. It then sends code 1005 after 60
	 * ms, with the counts in arg1 and arg2, so the handler can relabel the tabs.
	 */
	public final void refreshDownloadCounts() {
		new Thread(new Runnable() {
			@Override
			public final void run() {
				try {
					int iDownCount = DownloadDatabase.getInstance(context).countDownloads(false);
					int iFinishCount = DownloadDatabase.getInstance(context).countDownloads(true);
					Message msg = Message.obtain();
					msg.what = 1005;
					msg.arg1 = iDownCount;
					msg.arg2 = iFinishCount;
					handler.sendMessageDelayed(msg, 60);
				} catch (Exception e) {
					Logger.logThrowableWithTag(TAG, e);
				}
			}
		}).start();
	}

	/**
	 * Bound to the main Looper, so messages from worker threads and other classes are handled on
	 * the UI thread. Codes: 1000 shows the finished page, 1001 and 5 reload the current page, 1003
	 * passes a finished .apk to the task manager, 1005 updates the tab counters, and 1 only logs.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Logger.logVerbose(TAG, "INIT");
					break;

				case 1000:
					selectPage(1);
					break;

				case 1001:
					selectPage(-1);
					break;

				case 1003:
					DownloadMsg downloadMsg = (DownloadMsg) msg.obj;
					// Only file names ending in .apk are handed on; other completions and a null
					// message are ignored.
					if (downloadMsg != null && downloadMsg.filename.endsWith(".apk")) {
						DownloadTaskManager.handleCompletedFile(context, downloadMsg);
					}
					break;


				case 1005:	// update the tab counters
					// A negative count leaves that label unchanged; with 3 unfinished downloads
					// the download tab shows its label followed by (3).
					if(msg.arg1 >= 0) {
						downTab.setText(context.getString(R.string.download_downtext) + "(" + msg.arg1 + ")");
					}
					if(msg.arg2 >= 0) {
						finishTab.setText(context.getString(R.string.download_finishtext) + "(" + msg.arg2 + ")");
					}
					break;
				case 5:
					selectPage(-1);
					break;

				default:
					break;
			}

		}

	};

	/**
	 * A negative index reloads the page currently shown. The current page is always rebuilt first.
	 * If another page is requested, the pager switches and the method returns, leaving that page's
	 * rebuild and the count refresh to the page-change listener, which sees pendingSwitch. If the
	 * pager is already on index, or is missing, the counts are refreshed here.
	 */
	public final void selectPage(int index) {
		pendingSwitch = true;
		if (viewPager != null) {
			setupPage(viewPager, viewPager.getCurrentItem());
			if (index >= 0 && viewPager.getCurrentItem() != index) {
				viewPager.setCurrentItem(index);
				return;
			}
		}

		refreshDownloadCounts();
	}

	@Override
	public void setOnCreateContextMenuListener(OnCreateContextMenuListener l) {
		super.setOnCreateContextMenuListener(l);
	}

	/**
	 * 设置动画图片位置
	 * @param curr
	 */
	public void setCursorImg(int curr) {
		// Array order matches page indices 0, 1 and 2.
		TextView[] views = { downTab, finishTab, webTab };
		// Animates from the old tab's third of the screen to the new one. Example: width 1080 px
		// and cursorMargin 30 px, moving from page 0 to 1, animates x from 10 to 370. Division
		// happens before multiplication, so each tab's offset is rounded down.
		TranslateAnimation animation = new TranslateAnimation(screenWidth / 3
				* currentPage + cursorMargin / 3, screenWidth / 3 * curr
				+ cursorMargin / 3, 0, 0);
		// Keeps the cursor drawn at the end position, since a TranslateAnimation does not move the
		// view's layout.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursorImage.clearAnimation();
		cursorImage.startAnimation(animation);

		for (int i = 0; i < views.length; i++) {
			if (curr == i) {
				views[i].setTextColor(Color.GRAY);
			} else {
				views[i].setTextColor(0xFF929292);
			}
		}
	}

	/**
	 * Builds page id inside view. Pages 0 and 1 find their list and empty-text view, install
	 * single-group expansion and a long-press menu, then start loading. Page 2 only loads the web
	 * page. If a list is absent from view, that page is left untouched.
	 */
	public final void setupPage(View view, int id) {
		switch (id) {
			case 0:
				TextView txtNoDownloadTask = (TextView) view.findViewById(R.id.downloadExp_EmptyTextView);
				ExpandableListView downList = (ExpandableListView) view.findViewById(R.id.download_List);
				if(downList != null) {
					downList.setEmptyView(txtNoDownloadTask);
					setupGroupExpand(downList, false);

					downList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

						@Override
						public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
								int childPosition, long id) {
							// The looked-up child is discarded; returning true marks the click as
							// handled, so the list does nothing by default.
							parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
							return true;
						}
					});

					downList.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
						@Override
						public final void onCreateContextMenu(ContextMenu menu, View v,
								ContextMenu.ContextMenuInfo menuInfo) {// 长按弹出菜单
							// Long-press positions arrive packed; only child rows open the menu,
							// and group headers are ignored.
							ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
							int type = ExpandableListView.getPackedPositionType(info.packedPosition);
							int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
							int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
							int msg = 0;
							if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
								final DownloadItem item = (DownloadItem) downList.getExpandableListAdapter().getChild(group, child);
								if (item != null) {
									final int iFileState = item.getFileState();
									final String strUrl = item.getUrl();
									final String strFilePath = item.getFullLocalPath();

									// The first menu entry depends on the file state: 2 offers
									// pause, 3 continue, 6 redownload.
									if (iFileState == 2) {
										msg = R.string.download_puase;
									} else if (iFileState == 3) {
										msg = R.string.download_continue;
									} else if (iFileState == 6) {
										msg = R.string.download_redowntext;
									}

									// The handler's which is the index into this array: 0 state
									// action, 1 copy URL, 2 remove task, 3 delete file and task.
									final ChoiceListDialog choiceListDialog = new ChoiceListDialog(context, new int[] { msg, R.string.Main_MenuCopyLinkUrl,
										R.string.download_down_task_del, R.string.download_down_fileandtask_del }, item.getFileName(), new DialogInterface.OnClickListener() {

											@Override
											public final void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												DownloadTaskManager downloadTaskManager;
												switch (which) {

													case 0:
														if (iFileState == 2) {
															// State actions run only when the item has a local
															// path. Pause goes by URL, while continue and
															// redownload pass the whole item.
															if (!TextUtils.isEmpty(strFilePath)) {
																downloadTaskManager = DownloadTaskManager.getInstance(context);
																downloadTaskManager.pauseTask(strUrl);
															}
														} else if (iFileState == 3) {
															if (!TextUtils.isEmpty(strFilePath)) {
																downloadTaskManager = DownloadTaskManager.getInstance(context);
																downloadTaskManager.resumeTask(item);
															}
														} else if (iFileState == 6) {
															if (!TextUtils.isEmpty(strFilePath)) {
																downloadTaskManager = DownloadTaskManager.getInstance(context);
																downloadTaskManager.redownloadTask(item);
															}
														}
														break;
													case 1:
														if (!TextUtils.isEmpty(strUrl)) {
															AppUtils.copyUrlToClipboard(context, strUrl);
														}
														break;

													case 2:
														if (!TextUtils.isEmpty(strUrl)) {
															downloadTaskManager = DownloadTaskManager.getInstance(context);
															downloadTaskManager.cancelTask(strUrl);
														}
														break;
													case 3:
														// Deletion waits for confirmation. Confirming
														// deletes the file, cancels the task by URL and
														// dismisses any install prompt for that path.
														DialogInterface.OnClickListener deleteFileListener = new DialogInterface.OnClickListener() {
															@Override
															public final void onClick(DialogInterface dialog, int which) {
																dialog.dismiss();

																File file = new File(strFilePath);
																file.delete();
																DownloadTaskManager mdownloadTaskManager = DownloadTaskManager.getInstance(context);
																mdownloadTaskManager.cancelTask(strUrl);
																AppUtils.dismissInstallDialog(strFilePath);
															}
														};
														AppUtils.showNoticeDialog(context, R.string.Commons_Notice_Delete, R.string.Commons_Ok, deleteFileListener);
														break;
												}
											}
										});

									choiceListDialog.show();
								}

							}
						}

					});

					// Runs after the listeners are set, so they are in place before data arrives.
					loadListData(downList, txtNoDownloadTask, id);
				}

				break;

			case 1:
				TextView txtNoDownloadedFile = (TextView) view.findViewById(R.id.download_EmptyTextView);
				ExpandableListView downFinishList = (ExpandableListView) view.findViewById(R.id.download_finish_List);
				if(downFinishList != null) {
					downFinishList.setEmptyView(txtNoDownloadedFile);
					setupGroupExpand(downFinishList, true);

					downFinishList.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
						@Override
						public final void onCreateContextMenu(ContextMenu menu, View v,
								ContextMenu.ContextMenuInfo menuInfo) {// 长按弹出菜单

							ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
							int type = ExpandableListView.getPackedPositionType(info.packedPosition);
							int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
							int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
							if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
								final DownloadItem item = (DownloadItem) downFinishList.getExpandableListAdapter().getChild(group, child);
								if (item != null) {
									final String strUrl = item.getUrl();
									final String strFilePath = item.getFullLocalPath();

									// Menu indices: 0 open, 1 rename, 2 redownload, 3 copy URL, 4
									// remove task, 5 delete file and task.
									ChoiceListDialog choiceListDialog = new ChoiceListDialog(context, new int[] { R.string.Commons_Open, R.string.Commons_Rename, R.string.download_redowntext,
										R.string.Main_MenuCopyLinkUrl, R.string.download_down_task_del, R.string.download_down_fileandtask_del }, item.getFileName(), new DialogInterface.OnClickListener() {

											@Override
											public final void onClick(DialogInterface dialog, int which) {

												dialog.dismiss();

												switch (which) {

													case 0:

														// Opening relies on context being a
														// DownloadsActivity; any other context makes the
														// cast throw.
														if (!TextUtils.isEmpty(strFilePath)) {

															((DownloadsActivity) context).openFile(strFilePath);
														}

														break;

													case 1:

														// The trimmed name replaces only the last path
														// segment, so the file stays in its folder:
														// dir/a.apk renamed with " b.apk " becomes
														// dir/b.apk. On success, the item, the database row
														// for the URL and the finished page are updated. A
														// blank name does nothing, and a failed rename shows
														// the fail toast.
														RenameDialog.OnRenameListener onRenameListener = new RenameDialog.OnRenameListener() {

															@Override
															public final void onNewNameEntered(String strNewName) {

																try {

																	if (!TextUtils.isEmpty(strNewName)) {

																		strNewName = strNewName.toString().trim();

																		if (!TextUtils.isEmpty(strNewName)) {

																			File fileNeedRename = new File(strFilePath);

																			String apkDirPath = fileNeedRename.getParentFile().getAbsolutePath();

																			File fileNamed = new File(apkDirPath + File.separator + strNewName);

																			if (fileNeedRename.renameTo(fileNamed)) {

																				String strOldName = item.getFileName();

																				item.setFileName(fileNamed.getName());
																				String strFullPath = fileNamed.getAbsolutePath();
																				item.setFullLocalPath(strFullPath);
																				DownloadDatabase.getInstance(context).updateRenameByUrl(strUrl, strOldName, fileNamed.getName(), strFullPath);
																				selectPage(1);
																				Toast.makeText(context, context.getString(R.string.Commons_Success), Toast.LENGTH_SHORT).show();
																			} else {

																				Toast.makeText(context, context.getString(R.string.Commons_Fail), Toast.LENGTH_SHORT).show();
																			}

																		}
																	}

																} catch (Exception e) {
																	Logger.logThrowableWithTag(TAG, e);
																}
															}
														};

														File fileNeedRename = new File(strFilePath);

														new RenameDialog(context, fileNeedRename, onRenameListener).show();

														break;

													case 2:

														if (!TextUtils.isEmpty(strFilePath)) {

															// A new item is built from the stored name, URL and
															// path, so the redownload writes to the same
															// location.
															String strFileName = new File(strFilePath).getName();
															DownloadTaskManager.getInstance(context).redownloadTask(new DownloadItem(strFileName, strUrl, strFilePath));
														}

														break;

													case 3:

														if (!TextUtils.isEmpty(strUrl)) {

															AppUtils.copyUrlToClipboard(context, strUrl);
														}

														break;

													case 4:

														if (!TextUtils.isEmpty(strUrl)) {

															DownloadTaskManager downloadTaskManager = DownloadTaskManager.getInstance(context);
															downloadTaskManager.cancelTask(strUrl);
														}

														break;

													case 5:

														// Same confirmed delete as on the download page.
														DialogInterface.OnClickListener deleteFileListener = new DialogInterface.OnClickListener() {

															@Override
															public final void onClick(DialogInterface dialog, int which) {

																dialog.dismiss();

																File file = new File(strFilePath);
																file.delete();
																DownloadTaskManager mdownloadTaskManager = DownloadTaskManager.getInstance(context);
																mdownloadTaskManager.cancelTask(strUrl);
																AppUtils.dismissInstallDialog(strFilePath);
															}
														};
														AppUtils.showNoticeDialog(context, R.string.Commons_Notice_Delete, R.string.Commons_Ok, deleteFileListener);

														break;
												}
											}
										});

									choiceListDialog.show();
								}

							}
						}

					});

					loadListData(downFinishList, txtNoDownloadedFile, id);
				}

				break;

			case 2:
				loadListData(null, null, id);
				break;
		}

	}

	/**
	 * Does the database read or web-view lookup on a worker thread, then hands over to uiHandler.
	 * For id 0 it sends 0 (loading text), reads the unfinished items, then sends 1. For id 1 it
	 * sends 2, reads the finished items, then sends 3. For id 2 it sends 5. A failed read is
	 * logged, leaves the list null, and the binding message is still sent.
	 */
	private void loadListData(final View view, final TextView textView, final int id) {
		new Thread(new Runnable() {

			// Per-call state: every loadListData call gets fresh fields, so adapters start null
			// and are recovered from the list when it already has one.
			private List<DownloadItem> finishItems = null;
			private List<DownloadItem> downItems = null;
			private DownloadListAdapter downAdapter = null;
			private DownloadListAdapter finishAdapter = null;
			private CustomWebView webView = null;

			// Main-looper handler, so every view change below runs on the UI thread.
			private Handler uiHandler = new Handler(Looper.getMainLooper()) {

				@Override
				public final void handleMessage(Message msg) {
					switch (msg.what) {

						case 0:
							textView.setText(R.string.Commons_Loading);
							break;
						case 1:
							ExpandableListView downList = (ExpandableListView) view;
							downList.setCacheColorHint(0);
							// The first load creates and sets an adapter; later loads reuse the
							// list's existing adapter and swap in the new items.
							if (downList.getAdapter() == null) {
								downAdapter = new DownloadListAdapter(context, downItems, null, false);
								downList.setAdapter(downAdapter);
							} else {
								if (downAdapter == null)
									downAdapter = (DownloadListAdapter) downList.getExpandableListAdapter();
								downAdapter.setItems(downItems);
							}
							if (downAdapter != null) {
								textView.setText(R.string.DownloadListActivity_Empty);
								int groupCount = downAdapter.getGroupCount();
								// The remembered group is reused only if it still exists:
								// remembered 3 with 2 groups expands group 0. Expanding fires the
								// group-expand listener, which collapses the others.
								int _downExpandedGroup = downExpandedGroup >= groupCount ? 0 : downExpandedGroup;
								downList.expandGroup(_downExpandedGroup);

							}

							break;

						case 2:
							textView.setText(R.string.Commons_Loading);
							break;
						case 3:
							ExpandableListView finishList = (ExpandableListView) view;
							finishList.setCacheColorHint(0);
							if (finishList.getAdapter() == null) {
								// Only the finished list gets finishBtnListener and the true flag.
								finishAdapter = new DownloadListAdapter(context, finishItems, finishBtnListener, true);
								finishList.setAdapter(finishAdapter);
							} else {
								if (finishAdapter == null)
									finishAdapter = (DownloadListAdapter) finishList.getExpandableListAdapter();
								finishAdapter.setItems(finishItems);
							}
							if (finishAdapter != null) {
								textView.setText(R.string.DownloadListActivity_Empty);
								int groupCount = finishAdapter.getGroupCount();
								int _finishExpandedGroup = finishExpandedGroup >= groupCount ? 0 : finishExpandedGroup;
								finishList.expandGroup(_finishExpandedGroup);
							}
							break;
						case 4:
							// Expects a TextView in obj, a string resource in arg1 and a count in
							// arg2, and shows them as label(count).
							TextView tv = (TextView) msg.obj;
							if (tv != null) {
								tv.setText(getResources().getString(msg.arg1) + "(" + msg.arg2 + ")");
							}

							break;
						case 5://加载网址列表
							if (webView != null) {
								// The tag tracks setup. The worker sets 0 when it looks the view
								// up, meaning the clients still need installing, and 1 is stored
								// once they are. A null tag skips setup, but the page is still
								// loaded.
								if (webView.getTag() != null && !"1".equals(webView.getTag().toString())) {
									webView.isHHView = true;
									webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
									webView.setDownloadListener(new DownloadListener() {
										@Override
										public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
											// Makes the next page selection rebuild its page and
											// refresh the counts.
											pendingSwitch = true;
											// Nothing happens unless the SD card check passes.
											if (AppUtils.checkSdCardMounted(context)) {
												// Takes the text after filename=, skipping an
												// opening quote and stopping before the next quote.
												// Example: attachment; filename="dir/a.apk" yields
												// dir/a.apk, which lastPathSegment reduces to a.apk.
												String regex = "filename=\\\"?([^\\\"]+)";
												Pattern pattern = Pattern.compile(regex);
												String name = null;
												if (!TextUtils.isEmpty(contentDisposition)) {
													Matcher matcher = pattern.matcher(contentDisposition);
													if (matcher.find()) {
														name = lastPathSegment(matcher.group(1));
													}
												}

												// A stored entry for this URL and name blocks a new
												// download. The user is sent to DownloadsActivity,
												// opened on the finished tab (1) or the downloading
												// tab (0).
												DownloadItem item = DownloadDatabase.getInstance(context).getDownloadItem(url, name);

												if (item != null) {
													Toast.makeText(context, context.getString(R.string.download_taskexiststips), Toast.LENGTH_SHORT).show();
													Intent intent = new Intent(context, DownloadsActivity.class);
													intent.putExtra("EXTRA_ID_OPEN", item.isFinish() ? 1 : 0);
													context.startActivity(intent);
												} else {

													// When the header gives no usable name, the name is
													// taken from the URL.
													if (TextUtils.isEmpty(name))
														name = HttpHelper.getFileName(url);

													final String fileName = name;
													final String filePath = FileUtils.getDownloadDir().toString() + File.separator + fileName;

													// A file already at the target path needs
													// confirmation; confirming deletes it and
													// redownloads to the same path.
													if (FileUtils.fileExists(filePath)) {

														DialogInterface.OnClickListener deleteFileListener = new DialogInterface.OnClickListener() {

															@Override
															public void onClick(DialogInterface dialog, int which) {
																dialog.dismiss();
																File f = new File(filePath);
																f.delete();
																DownloadItem item = new DownloadItem(fileName, url, false, true, false);
																item.setFullLocalPath(filePath);
																Context applicationContext = context.getApplicationContext();
																DownloadTaskManager.getInstance(applicationContext).redownloadTask(item);
															}
														};

														AppUtils.showNoticeDialog(context, R.string.download_filetexiststips, R.string.download_redowntext, deleteFileListener);

													} else {

														// Otherwise a dialog names the file. Only the
														// positive button creates the item, starts the
														// download and shows a toast.
														CustomDialog.Builder builder = new CustomDialog.Builder(context);
														builder.setTitle(R.string.Commons_download).setTitleIcon(R.drawable.question)

															.setPositiveButton(R.string.Commons_download, new DialogInterface.OnClickListener() {

																@Override
																public void onClick(DialogInterface dialog, int which) {
																	dialog.dismiss();
																	DownloadItem item = new DownloadItem(fileName, url, filePath);

																	Context applicationContext = context.getApplicationContext();
																	DownloadTaskManager.getInstance(applicationContext).startDownload(item);
																	Toast.makeText(context, context.getString(R.string.Main_DownloadStartedMsg), Toast.LENGTH_SHORT)
																		.show();
																}
															}).setNegativeButton(R.string.Commons_Cancel,
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(DialogInterface dialog, int which) {
																		dialog.dismiss();
																	}
																});

														builder.message = context.getString(R.string.Commons_downloadtext, fileName);

														CustomDialog dialog = builder.create();
														dialog.show();

													}
												}

											}
										}

									});

									webView.setWebViewClient(new WebViewClient() {

										@SuppressWarnings("deprecation")
										@Override
										public boolean shouldOverrideUrlLoading(WebView view, String url) {
											// Every link is loaded inside this WebView and true is
											// returned, so no other app handles it. If loading
											// throws, false is returned.
											boolean retValue = false;
											try {
												view.loadUrl(url);
												retValue = true;
											} catch (Exception e) {
												Logger.logThrowableWithTag(TAG, e);
											}

											return retValue;
										}

										@Override
										public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
											super.onReceivedError(view, errorCode, description, failingUrl);
											// Blanks the page body with a script so the failed
											// page is hidden, then shows errorView; the next load
											// hides it again.
											view.loadUrl("javascript:document.body.innerHTML=\"\";");

											if (errorView != null) {
												if (errorView.getVisibility() != View.VISIBLE) {
													errorView.setVisibility(View.VISIBLE);
												}
											}
										}
									});

									webView.setWebChromeClient(new WebChromeClient() {

										@Override
										public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
											// The dialog cannot be cancelled, so the alert's
											// result is always confirmed; returning true tells
											// WebView the app answers it.
											new AlertDialog.Builder(context)
												.setTitle(R.string.Commons_JavaScriptDialog)
												.setMessage(message)
												.setPositiveButton(android.R.string.ok,
													new AlertDialog.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															result.confirm();
														}
													})
												.setCancelable(false)
												.create()
												.show();

											return true;
										}

										@Override
										public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
											// OK confirms and Cancel cancels; with cancelling
											// disabled, the result is always answered by one of
											// them.
											new AlertDialog.Builder(context)
												.setTitle(R.string.Commons_JavaScriptDialog)
												.setMessage(message)
												.setPositiveButton(android.R.string.ok,
													new AlertDialog.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															result.confirm();
														}
													})
												.setNegativeButton(android.R.string.cancel,
													new AlertDialog.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															result.cancel();
														}
													})
												.setCancelable(false)
												.create()
												.show();

											return true;
										}

										@Override
										public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
											boolean isCallExtension = false;

											// Prompts starting with this 10-character prefix are
											// calls to the bridge, not prompts for the user.
											if (message.startsWith("A23jScall_")) {
												isCallExtension = true;
											}

											if (isCallExtension) {
												// Drops the 10-character prefix, leaving the
												// extension name.
												String extensionName = message.substring(10);
												try {
													// The bridge lives in a static field on MainActivity
													// and is created on first use.
													if (MainActivity.activePopup == null){
														MainActivity.activePopup = new JsBridge(MainActivity.instance);
													}
													String retVal = MainActivity.activePopup.dispatch(url, extensionName, defaultValue);
													result.confirm(retVal);
												} catch (Exception e) {
													Logger.logThrowableWithTag(TAG, e);
													// A failing call still answers the prompt, with
													// null, so the prompt always gets a result.
													result.confirm(null);
												}
											} else {

												// Ordinary prompts show the message and an input
												// prefilled with the default value. OK returns the
												// typed text, while Cancel or back cancels.
												LayoutInflater factory = LayoutInflater.from(context);
												final View v = factory.inflate(R.layout.javascript_prompt_dialog, null);
												((TextView) v.findViewById(R.id.JavaScriptPromptMessage)).setText(message);
												((EditText) v.findViewById(R.id.JavaScriptPromptInput)).setText(defaultValue);

												new AlertDialog.Builder(context)
													.setTitle(R.string.Commons_JavaScriptDialog)
													.setView(v)
													.setNegativeButton(
														android.R.string.cancel,
														new AlertDialog.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																result.cancel();
															}
														})
													.setPositiveButton(
														android.R.string.ok,
														new AlertDialog.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																String value = ((EditText) v.findViewById(R.id.JavaScriptPromptInput)).getText().toString();
																result.confirm(value);
															}
														})
													.setOnCancelListener(
														new DialogInterface.OnCancelListener() {
															@Override
															public void onCancel(DialogInterface dialog) {
																result.cancel();
															}
														})
													.show();
											}
											return true;
										}
									});

									// Stored after the clients are installed, so a later tag check
									// finds 1 and skips this block.
									webView.setTag(1);

								}

								// Clears a previous error before loading the page again.
								if (errorView != null) {
									if (errorView.getVisibility() != View.GONE) {
										errorView.setVisibility(View.GONE);
									}
								}
								// The page is reloaded every time page 2 is set up.
								webView.loadUrl("http://m.site.example/hotdown/");

							}//end if

							break;
					}
				}

			};

			@Override
			public final void run() {
				try {
					switch (id) {
						case 0:
							uiHandler.sendEmptyMessage(0);
							downItems = null;
							try {
								downItems = DownloadDatabase.getInstance(context).getDownloadItemList(false);
							} catch (Exception e) {
								Logger.logThrowableWithTag(TAG, e);
							}

							uiHandler.sendEmptyMessage(1);
							break;

						case 1:
							uiHandler.sendEmptyMessage(2);
							finishItems = null;
							try {
								finishItems = DownloadDatabase.getInstance(context)
									.getDownloadItemList(true);

							} catch (Exception e) {
								Logger.logThrowableWithTag(TAG, e);
							}

							uiHandler.sendEmptyMessage(3);
							break;

						case 2:
							try {
								// Without webPage, webView stays null and message 5 does nothing.
								if (webPage != null && webView == null) {
									webView = (CustomWebView) webPage.findViewById(R.id.webview);
									// Tag 0 tells the handler this view still needs its clients
									// installed.
									webView.setTag(0);
								}

								uiHandler.sendEmptyMessage(5);
							} catch (Exception e) {
								Logger.logThrowableWithTag(TAG, e);
							}
							break;

					}
				} catch (Exception e) {
					Logger.logThrowableWithTag(TAG, e);
				}
			}
		}).start();
	}

	/**
	 * Keeps only the part after the last / or \, trimmed, so a header name cannot name another
	 * folder. Example: a/b\c.apk gives c.apk. An empty result, . or .. gives null, and the caller
	 * then falls back to the URL's name.
	 */
	private static String lastPathSegment(String name) {
		if (name == null) {
			return null;
		}
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
		if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
			return null;
		}
		return base;
	}

	/**
	 * Keeps one group open per list: expanding a group records its index for the matching tab and
	 * collapses every other group. Nothing happens while the list has no adapter.
	 */
	private void setupGroupExpand(final ExpandableListView listView, final boolean isFinishTab) {
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public final void onGroupExpand(int groupPosition) {

				DownloadListAdapter adapter = (DownloadListAdapter) listView.getExpandableListAdapter();
				if(adapter != null) {
					if(isFinishTab) {
						finishExpandedGroup = groupPosition;
					} else {
						downExpandedGroup = groupPosition;
					}

					int lastPosition = adapter.getGroupCount();
					for(int i = 0; i < lastPosition; i++) {
						if(groupPosition != i) {
							listView.collapseGroup(i);
						}
					}//end for
				}
			}//onGroupExpand end;

		});
	}

	public OnClickListener getOnFinishBtnClickListener() {
		return finishBtnListener;
	}

	public void setOnFinishBtnClickListener(OnClickListener listener) {
		finishBtnListener = listener;
	}

	/**
	 * 根据点击的标题设置当前的viewpager
	 */
	public final class TabTouchListener implements OnTouchListener {

		public TabTouchListener() {
		}

		/**
		 * On touch-down, reads the page index from the tab's tag, which must be a numeric string
		 * such as "1", then moves the cursor and switches the pager. Other actions return false.
		 */
		@Override
		public final boolean onTouch(View v, MotionEvent e) {
			boolean rt = false;
			if(v != null && e.getAction() == MotionEvent.ACTION_DOWN) {
				int curr = Integer.valueOf(v.getTag().toString());
				setCursorImg(curr);
				viewPager.setCurrentItem(curr);
				rt = true;
			}
			return rt;
		}
	}

	/**
	 * 容器适配器
	 */
	public final class DownloadPagerAdapter extends PagerAdapter {

		/**
		 * A view's position here is also the id given to setupPage, so the order must be download
		 * list, finished list, web page.
		 */
		private ArrayList<View> pageViews;

		public DownloadPagerAdapter(ArrayList<View> viewsToLoad) {
			pageViews = viewsToLoad;
		}

		/**
		 * 获取当前窗体界面数
		 */
		@Override
		public final int getCount() {
			return pageViews.size();
		}

		/**
		 * 判断是否由对象生成界面
		 */
		@Override
		public final boolean isViewFromObject(View view, Object obj) {
			// Each page's key object is its own view, as returned by instantiateItem.
			return view == obj;
		}

		/**
		 * 是从ViewGroup中移出当前View
		 */
		@Override
		public final void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		/**
		 * 返回一个对象
		 */
		@Override
		public final Object instantiateItem(View container, int position) {
			// Whenever the pager creates a page, it is rebuilt and reloaded and the tab counts are
			// refreshed, so a page recreated after being destroyed shows current data.
			View v = pageViews.get(position);

			setupPage(v, position);
			refreshDownloadCounts();
			((ViewPager) container).addView(v);
			return v;
		}
	}

}
