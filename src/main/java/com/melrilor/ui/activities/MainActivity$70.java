/*
 * Animation listener that pins tabsView's vertical translation once an animation stops: to the
 * icon size when show is true, otherwise to sPageMargin.
 */
package com.melrilor.ui.activities;

import android.support.v4.view.ViewCompat;

import com.huohou.animation.Animation2;
import com.melrilor.util.BrowserConstants;

final class MainActivity$70
    implements Animation2.AnimationListener
{
    final boolean show;

    MainActivity$70(boolean flag)
    {
        show = flag;
    }

    @Override
    public final void onAnimationStart(Animation2 animation2)
    {
    }

    @Override
    public final void onAnimationEnd(Animation2 animation2)
    {
        updateTranslation();
    }

    @Override
    public final void onAnimationCancel(Animation2 animation2)
    {
        updateTranslation();
    }

    @Override
    public final void onAnimationRepeat(Animation2 animation2)
    {
    }

    private void updateTranslation()
    {
        float f;
        // The value is applied on both end and cancel, so an interrupted animation still leaves
        // tabsView at its final position.
        if(show)
            f = BrowserConstants.iconSize;
        else
            f = MainActivity.sPageMargin;
        ViewCompat.setTranslationY(MainActivity.tabsView, f);
    }
}
