/*
 * Coordinates downloads. startDownload and queueDownload start a DownloadStarter thread, which
 * probes the URL the first time it is seen, splits the file into byte ranges saved in
 * DownloadDatabase, registers a DownloadMsg in downloadMessages and offers a DownloadInfo to
 * DownloadQueue. Progress and results come back as message codes on the main-looper handler given
 * to each DownloadInfo, and the handler turns them into EventBus events, notifications and
 * listener callbacks. Pause, cancel and redownload each run on their own thread: they ask the pool
 * to pause the URL, poll hasTask every 300 ms until the URL is gone, then drop the queued entry
 * and database rows. Most state is static and shared across threads, and downloadQueue is set only
 * by getInstance.
 */
package com.melrilor.ui.components;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.android.smbrowser52.R;
import com.melrilor.HHApp;
import com.melrilor.event.EventBus;
import com.melrilor.util.AppUtils;
import com.melrilor.util.DownloadQueue;
import com.melrilor.util.FileUtils;
import com.melrilor.util.HttpHelper;
import com.melrilor.util.Logger;
import com.melrilor.util.TimeUtils;
import com.melrilor.entity.DownloadInfo;
import com.melrilor.entity.DownloadInfoTask;
import com.melrilor.entity.DownloadItem;
import com.melrilor.entity.DownloadMsg;
import com.melrilor.model.DownloadDatabase;
import com.melrilor.model.PluginDatabase;
import com.melrilor.model.items.PluginItem;
import com.melrilor.ui.activities.DownloadsActivity;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.download.DownloadManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DownloadTaskManager {
	static final String TAG = DownloadTaskManager.class.getSimpleName();
	/**
	 * Created lazily by ensureNotificationManager from the singleton's context, so it is null
	 * until the first notification call and static helpers check it before use.
	 */
	static NotificationManagerCompat notificationManager = null;
	/**
	 * Per-URL DownloadMsg shared by the starter threads, the main-thread handler and the progress
	 * threads. The synchronized map makes single get, put and remove calls atomic, and compsize
	 * updates also lock the DownloadMsg itself.
	 */
	static Map<String, DownloadMsg> downloadMessages = Collections.synchronizedMap(new HashMap<String, DownloadMsg>());
	/**
	 * Singleton set by getInstance; the handler skips all notification work while it is null.
	 */
	static DownloadTaskManager instance;
	/**
	 * Pool built in getInstance. Its tasksByUrl map is what hasTask and hasActiveTasks read, so
	 * both return false before getInstance has run.
	 */
	private static DownloadManager downloadQueue;
	private static int maxThreads = 8;
	/**
	 * Number of byte ranges a download is split into when the server accepts range requests;
	 * otherwise one range covers the whole file.
	 */
	private static int splitCount = 3;
	/**
	 * Checked before every notification call in the handler, so turning it off stops new
	 * notifications but does not cancel existing ones.
	 */
	private static boolean notificationsEnabled = true;
	Context context;
	/**
	 * Registered lazily the first time handleCompletedFile installs without asking; it stays
	 * non-null afterwards, so registration happens only once.
	 */
	private static BroadcastReceiver packageReceiver = null;
	private static IntentFilter packageFilter = null;

	/**
	 * Runs on a fresh thread for each start request. It turns a DownloadItem into a DownloadInfo,
	 * either by probing and splitting the file on first sight or by reloading the saved ranges,
	 * then enqueues it.
	 */
	private final class DownloadStarter implements Runnable {
		Handler handler;
		DownloadItem item;

		public DownloadStarter(Handler msgHandler, DownloadItem downItem) {
			handler = msgHandler;
			item = downItem;
		}

		@Override
		public final void run() {
			try {
				if (item != null) {
					DownloadInfo downloadInfo = null;
					List<DownloadInfoTask> downloadInfoTasks = null;

					// compeletesize sums the bytes already written across all ranges and filesize
					// is the total; both stay 0 when probing yields no size.
					int compeletesize = 0;
					int filesize = 0;

					if (item != null && item.getUrl() != null) {
						downloadInfo = new DownloadInfo();

						String downUrl = item.getUrl();
						String localFullPath = item.getFullLocalPath();
						// The download counts as new when the database holds no range rows for
						// this URL.
						boolean isFirst = DownloadDatabase.getInstance(context).hasDownloadInfo(item.getUrl()) ? false
								: true;
						if (isFirst) {
							// The item row is saved before the network probe, so it exists even
							// when the probe yields no size.
							DownloadDatabase.getInstance(context)
									.saveDownloadItem(item);
							// probeFileInfo may rename image files that have no extension, so the
							// local path is read again afterwards.
							item = DownloadTaskManager.probeFileInfo(item);
							localFullPath = item.getFullLocalPath();

							filesize = item.getFileSize();
							int targetThreads = item.isAllowRangs() ? splitCount
									: 1;
							if (filesize > 0) {
								// For example, 10 bytes split into 3 ranges gives blocks 3 and
								// ranges 0-2, 3-5 and 6-9.
								int blocks = filesize / targetThreads;
								downloadInfoTasks = new ArrayList<DownloadInfoTask>();
								for (int i = 0; i < targetThreads - 1; i++) {
									DownloadInfoTask downloadTask = new DownloadInfoTask(
											i, i * blocks, (i + 1) * blocks - 1,
											0, downUrl, localFullPath);
									downloadInfoTasks.add(downloadTask);
								}
								// The last part also takes the remainder of the division
								DownloadInfoTask downloadTask = new DownloadInfoTask(
										targetThreads - 1,
										(targetThreads - 1) * blocks,
										filesize - 1, 0, downUrl,
										localFullPath);
								downloadInfoTasks.add(downloadTask);
								DownloadDatabase.getInstance(context)
										.saveDownloadInfos(downloadInfoTasks);
								compeletesize = 0;
								item.setCompeleteSize(compeletesize);
								item.setFileSize(filesize);
								DownloadDatabase.getInstance(context)
										.saveDownloadItem(item);
							}
						} else {
							downloadInfoTasks = DownloadDatabase.getInstance(
									context).getDownloadInfos(downUrl);
							Logger.logWarning(TAG, "not isFirst size="
									+ downloadInfoTasks.size());
							for (DownloadInfoTask task : downloadInfoTasks) {
								compeletesize += task.getCompeleteSize();
								filesize += task.getEndPos()
										- task.getStartPos() + 1;
							}
						}
						// With no known size, downloadInfo gets no URL, and that sends the error
						// path further down.
						if (filesize > 0) {
							Random r = new Random();
							// A random int becomes this download's notification id. It can be
							// negative, in which case cancelTask, redownloadTask and
							// PackageInstallReceiver skip cancelling it.
							int notifi = r.nextInt();
							// Stores the summed size so the item's completed count matches its
							// ranges.
							DownloadDatabase.getInstance(context)
									.setCompleteSize(downUrl, compeletesize);
							Logger.logWarning(TAG, "filesize:" + filesize
									+ " compeleteSize:" + compeletesize);
							downloadInfo.setNotificationId(notifi);
							downloadInfo.setFileSize(filesize);
							downloadInfo.setCompeleteSize(compeletesize);
							downloadInfo.setDownUrl(downUrl);
							downloadInfo.setChildDownInfos(downloadInfoTasks);
						}
					}

					// The message is stored in downloadMessages before the URL check below, so an
					// error sent for a failed probe still finds it and reaches the item's
					// listener.
					DownloadMsg msg = new DownloadMsg();

					msg.filename = item.getFileName();
					msg.url = item.getUrl();
					msg.fullpath = item.getFullLocalPath();
					msg.compsize = downloadInfo.getCompeleteSize();
					msg.nofiy_id = downloadInfo.getNotificationId();
					msg.fileSize = downloadInfo.getFileSize();
					msg.urlfilename = HttpHelper.getFileName(msg.url);
					// noAsk is also forced on for URLs that HttpHelper.isHuohouUrl accepts;
					// handleCompletedFile then installs directly instead of showing a dialog.
					msg.noAsk = item.isNoAsk() || HttpHelper.isHuohouUrl(msg.url);
					msg.noTips = item.isNoTips();
					msg.mOnDownloadListener = item.getOnDownloadListener();
					downloadMessages.put(msg.url, msg);

					downloadInfo.setMyContext(context);
					downloadInfo.setMsgHandler(handler);

					DownloadQueue queue = DownloadQueue.InstanceHolder.getInstance();
					String queuedUrl = downloadInfo.getDownUrl();
					// A null URL means sizing failed; code 6 is what the handler turns into
					// EVT_DOWNLOAD_ON_ERROR.
					if (queuedUrl == null) {
						Message errMsg = Message.obtain();
						errMsg.what = 6;
						errMsg.obj = msg.url;
						handler.sendMessage(errMsg);
						return;
					}
					// taskUrls stops the same URL from being queued twice, and taskMap lets
					// removeQueuedInfo find the DownloadInfo by URL later.
					if (!queue.taskUrls.contains(queuedUrl)) {
						queue.taskUrls.add(queuedUrl);
						queue.taskQueue.offer(downloadInfo);
						queue.taskMap.put(downloadInfo.getDownUrl(), downloadInfo);
					}
				}
			} catch (Exception e) {
				// Failures here are only logged.
				Logger.logThrowableWithTag(TAG, e);
			}
		}
	}

	public static interface DownloadListener2 {
		public void onProgress(int progress, int total);

		public void onFinished();

		public void onError();
	}
	/**
	 * When noAsk is set, this makes sure the package receiver is registered. If the URL belongs to
	 * a plugin with no referer, it records the APK's package name as that referer, so
	 * PackageInstallReceiver can match the later install broadcast; it then installs the APK.
	 * Otherwise it only shows the install dialog.
	 */
	public static void handleCompletedFile(Context context, DownloadMsg dmsg) {
		if (dmsg.noAsk) {
			if (packageReceiver == null) {
				packageReceiver = new PackageInstallReceiver();
				packageFilter = new IntentFilter();
				packageFilter.addDataScheme("package");
				packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
				packageFilter
						.addAction("android.intent.action.PACKAGE_REPLACED");
				HHApp.getInstance().registerReceiver(packageReceiver, packageFilter);
			}
			PluginItem pl = PluginDatabase.getInstance(HHApp.getInstance()).findByUrl(
					dmsg.url);
			if (pl != null) {
				// The referer is filled in only once; an existing value is kept.
				if (TextUtils.isEmpty(pl.referer)) {
					PackageInfo apkInfo = AppUtils.getApkInfo(HHApp.getInstance(),
							dmsg.fullpath);
					PluginDatabase.getInstance(HHApp.getInstance()).updateReferer(pl.id,
							apkInfo.packageName);
				}
			}
			AppUtils.installApk(context, dmsg.fullpath);
		} else {
			AppUtils.showInstallDialog(context, dmsg.filename);
		}
	}

	/**
	 * Runs on the main looper. Codes: 1 start, 2 progress with a byte delta in arg1, 3 paused, 5
	 * finished, 6 error, 1001 list refresh with filter in arg1, 1002 notification progress, 1004
	 * plugin installed.
	 */
	static Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			String downurl = null;
			switch (msg.what) {
			case 1:
				downurl = (String) msg.obj;
				EventBus.InstanceHolder
						.getInstance()
						.dispatch(
								"EVT_DOWNLOAD_ON_START",
								new DownloadMsg(downurl, msg.what, msg.arg1,
										msg.arg2));
				if (notificationsEnabled && instance != null) {
					instance.startProgressNotific(downurl);
				}
				break;
			case 2:
				downurl = (String) msg.obj;
				EventBus.InstanceHolder.getInstance().dispatch(
						"EVT_DOWNLOAD_ON_PROGRESS",
						new DownloadMsg(downurl, msg.what, msg.arg1));
				// arg1 is the bytes added since the last message, not a running total, so it is
				// added to compsize.
				final String url = downurl;
				final int delta = msg.arg1;
				// Each progress message gets its own thread. The lock on dmsg keeps concurrent
				// increments from being lost, and the listener is called from this worker thread,
				// not the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							DownloadMsg dmsg = downloadMessages == null ? null
									: downloadMessages.get(url);
							if (dmsg != null) {
								boolean updateUI = true;
								synchronized (dmsg) {
									dmsg.compsize += delta;
									long current = System.currentTimeMillis();
									// Report progress at most every 500 ms, or once complete
									boolean timeToUpate = dmsg.uptime + 500 < current;
									boolean completed = dmsg.compsize >= dmsg.fileSize;
									// For example, with uptime 1000, an update at 1400 is dropped
									// unless the file is complete, while one at 1501 is reported
									// and becomes the new uptime.
									updateUI = timeToUpate || completed;
									if (updateUI) {
										dmsg.uptime = current;
									}
								}
								if (dmsg.mOnDownloadListener != null
										&& updateUI) {
									dmsg.mOnDownloadListener.onProgress(
											dmsg.compsize, dmsg.fileSize);
								}
							}
						} catch (Exception e) {
							Logger.logThrowableWithTag(TAG, e);
						}
					}
				}).start();
				break;
			case 5:
				downurl = (String) msg.obj;
				DownloadMsg dmsg = downloadMessages == null ? null
						: downloadMessages.get(downurl);
				// The notification is updated before the entry is removed below, because
				// cancelOrCompleteNotification looks it up by URL and returns early without it.
				if (notificationsEnabled && instance != null) {
					instance.cancelOrCompleteNotification(msg.what, downurl);
				}
				if (dmsg != null) {
					EventBus.InstanceHolder.getInstance().dispatch(
							"EVT_DOWNLOAD_ON_FINISHED", dmsg);
					downloadMessages.remove(downurl);
					if (!TextUtils.isEmpty(dmsg.fullpath)) {
						String type;
						type = FileUtils.getMimeType(new File(dmsg.fullpath));
						// Only image, video and audio files are passed to FileUtils.scanFile.
						if (!TextUtils.isEmpty(type)) {
							if (type.startsWith("image")
									|| type.startsWith("video")
									|| type.startsWith("audio")) {
								FileUtils.scanFile(HHApp.getInstance(), dmsg.fullpath);
							}
						}
						final String path = dmsg.fullpath;
						if (!TextUtils.isEmpty(path) && path.endsWith(".apk")) {
							AppUtils.submitTask(new Runnable() {

								@Override
								public void run() {
									try {
										String type = FileUtils.getMimeType(new File(
												path));
										if (!TextUtils.isEmpty(type)) {
											if (type.startsWith("image")
													|| type.startsWith("video")
													|| type.startsWith("audio")) {
												FileUtils.scanFile(HHApp.getInstance(), path);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
					// Nothing happens here while DownloadsActivity is on top. Otherwise .apk files
					// go through handleCompletedFile, with MainActivity.instance as the context.
					if (AppUtils.isTopActivity(HHApp.getInstance(),
							DownloadsActivity.class)) {
					} else {
						if (dmsg.filename.endsWith(".apk")) {
							handleCompletedFile(MainActivity.instance, dmsg);
						}
					}
					if (dmsg.mOnDownloadListener != null) {
						// If throttled progress left compsize short, it is forced to fileSize and
						// reported once more, so listeners see a full bar before onFinished.
						if (dmsg.compsize < dmsg.fileSize) {
							synchronized (dmsg) {
								dmsg.compsize = dmsg.fileSize;
							}
							dmsg.mOnDownloadListener.onProgress(dmsg.compsize,
									dmsg.fileSize);
						}
						dmsg.mOnDownloadListener.onFinished();
					}
					AppUtils.showExpNotice(27);
				}

				break;
			case 6:
				downurl = (String) msg.obj;
				EventBus.InstanceHolder.getInstance().dispatch(
						"EVT_DOWNLOAD_ON_ERROR",
						new DownloadMsg(downurl, msg.what));
				if (notificationsEnabled && instance != null) {
					instance.cancelOrCompleteNotification(msg.what, downurl);
				}
				// On error the entry stays in downloadMessages, so resumeTask can rebuild the item
				// from it.
				dmsg = downloadMessages == null ? null : downloadMessages
						.get(downurl);
				if (dmsg != null && dmsg.mOnDownloadListener != null) {
					dmsg.mOnDownloadListener.onError();
				}
				break;
			case 3:
				downurl = (String) msg.obj;
				EventBus.InstanceHolder.getInstance().dispatch(
						"EVT_DOWNLOAD_ON_PAUSE",
						new DownloadMsg(downurl, msg.what));
				if (notificationsEnabled && instance != null) {
					instance.cancelOrCompleteNotification(msg.what, downurl);
				}
				dmsg = downloadMessages == null ? null : downloadMessages
						.get(downurl);
				if (dmsg != null && dmsg.mOnDownloadListener != null) {
				}
				break;
			// Sent by sendRefreshMessage with a 100 ms delay; arg1 is forwarded as the event
			// payload.
			case 1001:
				Object data = msg.obj;
				EventBus.InstanceHolder.getInstance().dispatch(
						"EVT_DOWNLOAD_ON_RQ_UI", msg.arg1);
				break;
			case 1002:
				downurl = (String) msg.obj;
				int percent = msg.arg1;
				// updateNotification works out the percentage again from the stored sizes.
				if (notificationsEnabled && instance != null) {
					instance.updateNotification(downurl);
				}
				break;
			case 1004:
				// Posted by PackageInstallReceiver after a tracked plugin is installed; it reloads
				// the plugin list and shows that plugin's icon.
				final PluginItem plugin = (PluginItem) msg.obj;
				MainActivity.instance.loadPluginList(false);
				MainActivity.instance.showPluginIcon(plugin);
				break;
			}
		}
	};

	/**
	 * True while the pool's tasksByUrl still holds the URL. The pause, cancel and redownload loops
	 * poll this until workers release the URL.
	 */
	public static boolean hasTask(String url) {
		boolean bool = false;
		if (downloadQueue != null) {
			bool = downloadQueue.tasksByUrl.get(url) != null;
			Logger.logWithTag(DownloadManager.TAG, url + " checkTask :" + bool);
		}
		return bool;
	}

	public static boolean hasActiveTasks() {
		boolean bool = false;
		if (downloadQueue != null && downloadQueue.tasksByUrl != null) {
			bool = downloadQueue.tasksByUrl.size() > 0;
		}
		return bool;
	}

	public static void cancelAllNotifications() {
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}

	private DownloadTaskManager(Context context) {
		this.context = context;
	}

	/**
	 * The first call fixes the context for the singleton and later contexts are ignored. It also
	 * builds the pool and starts its queue-poller and finish-checker threads.
	 */
	public static DownloadTaskManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadTaskManager(context);
			DownloadManager pool = new DownloadManager(maxThreads);
			downloadQueue = pool;
			// Start the pool's worker threads once
			if (pool.queueThread == null) {
				pool.queueThread = new Thread(pool.new QueuePoller());
				pool.queueThread.start();
				new Thread(pool.new FinishChecker()).start();
			}
		}
		return instance;
	}

	public static void setNotificationsEnabled(boolean enabled) {
		notificationsEnabled = enabled;
	}

	final void ensureNotificationManager() {
		if (notificationManager == null) {
			notificationManager = NotificationManagerCompat.from(context);
		}
	}

	/**
	 * Maps code 3 to cancelled, 5 to complete and 6 to aborted; any other code leaves the title
	 * null. Only completion opens the finished tab (1) of the downloads page; the others open tab
	 * 0.
	 */
	private void cancelOrCompleteNotification(int what, String url) {
		ensureNotificationManager();
		DownloadMsg msg = downloadMessages.get(url);
		if (msg == null || msg.noTips) {
			return;
		}
		String title = null;
		String rText = msg.filename;
		boolean action = false;
		switch (what) {
		case 3:
			title = context
					.getString(R.string.DownloadNotification_DownloadCanceled);
			action = false;
			break;
		case 5:
			title = context
					.getString(R.string.DownloadNotification_DownloadComplete);
			action = true;
			break;
		case 6:
			title = context
					.getString(R.string.DownloadNotification_DownloadAborted);
			action = false;
			break;
		}
		// Fixed at 100 of 100, so every final state shows a full bar.
		int fileSize = 100;
		int compeletesize = 100;
		NotificationCompat.Builder nb = buildNotification(msg, title, rText,
				fileSize, compeletesize);
		nb.setContentIntent(createOpenDownloadsIntent(action ? 1 : 0));
		notificationManager.notify(msg.nofiy_id, nb.build());
	}

	/**
	 * Reuses the builder stored on the DownloadMsg, so each update changes the same builder, and
	 * notify with the same id replaces the earlier notification.
	 */
	private NotificationCompat.Builder buildNotification(DownloadMsg msg,
			String title, String rText, int fileSize, int compeletesize) {
		if (msg.notifBuilder == null) {
			msg.notifBuilder = new NotificationCompat.Builder(context);
		}
		msg.notifBuilder
				.setContentTitle(title)
				.setContentText(rText)
				.setLargeIcon(
						((BitmapDrawable) context.getResources().getDrawable(
								R.mipmap.ic_launcher)).getBitmap())
				.setProgress(fileSize, compeletesize, false)
				.setSmallIcon(R.drawable.download_anim)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_LIGHTS);
		return msg.notifBuilder;
	}

	/**
	 * EXTRA_ID_OPEN picks the downloads tab. Because every call uses request code 0 with
	 * FLAG_UPDATE_CURRENT, all these intents share one PendingIntent whose extra is replaced by
	 * the latest call.
	 */
	private PendingIntent createOpenDownloadsIntent(int openTab) {
		Intent openItem = new Intent(context.getApplicationContext(),
				DownloadsActivity.class);
		openItem.putExtra("EXTRA_ID_OPEN", openTab);
		return PendingIntent.getActivity(context.getApplicationContext(), 0,
				openItem, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void updateNotification(String url) {
		ensureNotificationManager();
		if (notificationManager != null) {
			DownloadMsg msg = downloadMessages.get(url);
			if (msg == null || msg.noTips) {
				return;
			}
			// For example, 2500 of 10000 bytes gives 25, shown as "(25%)" after the title.
			int progress = (int) (msg.compsize / (double) msg.fileSize * 100);
			String title = context
					.getString(R.string.DownloadNotification_DownloadInProgress);
			title += " (" + progress + "%)";
			String rText = msg.filename;
			NotificationCompat.Builder nb = buildNotification(msg, title, rText,
					msg.fileSize, msg.compsize);
			nb.setContentIntent(createOpenDownloadsIntent(0));
			notificationManager.notify(msg.nofiy_id, nb.build());
		}
	}

	/**
	 * Like buildNotification but without a progress bar; it is shown when the handler receives the
	 * start code.
	 */
	private void startProgressNotific(String downUrl) {
		DownloadMsg msg = downloadMessages.get(downUrl);
		if (msg == null || msg.noTips) {
			return;
		}
		String title = context
				.getString(R.string.DownloadNotification_DownloadStart);
		String rText = msg.filename;
		if (msg.notifBuilder == null) {
			msg.notifBuilder = new NotificationCompat.Builder(context);
		}
		msg.notifBuilder
				.setContentTitle(title)
				.setContentText(rText)
				.setLargeIcon(
						((BitmapDrawable) context.getResources().getDrawable(
								R.mipmap.ic_launcher)).getBitmap())
				.setSmallIcon(R.drawable.download_anim)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_LIGHTS);
		NotificationCompat.Builder nb = msg.notifBuilder;
		nb.setContentIntent(createOpenDownloadsIntent(0));
		ensureNotificationManager();
		notificationManager.notify(msg.nofiy_id, nb.build());
	}

	/**
	 * The URL is removed from taskUrls only when its DownloadInfo is still waiting in taskQueue;
	 * the taskMap entry is left in place.
	 */
	private static void removeQueuedInfo(String url) {
		DownloadQueue queue = DownloadQueue.InstanceHolder.getInstance();
		DownloadInfo info = queue.taskMap.get(url);
		if (info != null && queue.taskQueue.contains(info)) {
			queue.taskQueue.remove(info);
			queue.taskUrls.remove(url);
		}
	}

	/**
	 * A single GET reads Content-Type, Content-Length and Accept-Ranges; identity encoding keeps
	 * the length equal to the raw byte count. The local file is pre-sized to that length so range
	 * writers can write at their offsets. On any exception the error is logged, and the item
	 * returns with whatever size was read, 0 if the connection failed.
	 */
	private static DownloadItem probeFileInfo(DownloadItem item) {
		boolean allowRange = false;
		HttpURLConnection connection = null;
		String contentType = null;
		int fileSize = 0;
		try {
			connection = HttpHelper.openConnection2(item.getUrl());
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept-Encoding", "identity");

			connection.connect();

			contentType = connection.getContentType();

			fileSize = connection.getContentLength();
			// Ranges are decided before the Accept-Length fallback below, so a size found only
			// through that header never enables splitting.
			allowRange = fileSize > 0
					&& "bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"));

			item.setAllowRangs(allowRange);
			if (fileSize < 0) {
				fileSize = connection.getHeaderFieldInt("Accept-Length", 0);
			}
			File sfile = new File(item.getFullLocalPath());

			// Images without an extension get a generated .jpg name
			if (!TextUtils.isEmpty(contentType)
					&& contentType.startsWith("image")) {
				// An index of 0 or less means the name has no dot, or only a leading one as in
				// ".hidden".
				if (sfile.getName().indexOf('.') <= 0) {
					item.setFileName(TimeUtils.getTimeString() + ".jpg");
					String fullpath = sfile.getParentFile().getAbsolutePath()
							+ File.separator + TimeUtils.getTimeString() + ".jpg";
					item.setFullLocalPath(fullpath);
					sfile = new File(fullpath);
				}
			}

			if (!sfile.exists()) {
				sfile.createNewFile();
			}
			if (fileSize > 0) {
				// "rwd" mode writes content changes straight to storage.
				RandomAccessFile raf = new RandomAccessFile(sfile, "rwd");
				raf.setLength(fileSize);
				raf.close();
			}
			connection.disconnect();
		} catch (Exception e) {
			Logger.logThrowableWithTag(TAG, e);
		}
		item.setFileSize(fileSize);
		return item;
	}

	public static void init() {
	}

	/**
	 * Decision chain: if isReDownTips is false, redownload at once. A task already running opens
	 * tab 0. An existing database record opens tab 1 if finished, otherwise tab 0. Only a new URL
	 * starts a DownloadStarter.
	 */
	public final void startDownload(DownloadItem item) {
		if (item != null && !TextUtils.isEmpty(item.getUrl())) {
			if (!item.isReDownTips()) {
				redownloadTask(item);
				return;
			}
			if (hasTask(item.getUrl())) {
				openDownloadsPage(0);
				return;
			}
			DownloadItem i = DownloadDatabase.getInstance(context)
					.getDownloadItem(item.getUrl(), item.getFileName());
			if (i != null) {
				openDownloadsPage(i.isFinish() ? 1 : 0);
				return;
			}
			new Thread(new DownloadStarter(handler, item)).start();
		}
	}

	private void openDownloadsPage(int tab) {
		Intent intent = new Intent(context, DownloadsActivity.class);
		intent.putExtra("EXTRA_ID_OPEN", tab);
		context.startActivity(intent);
	}

	/**
	 * Makes no checks of its own; the taskUrls test in DownloadStarter keeps duplicates out of the
	 * queue.
	 */
	public final void queueDownload(DownloadItem item) {
		new Thread(new DownloadStarter(handler, item)).start();
	}

	/**
	 * The database state and pause message are written only after polling shows the pool has let
	 * go of the URL.
	 */
	public final void pauseTask(final String url) {
		Logger.logWithTag(TAG, "pauseTask url:" + url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					downloadQueue.pauseTasks(url);
					do {
						Thread.sleep(300);
					} while (hasTask(url));
					removeQueuedInfo(url);
					DownloadDatabase.getInstance(context).setState(url, 3);
					if (handler != null) {
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = url;
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					Logger.logThrowableWithTag(TAG, e);
				}
			}
		}).start();
	}

	/**
	 * Prefers the in-memory DownloadMsg, then the database row, then the given item. Saved range
	 * rows make DownloadStarter take the resume path and keep completed bytes.
	 */
	public final void resumeTask(DownloadItem item) {
		if (item != null && !TextUtils.isEmpty(item.getUrl())) {
			DownloadMsg o = (DownloadMsg) downloadMessages.get(item.getUrl());
			DownloadItem itemResume = null;
			if (o != null) {
				itemResume = new DownloadItem(o);
			} else {
				itemResume = DownloadDatabase.getInstance(context)
						.getDownloadItem(item.getUrl(), item.getFileName());
			}
			itemResume = itemResume != null ? itemResume : item;
			queueDownload(itemResume);
		}
	}

	/**
	 * Same wait as pauseTask, but it also deletes the range and item rows, refreshes the list and
	 * cancels the notification. The notification is cancelled before the DownloadMsg is removed,
	 * because its id is read from that entry.
	 */
	public final void cancelTask(final String downurl) {
		if (downurl != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						downloadQueue.pauseTasks(downurl);
						do {
							Thread.sleep(300);
						} while (hasTask(downurl));
						removeQueuedInfo(downurl);

						DownloadDatabase.getInstance(context)
								.deleteDownloadInfo(downurl);
						DownloadDatabase.getInstance(context).deleteListByUrl(
								downurl);
						sendRefreshMessage(-1);
						if (instance != null) {
							instance.ensureNotificationManager();
							if (notificationManager != null) {
								DownloadMsg o = downloadMessages.get(downurl);
								if (o != null && o.nofiy_id >= 0) {
									notificationManager.cancel(o.nofiy_id);
								}
							}
						}
						downloadMessages.remove(downurl);
					} catch (Exception e) {
						Logger.logThrowableWithTag(TAG, e);
					}
				}
			}).start();
		}
	}

	/**
	 * The 100 ms delay lets callers finish their database changes before the list reloads. Delete
	 * and cancel pass -1 and redownload passes 0.
	 */
	static void sendRefreshMessage(int filter) {
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = 1001;
			msg.arg1 = filter;
			handler.sendMessageDelayed(msg, 100);
		}
	}

	/**
	 * Does the same cleanup as cancelTask, then queues the original item. With its range rows
	 * gone, DownloadStarter treats it as new and probes again.
	 */
	public final void redownloadTask(final DownloadItem item) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String downUrl = item == null ? null : item.getUrl();
					if (!TextUtils.isEmpty(downUrl)) {
						downloadQueue.pauseTasks(downUrl);
						do {
							Thread.sleep(300);
						} while (hasTask(downUrl));
						removeQueuedInfo(downUrl);
						DownloadDatabase.getInstance(context)
								.deleteDownloadInfo(downUrl);
						DownloadDatabase.getInstance(context).deleteListByUrl(
								downUrl);
						if (instance != null) {
							instance.ensureNotificationManager();
							if (notificationManager != null) {
								DownloadMsg o = downloadMessages.get(downUrl);
								if (o != null && o.nofiy_id >= 0) {
									notificationManager.cancel(o.nofiy_id);
								}
							}
						}
						downloadMessages.remove(downUrl);
						queueDownload(item);
						sendRefreshMessage(0);
					}
				} catch (Exception e) {
					Logger.logThrowableWithTag(TAG, e);
				}
			}
		}).start();
	}
}
