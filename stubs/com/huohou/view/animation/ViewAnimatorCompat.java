// Stand-in for com.huohou.view.animation.ViewAnimatorCompat (also imported as
// com.huohou.animation.view.ViewAnimatorCompat) of the com.huohou helper library: like
// NineOldAndroids' AnimatorProxy, a wrapper that sets a view's animated properties; the framework
// View has them since API 11, so no proxy is needed and it sets them on the view itself.
package com.huohou.view.animation;

import android.view.View;

public class ViewAnimatorCompat {

    /** Whether views lack the framework's animation properties (only before API 11). */
    public static final boolean needsProxy = android.os.Build.VERSION.SDK_INT < 11;

    /** The point the view is centred on, set through setLocationX/Y. */
    public float locationX;
    public float locationY;

    private final View view;

    private ViewAnimatorCompat(View view) {
        this.view = view;
    }

    public static ViewAnimatorCompat wrap(View view) {
        return new ViewAnimatorCompat(view);
    }

    public void setAlpha(float alpha) {
        view.setAlpha(alpha);
    }

    public void setTranslationY(float translationY) {
        view.setTranslationY(translationY);
    }

    public void setLocationX(float x) {
        locationX = x;
        view.setX(x - view.getWidth() / 2f);
    }

    public void setLocationY(float y) {
        locationY = y;
        view.setY(y - view.getHeight() / 2f);
    }
}
