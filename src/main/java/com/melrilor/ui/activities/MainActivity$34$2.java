/*
 * Per-frame update for $34's fade: each view that $34 recorded as showing gets an alpha that is
 * the inverse of the tabs' animated value.
 */
package com.melrilor.ui.activities;

final class MainActivity$34$2 implements com.huohou.animation.FloatAnimator.AnimatorUpdateListener {

    MainActivity$34$2(final com.melrilor.ui.activities.MainActivity$34 owner) {
        super();
        this.owner = owner;
    }

    public final void onAnimationUpdate(com.huohou.animation.FloatAnimator animator) {
        // The animated value is read through its string form and parsed, so any numeric box works;
        // a value of 0.4 gives an alpha of 0.6. A view is touched only if its flag in the owner is
        // set, so views that were hidden are not made partly visible.
        float alpha = 1f - Float.valueOf(animator.getAnimatedValue().toString()).floatValue();
        if(owner.alphaWasFull) {
            com.melrilor.util.ViewUtils.setAlphaIfChanged(com.melrilor.ui.activities.MainActivity.urlNavView, alpha);
        }
        if(owner.newsWasVisible) {
            com.melrilor.util.ViewUtils.setAlphaIfChanged(com.melrilor.ui.activities.MainActivity.newsPager, alpha);
        }
        if(owner.voiceWasVisible) {
            com.melrilor.util.ViewUtils.setAlphaIfChanged(com.melrilor.ui.activities.MainActivity.voiceContainer, alpha);
        }
    }

    final com.melrilor.ui.activities.MainActivity$34 owner;
}
