/*
 * Forwards each animated value of a FloatAnimator to MainActivity.applyPullOffset; the animator's
 * value must be a Float, or the cast fails.
 */
package com.melrilor.ui.activities;

import com.huohou.animation.FloatAnimator;

final class MainActivity$81
    implements FloatAnimator.AnimatorUpdateListener
{

    @Override
    public final void onAnimationUpdate(FloatAnimator floatanimator)
    {
        MainActivity.applyPullOffset(((Float)floatanimator.getAnimatedValue()).floatValue());
    }

    MainActivity$81()
    {
    }
}
