/*
 * Runnable posted from the voice result callback that replaces the search box contents with the
 * recognized text.
 */
package com.melrilor.ui.components;

import android.text.Editable;

final class CustomUrlNavView$2$3 implements Runnable {
	final CustomUrlNavView$2 parent;
	final String text;

	CustomUrlNavView$2$3(CustomUrlNavView$2 listener, String value) {
		parent = listener;
		text = value;
	}

	public final void run() {
		Editable editable = parent.navView.searchInput.getEditableText();
		// Skips the update when the box has no editable text.
		if (editable != null) {
			editable.clear();
			editable.append(text);
		}
	}
}
