/*
 * Watches the rotate animation that ShortcutRotateRunnable starts on backIcon. When the animation
 * starts, it sets backIcon to url_shortcut_r if MainActivity.isUserInfoReady() is true, otherwise
 * to url_shortcut_r_t. The end and repeat callbacks do nothing.
 */
package com.melrilor.ui.activities;

import android.view.animation.Animation;

import com.android.smbrowser52.R;

final class ShortcutAnimationListener implements Animation.AnimationListener {
    final ShortcutRotateRunnable rotateRunnable;

    ShortcutAnimationListener(ShortcutRotateRunnable paramShortcutRotateRunnable) {
        this.rotateRunnable = paramShortcutRotateRunnable;
    }

    @Override
    public final void onAnimationEnd(Animation paramAnimation) {
    }

    @Override
    public final void onAnimationRepeat(Animation paramAnimation) {
    }

    @Override
    public final void onAnimationStart(Animation paramAnimation) {
        this.rotateRunnable.activity.backIcon.setImageResource(MainActivity.isUserInfoReady() ? R.drawable.url_shortcut_r : R.drawable.url_shortcut_r_t);
    }
}
