/*
 * Click listener that holds the nav view and, on any click, only calls CustomUrlNavView.noop().
 */
package com.melrilor.ui.components;

import android.view.View;

final class CustomUrlNavView$19 implements View.OnClickListener {
	final CustomUrlNavView navView;

	CustomUrlNavView$19(CustomUrlNavView view) {
		navView = view;
	}

	public final void onClick(View view) {
		CustomUrlNavView.noop();
	}
}
