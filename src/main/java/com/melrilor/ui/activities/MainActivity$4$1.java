/*
 * Plays the h_rotate animation on the activity's back icon unless the icon's tag reads "1"; any
 * animation already running is cleared first.
 */
package com.melrilor.ui.activities;

final class MainActivity$4$1 implements java.lang.Runnable {

    MainActivity$4$1(final com.melrilor.ui.activities.MainActivity$4 outer) {
        super();
        this.outer = outer;
    }

    public final void run() {
        android.view.animation.Animation animation = android.view.animation.AnimationUtils.loadAnimation(outer.activity, com.android.smbrowser52.R.anim.h_rotate);
        outer.activity.backIcon.clearAnimation();
        // A null tag counts as not "1", so an icon without a tag animates.
        if(outer.activity.backIcon.getTag() == null || !outer.activity.backIcon.getTag().toString().equals("1")) {
            outer.activity.backIcon.startAnimation(animation);
            animation.setAnimationListener(new com.melrilor.ui.activities.MainActivity$4$1$1(this));
        }
    }

    final com.melrilor.ui.activities.MainActivity$4 outer;
}
