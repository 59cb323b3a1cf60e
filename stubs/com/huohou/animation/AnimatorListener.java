// Stand-in for com.huohou.animation.AnimatorListener of the com.huohou helper library: like
// android.animation.AnimatorListenerAdapter, a listener whose callbacks do nothing until a
// subclass overrides the ones it needs.
package com.huohou.animation;

public abstract class AnimatorListener implements Animation2.AnimationListener {

    @Override
    public void onAnimationStart(Animation2 animation) {
    }

    @Override
    public void onAnimationEnd(Animation2 animation) {
    }

    @Override
    public void onAnimationCancel(Animation2 animation) {
    }

    @Override
    public void onAnimationRepeat(Animation2 animation) {
    }
}
