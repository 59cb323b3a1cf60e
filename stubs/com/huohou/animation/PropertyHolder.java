// Stand-in for com.huohou.animation.PropertyHolder of the com.huohou helper library: one named
// property's values, handed on to android.animation.PropertyValuesHolder.
package com.huohou.animation;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

public class PropertyHolder {

    final String name;
    final PropertyValuesHolder holder;
    /** The animator that runs this holder, once one does. */
    ValueAnimator owner;

    private PropertyHolder(String name, PropertyValuesHolder holder) {
        this.name = name;
        this.holder = holder;
    }

    public static PropertyHolder ofFloat(String name, float... values) {
        return new PropertyHolder(name, PropertyValuesHolder.ofFloat(name, values));
    }

    public static PropertyHolder ofInt(String name, int... values) {
        return new PropertyHolder(name, PropertyValuesHolder.ofInt(name, values));
    }

    /** The property's current value in its running animator, null before one runs it. */
    public Object getValue() {
        return owner == null ? null : owner.getAnimatedValue(name);
    }
}
