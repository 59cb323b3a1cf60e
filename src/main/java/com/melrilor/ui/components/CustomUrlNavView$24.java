/*
 * Click listener that toggles voice capture: it stops the recognizer if it is listening and
 * otherwise starts listening through voiceHelper. Nothing happens when voiceHelper is null.
 */
package com.melrilor.ui.components;

import android.view.View;

final class CustomUrlNavView$24 implements View.OnClickListener {
	final CustomUrlNavView navView;

	CustomUrlNavView$24(CustomUrlNavView view) {
		navView = view;
	}

	public final void onClick(View view) {
		if (navView.voiceHelper != null) {
			if (navView.voiceHelper.recognizer.isListening()) {
				navView.voiceHelper.recognizer.stopListening();
			} else {
				navView.voiceHelper.startListening();
			}
		}

	}
}
