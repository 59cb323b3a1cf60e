/*
 * Listener for the rotation started by $4$1. At animation start it sets the back icon to
 * url_shortcut when MainActivity.isUserInfoReady() is true and to url_shortcut_t otherwise,
 * skipping a null icon. End and repeat do nothing.
 */
package com.melrilor.ui.activities;

final class MainActivity$4$1$1 implements android.view.animation.Animation.AnimationListener {

    MainActivity$4$1$1(final com.melrilor.ui.activities.MainActivity$4$1 owner) {
        super();
        this.owner = owner;
    }

    public final void onAnimationEnd(android.view.animation.Animation animation) {
    }

    public final void onAnimationRepeat(android.view.animation.Animation animation) {
    }

    public final void onAnimationStart(android.view.animation.Animation animation) {
        if(owner.outer.activity.backIcon != null) {
            owner.outer.activity.backIcon.setImageResource(com.melrilor.ui.activities.MainActivity.isUserInfoReady() ? com.android.smbrowser52.R.drawable.url_shortcut : com.android.smbrowser52.R.drawable.url_shortcut_t);
        }
    }

    final com.melrilor.ui.activities.MainActivity$4$1 owner;
}
