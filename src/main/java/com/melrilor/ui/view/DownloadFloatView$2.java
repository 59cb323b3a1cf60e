/*
 * Moves a DownloadFloatView vertically by copying each animated float value into its FrameLayout
 * top margin.
 */
package com.melrilor.ui.view;

import android.widget.FrameLayout;

import com.huohou.animation.FloatAnimator;

public final class DownloadFloatView$2 implements FloatAnimator.AnimatorUpdateListener {
    final DownloadFloatView view;

    public DownloadFloatView$2(DownloadFloatView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(FloatAnimator animator) {
        Float fValue = (Float) animator.getAnimatedValue();
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (p != null) {
            // intValue truncates, so 12.7 becomes 12. Nothing changes while the view has no layout
            // params.
            p.topMargin = fValue.intValue();
            view.setLayoutParams(p);
        }
    }
}
