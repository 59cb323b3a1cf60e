// Stand-in for com.huohou.animation.PropertyAnimator of the com.huohou helper library: animates
// a target object's named properties, handing on to android.animation.ObjectAnimator.
package com.huohou.animation;

import android.animation.ObjectAnimator;

public class PropertyAnimator extends FloatAnimator {

    private PropertyAnimator(Object target) {
        super(new ObjectAnimator());
        ((ObjectAnimator) animator).setTarget(target);
    }

    public static PropertyAnimator ofFloat(Object target, String property, float... values) {
        return ofHolders(target, PropertyHolder.ofFloat(property, values));
    }

    public static PropertyAnimator create(Object target, String property, float... values) {
        return ofFloat(target, property, values);
    }

    public static PropertyAnimator ofHolders(Object target, PropertyHolder... holders) {
        PropertyAnimator result = new PropertyAnimator(target);
        result.setHolders(holders);
        return result;
    }

    public static PropertyAnimator ofObject(Object target, String property, ValueEvaluator evaluator, Object... values) {
        PropertyAnimator result = new PropertyAnimator(target);
        ((ObjectAnimator) result.animator).setPropertyName(property);
        result.setObjectValues(values);
        result.setEvaluator(evaluator);
        return result;
    }

    public void duration(long duration) {
        setDuration(duration);
    }

    @Override
    public PropertyAnimator setDuration(long duration) {
        super.setDuration(duration);
        return this;
    }
}
