// Stand-in for com.huohou.animation.FloatAnimator (also imported as com.huohou.anim.FloatAnimator)
// of the com.huohou helper library: a value animator that hands on to
// android.animation.ValueAnimator.
package com.huohou.animation;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

import java.util.HashMap;
import java.util.Map;

public class FloatAnimator extends Animation2 {

    public interface AnimatorUpdateListener {
        void onAnimationUpdate(FloatAnimator animator);
    }

    /** The name com.huohou.anim.FloatAnimator gave AnimatorUpdateListener. */
    public interface UpdateListener extends AnimatorUpdateListener {
    }

    /** The com.huohou.anim.FloatAnimator listener that only hears of the end. */
    public abstract static class EndListener extends AnimatorListener {
        @Override
        public final void onAnimationEnd(Animation2 animation) {
            onAnimationEnd((FloatAnimator) animation);
        }

        public abstract void onAnimationEnd(FloatAnimator animation);
    }

    /** The holders this animator runs, by property name. */
    public final Map<String, PropertyHolder> holders = new HashMap<String, PropertyHolder>();

    /** Times the animation repeats after its first run; -1 repeats it until cancelled. */
    public int repeatCount;

    final ValueAnimator animator;

    public FloatAnimator() {
        this(new ValueAnimator());
    }

    FloatAnimator(ValueAnimator animator) {
        super(animator);
        this.animator = animator;
    }

    public static FloatAnimator ofFloat(float... values) {
        FloatAnimator result = new FloatAnimator();
        result.animator.setFloatValues(values);
        return result;
    }

    void setHolders(PropertyHolder... list) {
        android.animation.PropertyValuesHolder[] values = new android.animation.PropertyValuesHolder[list.length];
        for (int i = 0; i < list.length; i++) {
            values[i] = list[i].holder;
            list[i].owner = animator;
            holders.put(list[i].name, list[i]);
        }
        animator.setValues(values);
    }

    public void addUpdateListener(final AnimatorUpdateListener listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onAnimationUpdate(FloatAnimator.this);
            }
        });
    }

    public Object getAnimatedValue() {
        return animator.getAnimatedValue();
    }

    public void setObjectValues(Object... values) {
        animator.setObjectValues(values);
    }

    public void setEvaluator(final ValueEvaluator evaluator) {
        animator.setEvaluator(new TypeEvaluator<Object>() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return evaluator.evaluate(fraction, startValue, endValue);
            }
        });
    }

    @Override
    public FloatAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    @Override
    public void start() {
        animator.setRepeatCount(repeatCount);
        super.start();
    }
}
