// Stand-in for com.huohou.animation.ValueEvaluator of the com.huohou helper library: the
// counterpart of android.animation.TypeEvaluator (FloatAnimator hands it on as one).
package com.huohou.animation;

public interface ValueEvaluator {
    Object evaluate(float fraction, Object startValue, Object endValue);
}
