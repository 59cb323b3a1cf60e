/*
 * Runnable that reads a saved boolean preference into navView.busy, with false as the default. It
 * then starts loadNineAsync and sends message 18 to uiHandler after 10 ms, and it logs any
 * exception.
 */
package com.melrilor.ui.components;

import com.melrilor.app.BrowserSession;
import com.melrilor.util.Logger;

final class CustomUrlNavView$11 implements Runnable {
	final CustomUrlNavView navView;

	CustomUrlNavView$11(CustomUrlNavView view) {
		navView = view;
	}

	public final void run() {
		try {
			navView.busy = BrowserSession.getInstance().prefs.getBoolean("FIRST_NAV_VOS", false);
			navView.loadNineAsync();
			navView.uiHandler.sendEmptyMessageDelayed(18, 10L);
		} catch (Exception e) {
			Logger.logThrowableWithTag(CustomUrlNavView.TAG, e);
		}
	}
}
