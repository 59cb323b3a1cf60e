/*
 * Runnable that reacts to an integer value: a positive value drops the activity's icon view with a
 * 700 ms bounce animation, zero hides the icon view, and a negative value does nothing.
 */
package com.melrilor.ui.activities;

import android.view.animation.BounceInterpolator;

import com.huohou.animation.FloatAnimator;
import com.melrilor.util.AppUtils;

final class MainActivity$VideoUrlResolver$2
    implements Runnable
{

    final MainActivity.VideoUrlResolver resolver;
    final Integer value;

    MainActivity$VideoUrlResolver$2(final MainActivity.VideoUrlResolver resolver, final Integer value)
    {
        this.resolver = resolver;
        this.value = value;
    }

    @Override
    public final void run()
    {
        if(value.intValue() > 0)
        {
            MainActivity.VideoUrlResolver videourlresolver = resolver;
            int j = AppUtils.getScreenHeight();
            // Y runs from half the screen height minus 150 dp to the full height minus 150 dp;
            // with a height of 1920 and dpToPx(150F) giving 450, that is 510 to 1470.
            FloatAnimator floatanimator = FloatAnimator.ofFloat(new float[] {
                j / 2 - AppUtils.dpToPx(150F), j - AppUtils.dpToPx(150F)
            });
            floatanimator.setDuration(700L);
            floatanimator.setInterpolator(new BounceInterpolator());
            // $3 moves the icon on each frame, and $4 makes it visible when the animation starts.
            floatanimator.addUpdateListener(new MainActivity$VideoUrlResolver$3(videourlresolver));
            floatanimator.addListener(new MainActivity$VideoUrlResolver$4(videourlresolver));
            floatanimator.start();
        } else
        if(value.intValue() == 0)
            resolver.activity.iconView.setVisibility(android.view.View.GONE);
    }
}
