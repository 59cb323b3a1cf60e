/*
 * Posts a completed download to the view's main-thread handler. Code 1003 goes first with no delay
 * so a finished .apk can be handled. After 20 ms, code 1000 shows the finished page when no task
 * is active, and code 5 reloads the current page otherwise.
 */
package com.melrilor.ui.components;

import android.os.Message;

import com.melrilor.entity.DownloadMsg;
import com.melrilor.util.Logger;

public final class DownloadView$12 implements Runnable {

	final DownloadView downloadView;
	final DownloadMsg downloadMsg;

	public DownloadView$12(DownloadView downloadview, DownloadMsg downloadmsg) {
		this.downloadView = downloadview;
		this.downloadMsg = downloadmsg;
	}

	@Override
	public final void run() {
		try {
			Message msg = Message.obtain();
			msg.what = 1003;
			msg.obj = downloadMsg;
			downloadView.handler.sendMessageDelayed(msg, 0);
			// The 20 ms delay puts the page message after 1003 in the queue.
			if (!DownloadTaskManager.hasActiveTasks()) {
				msg = Message.obtain();
				msg.what = 1000;
				msg.obj = downloadMsg;
				downloadView.handler.sendMessageDelayed(msg, 20);
			} else {
				Message msg1 = Message.obtain();
				msg1.what = 5;
				msg1.obj = downloadMsg;
				downloadView.handler.sendMessageDelayed(msg1, 20);
			}
		} catch (Exception e) {
			Logger.logThrowableWithTag(DownloadView.TAG, e);
		}
	}

}
