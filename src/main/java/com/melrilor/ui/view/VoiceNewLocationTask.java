/*
 * Sends a chosen place as the answer to a question item. It inserts a right-side entry with the
 * place name and coordinates after the question, returns the panel to default mode, posts the talk
 * with longitude and latitude, and stores a positive returned aid on the question.
 */
package com.melrilor.ui.view;

import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.LocationItem;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class VoiceNewLocationTask implements Runnable {
	final VoiceNew voiceNew;
	final LocationItem location;
	final VoiceNewItem item;

	public VoiceNewLocationTask(VoiceNew vn, LocationItem loc, VoiceNewItem item1) {
		this.voiceNew = vn;
		this.location = loc;
		this.item = item1;
	}

	@Override
	public void run() {
		try {
			VoiceNewItem item = new VoiceNewItem(
					1,
					location.getLocName());
			item.setLatitude(location.getLatitude());
			item.setLongitude(location.getLongitude());
			item.setQtype(1);
			BrowserSession.getInstance()
					.insertVoiceItemAfter(this.item,
							item);
			voiceNew.resetInputState();
			JSONObject j = AppUtils.postTalkWithLocation(this.item.getQid(), 
					location.getLocName(), null, 0,
					location.getLongitude(), location.getLatitude());
			try {
				if (j != null) {
					int aid = j.isNull("aid") ? -1
							: j.getInt("aid");
					// A missing or null aid reads as -1 and is ignored; a positive id also claims
					// the fixed id list.
					if (aid > 0) {
						this.item.setAid(aid);
						AppUtils.claimExpForIds(new int[] { 37, 38, 39, 40, 41 });
					}
				}
			} catch (JSONException e) {
				Logger.logThrowableWithTag(
						VoiceNew.TAG, e);
			}
		} catch (Exception e) {
			Logger.logThrowableWithTag(VoiceNew.TAG, e);
		}
	}
}
