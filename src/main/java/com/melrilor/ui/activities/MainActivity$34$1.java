/*
 * Listener for $34's tabs fade. At start it calls hideOverlay, which shows the tabs view and may
 * move the news views. At end or cancel it calls restoreViews, so the final state is applied
 * whether or not the fade completes; repeats do nothing.
 */
package com.melrilor.ui.activities;

final class MainActivity$34$1 implements com.huohou.animation.Animation2.AnimationListener {

    MainActivity$34$1(final com.melrilor.ui.activities.MainActivity$34 owner) {
        super();
        this.owner = owner;
    }

    public final void onAnimationStart(com.huohou.animation.Animation2 animation) {
        com.melrilor.ui.activities.MainActivity$34.hideOverlay();
    }

    public final void onAnimationEnd(com.huohou.animation.Animation2 animation) {
        owner.restoreViews();
    }

    public final void onAnimationCancel(com.huohou.animation.Animation2 animation) {
        owner.restoreViews();
    }

    public final void onAnimationRepeat(com.huohou.animation.Animation2 animation) {
    }

    final com.melrilor.ui.activities.MainActivity$34 owner;
}
