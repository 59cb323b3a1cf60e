/*
 * Moves the activity's icon view to each animated Y value of the bounce animation set up in
 * VideoUrlResolver$2, setting its absolute y position rather than a translation.
 */
package com.melrilor.ui.activities;

import android.support.v4.view.ViewCompat;

import com.huohou.animation.FloatAnimator;

final class MainActivity$VideoUrlResolver$3
    implements FloatAnimator.AnimatorUpdateListener
{
    final MainActivity.VideoUrlResolver resolver;

    MainActivity$VideoUrlResolver$3(MainActivity.VideoUrlResolver videourlresolver)
    {
        resolver = videourlresolver;
    }

    @Override
    public final void onAnimationUpdate(FloatAnimator floatanimator)
    {
        Float value = (Float)floatanimator.getAnimatedValue();
        ViewCompat.setY(resolver.activity.iconView, value.floatValue());
    }
}
