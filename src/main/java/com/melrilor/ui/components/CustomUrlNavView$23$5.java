package com.melrilor.ui.components;

import android.text.Editable;
import android.text.TextWatcher;

final class CustomUrlNavView$23$5 implements TextWatcher {
	final CustomUrlNavView$23 parent;

	CustomUrlNavView$23$5(CustomUrlNavView$23 task) {
		parent = task;
	}

	public final void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	/**
	 * Every edit calls updateSearchIcons, the same call made when the type or hint changes.
	 */
	public final void afterTextChanged(Editable editable) {
		parent.navView.updateSearchIcons();
	}
}
