/*
 * Editor action listener that runs a search when the keyboard's search action (action id 3,
 * IME_ACTION_SEARCH) fires. It uses the typed text or, if the box is empty, the hint.
 */
package com.melrilor.ui.components;

import android.view.KeyEvent;
import android.widget.TextView;

final class CustomUrlNavView$23$4 implements TextView.OnEditorActionListener {
	final CustomUrlNavView$23 parent;

	CustomUrlNavView$23$4(CustomUrlNavView$23 task) {
		parent = task;
	}

	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		switch (actionId) {
		case 3:
			try {
				if (parent.navView.hasSearchText()) {
					parent.navView.searchWithCurrentType(parent.navView.searchInput.getText().toString());
				} else if (parent.navView.searchInput.getHint() != null) {
					parent.navView.searchWithCurrentType(parent.navView.searchInput.getHint().toString());
				}

				// If the search throws, the exception is dropped and control falls into default,
				// which returns false.
				return true;
			} catch (Exception ignored) {
				;
			}
		default:
			return false;
		}
	}
}
