// Stand-in for com.huohou.view.ViewAnimator of the com.huohou helper library: a
// ViewPropertyAnimator-like builder of a view's animation; start() runs it as a
// com.huohou.animation.PropertyAnimator (android.animation.ObjectAnimator).
package com.huohou.view;

import android.view.View;

import com.huohou.animation.AnimatorListener;
import com.huohou.animation.PropertyAnimator;
import com.huohou.animation.PropertyHolder;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private final View view;
    private final List<PropertyHolder> holders = new ArrayList<PropertyHolder>();
    private PropertyAnimator running;

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    /** Moves the view from its current vertical translation to the given one. */
    public ViewAnimator translationY(float value) {
        holders.add(PropertyHolder.ofFloat("translationY", view.getTranslationY(), value));
        return this;
    }

    /** Fades the view from its current alpha to transparent. */
    public ViewAnimator fadeOut() {
        holders.add(PropertyHolder.ofFloat("alpha", view.getAlpha(), 0f));
        return this;
    }

    public ViewAnimator start() {
        running = PropertyAnimator.ofHolders(view, holders.toArray(new PropertyHolder[0]));
        running.start();
        return this;
    }

    /** Listens to the animation that start() began. */
    public void setListener(AnimatorListener listener) {
        running.addListener(listener);
    }
}
