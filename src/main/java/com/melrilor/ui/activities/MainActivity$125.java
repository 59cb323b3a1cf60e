/*
 * Listens to an animation played on the activity's gapView. The view is made visible when the
 * animation starts and gone when it ends. At the end, the floating bar is faded to 0.3 opacity one
 * second later through the activity's uiHandler, if the bar exists.
 */
package com.melrilor.ui.activities;

import android.view.animation.Animation;

import com.melrilor.util.ViewUtils;

final class MainActivity$125
  implements Animation.AnimationListener
{
  final MainActivity activity;

  MainActivity$125(MainActivity mainActivity)
  {
    activity = mainActivity;
  }

  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
    if (this.activity.gapView != null) {
      this.activity.gapView.setVisibility(android.view.View.GONE);
    }
    if (this.activity.mFloatBar != null) {
      this.activity.uiHandler.postDelayed(new Runnable()
      {
        @Override
        public final void run()
        {
          ViewUtils.setAlphaIfChanged(MainActivity$125.this.activity.mFloatBar, 0.3F);
        }
      }, 1000L);
    }
  }
  
  @Override
  public final void onAnimationRepeat(Animation paramAnimation) {}
  
  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
    if (this.activity.gapView != null) {
      this.activity.gapView.setVisibility(android.view.View.VISIBLE);
    }
  }
}
