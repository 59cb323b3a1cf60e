/*
 * Message 0 enables MainActivity's download state. Message 1 opens the wallpaper manager at the
 * saved item and falls through into 2, which disables it and clears JsBridge.wallpaperLoading so
 * another wallpaper can be fetched.
 */
package com.melrilor.ui.components;

import android.os.Handler;
import android.os.Message;

import com.melrilor.model.items.WallPaperItem;
import com.melrilor.ui.activities.MainActivity;

final class WallPaperHandler extends Handler {
	final WallPaperSaver owner;

	WallPaperHandler(WallPaperSaver owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg){
		switch(msg.what){
		case 0:
			MainActivity.instance.setDownloadEnabled(true);
			break;
		case 1:
			MainActivity.instance.openWallManager((WallPaperItem)msg.obj);
		case 2:
			MainActivity.instance.setDownloadEnabled(false);
			JsBridge.wallpaperLoading = false;
			break;
		}
	}
}
