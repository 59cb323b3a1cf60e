/*
 * Restarts the gd_zoom_in animation on the given view, ignoring a null view. Any current animation
 * is cleared first, so the zoom begins from its start.
 */
package com.melrilor.ui.activities;

final class MainActivity$50 implements java.lang.Runnable {

    MainActivity$50(final com.melrilor.ui.activities.MainActivity activity, final android.view.View view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    public final void run() {
        if(view != null) {
            view.clearAnimation();
            view.startAnimation(android.view.animation.AnimationUtils.loadAnimation(activity, com.android.smbrowser52.R.anim.gd_zoom_in));
        }
    }

    final com.melrilor.ui.activities.MainActivity activity;
    final android.view.View view;
}
