/*
 * Slides a TabView vertically to a given translation offset when run, and reports the outcome to
 * an EventHandler: 1 when the animation ends and -1 when it is cancelled. Any exception thrown
 * while setting up the animation is logged under TabView's tag instead of escaping the runnable.
 */
package com.melrilor.ui.components;

import com.huohou.animation.Animation2;
import com.huohou.animation.AnimatorListener;
import com.huohou.view.ViewAnimator;
import com.melrilor.event.EventHandler;
import com.melrilor.util.Logger;

final class AnimateToRunnable implements Runnable {
	final TabView tabView;
	final EventHandler eventHandler;
	final float offset;
	/**
	 * Copy of the handler passed to the constructor, and the listener reads this field, so a null
	 * handler means the outcome is never reported.
	 */
	private EventHandler callback;

	AnimateToRunnable(final TabView tabView, final EventHandler eventHandler, final float offset) {
		this.tabView = tabView;
		this.eventHandler = eventHandler;
		this.offset = offset;
		this.callback = eventHandler;
	}

	@Override
	public final void run() {
		try {
			ViewAnimator.animate(tabView).translationY(offset).start().setListener(new AnimatorListener() {
				@Override
				public final void onAnimationEnd(final Animation2 animation2) {
					if (AnimateToRunnable.this.callback != null) {
						AnimateToRunnable.this.callback.handle(1);
					}
				}

				@Override
				public final void onAnimationCancel(final Animation2 animation2) {
					if (AnimateToRunnable.this.callback != null) {
						AnimateToRunnable.this.callback.handle(-1);
					}
				}
			});
		} catch (Exception ex) {
			Logger.logThrowableWithTag(TabView.TAG, ex);
		}
	}
}
