/*
 * Shows the world-ask bar on a VoiceNew and puts it in state 2. The bar's label takes the unread
 * count (2 when it is zero or less) in a text picked by the VoiceWorldAskEnable preference, and
 * the label gets the given click listener. The text box, bottom bar and answer bar are hidden.
 */
package com.melrilor.ui.view;

import android.view.View;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;

public final class VoiceNewDelayedTask implements Runnable {
	final VoiceNew voiceNew;
	final boolean showAsk;
	final View.OnClickListener listener;

	public VoiceNewDelayedTask(VoiceNew vn, View.OnClickListener listener) {
		voiceNew = vn;
		showAsk = true;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		if (showAsk) {
			boolean askEnabled = BrowserSession.getInstance().prefs
					.getBoolean("VoiceWorldAskEnable", true);
			int count = BrowserSession.getInstance().unreadCount;
			voiceNew.worldButtonText.setText(voiceNew.context.getString(
					askEnabled ? R.string.ask_the_world
							: R.string.ask_the_world_no_receiver,
							count <= 0 ? 2 : count));
		}
		voiceNew.worldButtonText.setOnClickListener(listener);
		voiceNew.setWorldAskVisible(showAsk);
		voiceNew.setInputVisible(!showAsk);
		voiceNew.setBottomVisible(!showAsk);
		if (showAsk) {
			voiceNew.setAskVisible(showAsk ? false : true);
			voiceNew.state = 2;
		}
	}
}
