/*
 * Shows the bottom toolbar with its show animation only when it is not already visible or when
 * zoomDisabled is set. Without zoomDisabled, a toolbar that is already visible is not animated
 * again.
 */
package com.melrilor.ui.activities;

import com.melrilor.util.ViewAnimator;

public final class MainActivity$113 implements Runnable {
    final MainActivity activity;

    public MainActivity$113(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        if (MainActivity.zoomDisabled || !MainActivity.isViewVisible(MainActivity.bottomToolbar)) {
            MainActivity.bottomToolbar.setVisibility(android.view.View.VISIBLE);
            MainActivity.bottomToolbar.clearAnimation();
            MainActivity.bottomToolbar.startAnimation(ViewAnimator.AnimationConfig.getInstance().bottomShowAnimation);
        }
    }
}
