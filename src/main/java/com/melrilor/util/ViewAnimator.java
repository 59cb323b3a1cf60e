package com.melrilor.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Shows and hides loading indicators (a view spinning while it is shown) and holds the shared
 * animations of the toolbars and refresh icons.
 */
public final class ViewAnimator {

    private ViewAnimator() {
    }

    public static final class AnimationConfig {
        private static AnimationConfig instance;

        /** Spin of a loading icon, repeated until cleared. */
        public final Animation loadingAnimation = spin();
        /** Spin of a refresh icon, repeated until cleared. */
        public final Animation rotateAnimation = spin();
        /** The top toolbar sliding down into place. */
        public final Animation toolbarAnimation = slideIn(-1f);
        /** The bottom toolbar sliding up into place. */
        public final Animation bottomShowAnimation = slideIn(1f);

        private AnimationConfig() {
        }

        public static synchronized AnimationConfig getInstance() {
            if (instance == null) {
                instance = new AnimationConfig();
            }
            return instance;
        }
    }

    static Animation spin() {
        RotateAnimation a = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(800);
        a.setRepeatCount(Animation.INFINITE);
        a.setInterpolator(new LinearInterpolator());
        return a;
    }

    private static Animation slideIn(float fromY) {
        TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, 0f);
        a.setDuration(300);
        return a;
    }

    /** Makes the view visible and spinning. */
    public static void show(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.clearAnimation();
        view.startAnimation(spin());
    }

    /** Stops the view's animation and removes it from the layout. */
    public static void hide(View view) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }

    public static void startAnimation(View view) {
        show(view);
    }

    public static void startSpinning(ImageView view) {
        show(view);
    }

    public static void stopSpinning(ImageView view) {
        hide(view);
    }
}
