/*
 * Starts the fling reveal. It first calls the outer accessor access$6700, then computes a centre
 * above flingView. It stacks voiceView2, micView and both arrows at that centre and resets the
 * arrow levels. Finally it runs a 190 ms linear FloatAnimator whose evaluator, frame listener and
 * lifecycle listener spread the views apart.
 */
package com.melrilor.ui.activities;

import android.graphics.PointF;
import android.support.v4.view.ViewCompat;
import android.view.animation.LinearInterpolator;

import com.huohou.animation.FloatAnimator;

final class MainActivity$17$1$4 implements Runnable
{
    final MainActivity$17$1 this$3;
    
    MainActivity$17$1$4(final MainActivity$17$1 this$3) {
        this.this$3 = this$3;
    }
    
    @Override
    public void run() {
        MainActivity$17$1.access$6700(this.this$3);
        final int[] location = new int[2];
        this.this$3.this$1.this$0.flingView.getLocationOnScreen(location);
        final int screenX = location[0];
        // centerX is the screen x plus width/5 when getOrientation() returns 0, and width/3
        // otherwise, using integer division. For example, a width of 1000 at x 0 gives 200 or 333.
        final int centerX = this.this$3.this$1.this$0.flingView.getWidth() / ((this.this$3.this$1.this$0.getOrientation() == 0) ? 5 : 3) + screenX;
        // The centre is 2.6 thresholdPx above flingView's top; the int cast truncates the
        // fraction.
        final int centerY = (int)(location[1] - 2.6f * this.this$3.thresholdPx);
        ViewCompat.setX(this.this$3.this$1.this$0.voiceView2, centerX);
        ViewCompat.setY(this.this$3.this$1.this$0.voiceView2, centerY);
        ViewCompat.setX(this.this$3.this$1.this$0.micView, centerX);
        ViewCompat.setY(this.this$3.this$1.this$0.micView, centerY);
        // Both arrows sit 2.5 thresholdPx above the centre, with the winList arrow 2.3 thresholdPx
        // to the right, and they are tilted 40 degrees in opposite directions.
        ViewCompat.setX(this.this$3.closeWinArrow, centerX);
        ViewCompat.setY(this.this$3.closeWinArrow, centerY - 2.5f * this.this$3.thresholdPx);
        ViewCompat.setX(this.this$3.winListArrow, centerX + 2.3f * this.this$3.thresholdPx);
        ViewCompat.setY(this.this$3.winListArrow, centerY - 2.5f * this.this$3.thresholdPx);
        ViewCompat.setRotation(this.this$3.closeWinArrow, -40.0f);
        ViewCompat.setRotation(this.this$3.winListArrow, 40.0f);
        if (this.this$3.closeWinArrowDrawable != null) {
            this.this$3.closeWinArrowDrawable.setLevel(0);
        }
        if (this.this$3.winListArrowDrawable != null) {
            this.this$3.winListArrowDrawable.setLevel(0);
        }
        final FloatAnimator floatAnimator = new FloatAnimator();
        floatAnimator.setDuration(190L);
        // Only one object value is given; the evaluator computes its offsets from the fraction
        // alone.
        floatAnimator.setObjectValues(new Object[]{new PointF(centerX, centerY)});
        floatAnimator.setInterpolator(new LinearInterpolator());
        floatAnimator.setEvaluator(new MainActivity$17$1$4$1(this));
        // The centre is captured, so every frame offsets from the same fixed origin instead of
        // from where the views last were.
        floatAnimator.addUpdateListener(new MainActivity$17$1$4$2(this, centerX, centerY));
        floatAnimator.addListener(new MainActivity$17$1$4$3(this));
        floatAnimator.start();
    }
}
