// Stand-in for com.huohou.animation.Animation2 of the com.huohou helper library (not served by
// any registry): the base of its animators, shaped like android.animation.Animator, to which it
// hands on the real work.
package com.huohou.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;

public abstract class Animation2 {

    /** The framework animator that runs this one. */
    final Animator target;

    Animation2(Animator target) {
        this.target = target;
    }

    public interface AnimationListener {
        void onAnimationStart(Animation2 animation);

        void onAnimationEnd(Animation2 animation);

        void onAnimationCancel(Animation2 animation);

        void onAnimationRepeat(Animation2 animation);
    }

    public void addListener(final AnimationListener listener) {
        target.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(Animation2.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(Animation2.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(Animation2.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat(Animation2.this);
            }
        });
    }

    public Animation2 setDuration(long duration) {
        target.setDuration(duration);
        return this;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        target.setInterpolator(interpolator);
    }

    public void start() {
        target.start();
    }

    public void cancel() {
        target.cancel();
    }
}
