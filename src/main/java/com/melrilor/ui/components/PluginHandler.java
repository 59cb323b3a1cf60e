/*
 * Handles PluginSaver's results on the thread that built it. Message 0 carries a type 2 PluginItem
 * and queues a download of its url under its name. Message 1 carries an installed item: its icon
 * is shown and MainActivity reloads the plugin list.
 */
package com.melrilor.ui.components;

import android.os.Handler;
import android.os.Message;

import com.melrilor.HHApp;
import com.melrilor.entity.DownloadItem;
import com.melrilor.model.items.PluginItem;
import com.melrilor.ui.activities.MainActivity;

final class PluginHandler extends Handler {
	final PluginSaver owner;

	PluginHandler(PluginSaver owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg){
		switch(msg.what){
		case 0:
			PluginItem item = (PluginItem)msg.obj;
	        if (item!=null) {
	        	DownloadTaskManager.getInstance(HHApp.getApp()).startDownload(new DownloadItem(item.name, item.url, false, true, true));
	        }
			break;
		case 1:
			PluginItem item2 = (PluginItem)msg.obj;
	        if (item2!=null) {
	        	MainActivity.instance.showPluginIcon(item2);
	        	MainActivity.instance.loadPluginList(false);
	        }
			break;
		}
	}
}
