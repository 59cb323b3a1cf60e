// Stand-in for com.huohou.animation.AnimatorGroup of the com.huohou helper library: runs
// animators together, handing on to android.animation.AnimatorSet.
package com.huohou.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

public class AnimatorGroup extends Animation2 {

    public AnimatorGroup() {
        super(new AnimatorSet());
    }

    public void playTogether(Animation2... animations) {
        Animator[] items = new Animator[animations.length];
        for (int i = 0; i < animations.length; i++) {
            items[i] = animations[i].target;
        }
        ((AnimatorSet) target).playTogether(items);
    }

    @Override
    public AnimatorGroup setDuration(long duration) {
        super.setDuration(duration);
        return this;
    }
}
