/*
 * Animator update listener that sets the hot word scroll view's layout width to each animated
 * float, cut to an int, and requests a new layout. Frames are skipped while that view or its
 * params are missing.
 */
package com.melrilor.ui.components;

import com.huohou.animation.FloatAnimator;

final class CustomUrlNavView$20 implements FloatAnimator.AnimatorUpdateListener {
	final CustomUrlNavView navView;

	CustomUrlNavView$20(CustomUrlNavView view) {
		navView = view;
	}

	public final void onAnimationUpdate(FloatAnimator animator) {
		Float value = (Float) animator.getAnimatedValue();
		if (navView.hotWordScroll != null && navView.hotWordScroll.getLayoutParams() != null) {
			navView.hotWordScroll.getLayoutParams().width = value.intValue();
			navView.hotWordScroll.requestLayout();
		}

	}
}
