/*
 * Builds a PluginItem from the JSON sent by sendmsg case 7 on a worker thread, copying both icons
 * into the app's "pluginapp" folder first. Type 2 items are handed to PluginHandler for download;
 * other types are marked installed, saved and then announced. The handler is made in the
 * constructor, so results arrive on the constructing thread.
 */
package com.melrilor.ui.components;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.melrilor.HHApp;
import com.melrilor.model.PluginDatabase;
import com.melrilor.model.items.PluginItem;
import com.melrilor.util.Logger;

import org.json.JSONObject;

/**
 * 下载插件
 *
 */
final class PluginSaver implements Runnable {
	final JsBridge bridge;
	final JSONObject json;
	private Handler handler;

	PluginSaver(JsBridge bridge,JSONObject dJson2) {
		this.bridge = bridge;
		this.json = dJson2;
		handler = new PluginHandler(this);
	}

	@Override
	public final void run() {
		try {
			PluginItem item = new PluginItem();
			item.id = json.getInt("id");
			item.tp = json.getInt("tp");
			item.name = json.getString("name");
			item.url = json.getString("url");
			item.referer = json.getString("referer");
			item.icon = json.getString("icon");
			item.icon_sm = json.getString("icon_sm");
			// Each local path is null when saveImageToLocal finds no cached file for that icon.
			item.icon_loc = JsBridge.saveImageToLocal(bridge, item.icon, "pluginapp", Bitmap.CompressFormat.PNG);
			item.icon_sm_loc = JsBridge.saveImageToLocal(bridge, item.icon_sm, "pluginapp", Bitmap.CompressFormat.PNG);
			item.isnew = true;
			// Without "ishot" the item keeps its default flag; only the value 1 sets it true.
			if(!json.isNull("ishot")){
				item.ishot = json.getInt("ishot")==1?true:false;
			}
			//根据类型进行处理
			if(item.tp==2){
				// Type 2 is handed to the handler for download before it is saved.
				Message noticeMsg = Message.obtain();
				noticeMsg.what = 0;
				noticeMsg.obj = item;
				handler.sendMessage(noticeMsg);
				PluginDatabase.getInstance(HHApp.getApp()).savePlugin(item);
			}else{
				// Other types are marked installed and saved before message 1 is queued 10 ms
				// later, so the UI update starts only after the save call has returned.
				item.isInst = true;
				PluginDatabase.getInstance(HHApp.getApp()).savePlugin(item);
				Message noticeMsg = Message.obtain();
				noticeMsg.what = 1;
				noticeMsg.obj = item;
				handler.sendMessageDelayed(noticeMsg, 10);
			}


		} catch (Exception e) {
			Logger.logThrowableWithTag(JsBridge.logTag, e);
		}
	}
}
