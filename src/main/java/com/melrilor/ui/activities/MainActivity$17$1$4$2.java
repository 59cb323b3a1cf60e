/*
 * Frame listener for the fling animation. It moves both views from a fixed centre and fills both
 * arrow drawables a step at a time.
 */
package com.melrilor.ui.activities;

import android.graphics.PointF;
import android.support.v4.view.ViewCompat;

import com.huohou.animation.FloatAnimator;

final class MainActivity$17$1$4$2 implements FloatAnimator.AnimatorUpdateListener
{
    final MainActivity$17$1$4 this$4;
    final int val$flingCenterX;
    final int val$flingCenterY;
    
    MainActivity$17$1$4$2(final MainActivity$17$1$4 this$4, final int val$flingCenterX, final int val$flingCenterY) {
        this.this$4 = this$4;
        this.val$flingCenterX = val$flingCenterX;
        this.val$flingCenterY = val$flingCenterY;
    }
    
    @Override
    public void onAnimationUpdate(final FloatAnimator floatAnimator) {
        final PointF pointF = (PointF) floatAnimator.getAnimatedValue();
        // voiceView2 moves left and micView moves right by the same x, and both rise by y, so they
        // spread apart symmetrically from the centre.
        ViewCompat.setX(this.this$4.this$3.this$1.this$0.voiceView2, this.val$flingCenterX - pointF.x);
        ViewCompat.setY(this.this$4.this$3.this$1.this$0.voiceView2, this.val$flingCenterY - pointF.y);
        ViewCompat.setX(this.this$4.this$3.this$1.this$0.micView, this.val$flingCenterX + pointF.x);
        ViewCompat.setY(this.this$4.this$3.this$1.this$0.micView, this.val$flingCenterY - pointF.y);
        // Each frame adds 1000 to the level until it reaches 10000, so the arrows fill completely
        // after ten frames.
        if (this.this$4.this$3.closeWinArrowDrawable.getLevel() < 10000) {
            this.this$4.this$3.closeWinArrowDrawable.setLevel(this.this$4.this$3.closeWinArrowDrawable.getLevel() + 1000);
        }
        if (this.this$4.this$3.winListArrowDrawable.getLevel() < 10000) {
            this.this$4.this$3.winListArrowDrawable.setLevel(this.this$4.this$3.winListArrowDrawable.getLevel() + 1000);
        }
    }
}
