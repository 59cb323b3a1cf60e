/*
 * Sets navView.scrollRight to true when the hot word scroll reaches its start and to false at its
 * end.
 */
package com.melrilor.ui.components;

final class CustomUrlNavView$23$1 implements CustomHorizontalScrollView.OnScrollEdgeListener {
	final CustomUrlNavView$23 parent;

	CustomUrlNavView$23$1(CustomUrlNavView$23 task) {
		parent = task;
	}

	public final void onReachEnd() {
		parent.navView.scrollRight = false;
	}

	public final void onReachStart() {
		parent.navView.scrollRight = true;
	}
}
