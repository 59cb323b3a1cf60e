/*
 * Listener for the same bounce animation that only makes the icon view visible when the animation
 * starts; end, cancel and repeat leave it untouched, so the icon stays visible where the animation
 * left it.
 */
package com.melrilor.ui.activities;

import com.huohou.animation.Animation2;

final class MainActivity$VideoUrlResolver$4
    implements Animation2.AnimationListener
{
    final MainActivity.VideoUrlResolver resolver;

    MainActivity$VideoUrlResolver$4(MainActivity.VideoUrlResolver videourlresolver)
    {
        resolver = videourlresolver;
    }

    @Override
    public final void onAnimationCancel(Animation2 animation2)
    {
    }

    @Override
    public final void onAnimationEnd(Animation2 animation2)
    {
    }

    @Override
    public final void onAnimationRepeat(Animation2 animation2)
    {
    }

    @Override
    public final void onAnimationStart(Animation2 animation2)
    {
        resolver.activity.iconView.setVisibility(android.view.View.VISIBLE);
    }
}
