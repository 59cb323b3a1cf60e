/*
 * Plays the h_rotate_r animation on the activity's backIcon. It tags the icon with 0, clears any
 * running animation so this one starts fresh, and attaches ShortcutAnimationListener, which picks
 * the icon image when the animation begins.
 */
package com.melrilor.ui.activities;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.smbrowser52.R;

final class ShortcutRotateRunnable implements Runnable {
    final MainActivity activity;

    ShortcutRotateRunnable(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    @Override
    public final void run() {
        Animation localAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.h_rotate_r);
        this.activity.backIcon.setTag(Integer.valueOf(0));
        this.activity.backIcon.clearAnimation();
        this.activity.backIcon.startAnimation(localAnimation);
        // The listener is attached after startAnimation. This still works because Android calls
        // onAnimationStart when the animation first runs in a drawn frame, not inside
        // startAnimation.
        localAnimation.setAnimationListener(new ShortcutAnimationListener(this));
    }
}
