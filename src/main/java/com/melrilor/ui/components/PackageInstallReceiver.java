/*
 * Handles package added or replaced broadcasts for the receiver that
 * DownloadTaskManager.handleCompletedFile registers. The work moves off the broadcast thread
 * through AppUtils.submitTask. The package name from the intent data is matched against the plugin
 * referers that handleCompletedFile stored. On a match, the plugin is marked installed, its
 * download notification is cancelled if its DownloadMsg is still tracked with a non-negative id,
 * and code 1004 is posted to DownloadTaskManager's handler.
 */
package com.melrilor.ui.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.melrilor.HHApp;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;
import com.melrilor.model.PluginDatabase;
import com.melrilor.model.items.PluginItem;
import com.melrilor.entity.DownloadMsg;

final class PackageInstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {
			final String action = intent.getAction();
			if ("android.intent.action.PACKAGE_ADDED".equals(action)
					|| "android.intent.action.PACKAGE_REPLACED".equals(action)) {
				AppUtils.submitTask(new Runnable() {
					@Override
					public void run() {
						String packageName = intent.getDataString();
						// Strip the "package:" prefix
						if (!TextUtils.isEmpty(packageName)) {
							packageName = packageName.substring(8,
									packageName.length());
						}
						Logger.logWithTag(DownloadTaskManager.TAG, "BroadcastReceiver:" + action
								+ " packageName:" + packageName);
						PluginItem plugin = PluginDatabase
								.getInstance(HHApp.getInstance()).findByReferer(
										packageName);
						if (plugin != null) {
							PluginDatabase.getInstance(context).markInstalled(
									plugin.id);
							if (DownloadTaskManager.instance != null) {
								DownloadTaskManager.instance.ensureNotificationManager();
								if (DownloadTaskManager.notificationManager != null) {
									DownloadMsg o = DownloadTaskManager.downloadMessages
											.get(plugin.url);
									if (o != null && o.nofiy_id >= 0) {
										DownloadTaskManager.notificationManager
												.cancel(o.nofiy_id);
									}
								}
							}
							Message msg = Message.obtain();
							msg.what = 1004;
							msg.obj = plugin;
							// The 60 ms delayed post lands on the main looper, where the handler
							// reloads the plugin list and shows this plugin's icon.
							DownloadTaskManager.handler.sendMessageDelayed(msg, 60);

							AppUtils.updateExpForTab(8, 23);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
