/*
 * Makes the static toolbar layout visible and restarts its show animation from ViewAnimator's
 * shared animation config; clearing first discards any animation still running.
 */
package com.melrilor.ui.activities;

import com.melrilor.util.ViewAnimator;

public final class MainActivity$112 implements Runnable {
    final MainActivity activity;

    public MainActivity$112(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity.toolbarLayout.setVisibility(android.view.View.VISIBLE);
        MainActivity.toolbarLayout.clearAnimation();
        MainActivity.toolbarLayout.startAnimation(ViewAnimator.AnimationConfig.getInstance().toolbarAnimation);
    }
}
