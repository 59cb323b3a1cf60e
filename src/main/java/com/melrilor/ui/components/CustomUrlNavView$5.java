/*
 * Key listener that dismisses the popup when Menu (82) or Back (4) is pressed while it shows, and
 * consumes that key. Other keys pass through unhandled.
 */
package com.melrilor.ui.components;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

final class CustomUrlNavView$5 implements View.OnKeyListener {
	final CustomUrlNavView navView;
	final PopupWindow popup;

	CustomUrlNavView$5(CustomUrlNavView view, PopupWindow window) {
		navView = view;
		popup = window;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean handled = false;
		if ((keyCode == 82 || keyCode == 4) && popup.isShowing()) {
			popup.dismiss();
			handled = true;
		}

		return handled;
	}
}
