/*
 * Runs as a task that turns JSON fields into an item marked new and installed with type 1, saves
 * it through the shared database helper, then hands the saved item to a handler as message code 0.
 */
package com.melrilor.ui.components;

import android.os.Handler;
import android.os.Message;

import com.melrilor.HHApp;
import com.melrilor.model.NineDbHelper;
import com.melrilor.model.items.NineItem;
import com.melrilor.util.Logger;

import org.json.JSONObject;

/**
 * 保存应用
 *
 */
final class NineItemSaver implements Runnable {
	final JsBridge bridge;
	final JSONObject json;
	final JsBridge.JsCallback callback;
	private Handler handler;

	NineItemSaver(JsBridge bridge,JsBridge.JsCallback callback,JSONObject dJson4) {
		this.bridge = bridge;
		this.json = dJson4;
		this.callback = callback;
		handler = new NineItemHandler(this);
	}

	@Override
	public final void run() {
		try {
			NineItem item = new NineItem();
			// Each get call throws if its key is missing or has the wrong type, which skips both
			// the save and the message.
			item.id = json.getInt("id");
			item.name = json.getString("name");
			item.url = json.getString("url");
			item.referer = json.getString("referer");
			item.icon = json.getString("icon");
			item.isnew = true;
			item.isInst = true;
			item.tp = 1;

			NineDbHelper.getInstance(HHApp.getApp()).saveItem(item);

			Message noticeMsg = Message.obtain();
			noticeMsg.what = 0;
			noticeMsg.obj = item;
			handler.sendMessage(noticeMsg);

		} catch (Exception e) {
			// A failure is only logged, so no message reaches the handler.
			Logger.logThrowableWithTag(JsBridge.logTag, e);
		}
	}
}
