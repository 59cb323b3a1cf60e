/*
 * Passes each frame's animated value to MainActivity.applySlideOffset. The value is cast straight
 * to Float, so the animator must supply a boxed Float.
 */
package com.melrilor.ui.activities;

final class MainActivity$48 implements com.huohou.animation.FloatAnimator.AnimatorUpdateListener {

    MainActivity$48(final com.melrilor.ui.activities.MainActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onAnimationUpdate(com.huohou.animation.FloatAnimator animator) {
        com.melrilor.ui.activities.MainActivity.applySlideOffset(((Float)animator.getAnimatedValue()).floatValue());
    }

    final com.melrilor.ui.activities.MainActivity activity;
}
