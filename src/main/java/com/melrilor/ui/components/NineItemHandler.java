/*
 * Runs on the thread that created it and takes message 0 from NineItemSaver with the new NineItem.
 * It refreshes MainActivity's URL nav only when the item is non-null and the saver carries no
 * JsCallback.
 */
package com.melrilor.ui.components;

import android.os.Handler;
import android.os.Message;

import com.melrilor.model.items.NineItem;
import com.melrilor.ui.activities.MainActivity;

final class NineItemHandler extends Handler {
	final NineItemSaver owner;

	NineItemHandler(NineItemSaver owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg){
		switch(msg.what){
		case 0:
			NineItem item = (NineItem)msg.obj;
	        if (item!=null && owner.callback==null) {
	            MainActivity.refreshUrlNav();
	        }
			break;
		}
	}
}
