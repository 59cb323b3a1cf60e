/*
 * Evaluator for the fling animation that computes a parabolic offset from the fraction alone and
 * ignores the start and end values.
 */
package com.melrilor.ui.activities;

import android.graphics.PointF;

import com.huohou.animation.ValueEvaluator;
import com.melrilor.util.Logger;

final class MainActivity$17$1$4$1 implements ValueEvaluator
{
    final MainActivity$17$1$4 this$4;
    
    MainActivity$17$1$4$1(final MainActivity$17$1$4 this$4) {
        this.this$4 = this$4;
    }
    
    @Override
    public Object evaluate(final float fraction, final Object startValue, final Object endValue) {
        Logger.logWarning(MainActivity.logTag, "setEvaluator fraction:" + fraction * 3.0f);
        final PointF pointF = new PointF();
        // With t = 3·fraction, x = thresholdPx·t and y = 0.5·thresholdPx·t². For example, fraction
        // 1 with a threshold of 20 gives t 3, x 60 and y 90.
        pointF.x = this.this$4.this$3.thresholdPx * fraction * 3.0f;
        pointF.y = 0.5f * this.this$4.this$3.thresholdPx * fraction * 3.0f * fraction * 3.0f;
        return pointF;
    }
}
