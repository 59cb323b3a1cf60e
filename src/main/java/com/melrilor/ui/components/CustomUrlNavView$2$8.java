/*
 * Runnable posted after speech ends that shows the loading icon and restarts its rotation
 * animation.
 */
package com.melrilor.ui.components;

import android.view.animation.AnimationUtils;

import com.android.smbrowser52.R;

final class CustomUrlNavView$2$8 implements Runnable {
	final CustomUrlNavView$2 parent;

	CustomUrlNavView$2$8(CustomUrlNavView$2 listener) {
		parent = listener;
	}

	public final void run() {
		parent.loadingIcon.setVisibility(android.view.View.VISIBLE);
		// Clearing first drops any animation still attached, so the rotation starts again from the
		// beginning.
		parent.loadingIcon.clearAnimation();
		parent.loadingIcon.startAnimation(AnimationUtils.loadAnimation(parent.navView.context, R.anim.loading_rotate));
	}
}
