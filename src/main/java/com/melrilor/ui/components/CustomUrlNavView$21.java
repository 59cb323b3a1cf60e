/*
 * Animation listener for the hot word strip. When collapsing, it pins the scroll width to
 * targetWidth at the start. On end or cancel it resets the width to wrap content (-2) and, for a
 * collapse, clears the hot words.
 */
package com.melrilor.ui.components;

import com.huohou.animation.Animation2;

final class CustomUrlNavView$21 implements Animation2.AnimationListener {
	final CustomUrlNavView navView;
	final boolean expanded;
	final int targetWidth;

	CustomUrlNavView$21(CustomUrlNavView view, boolean isExpanded, int width) {
		navView = view;
		expanded = isExpanded;
		targetWidth = width;
	}

	public final void onAnimationStart(Animation2 animation) {
		if (!expanded && navView.hotWordScroll.getLayoutParams() != null) {
			navView.hotWordScroll.getLayoutParams().width = targetWidth;
		}

	}

	public final void onAnimationEnd(Animation2 animation) {
		this.restoreWidth();
	}

	public final void onAnimationCancel(Animation2 animation) {
		this.restoreWidth();
	}

	public final void onAnimationRepeat(Animation2 animation) {
	}

	private void restoreWidth() {
		if (navView.hotWordScroll != null && navView.hotWordScroll.getLayoutParams() != null) {
			navView.hotWordScroll.getLayoutParams().width = -2;
		}

		// An expanding animation keeps its words; only a collapse removes them.
		if (!expanded) {
			navView.clearHotWords();
		}

	}
}
