/*
 * Asks the activity to recompute the shortcut grid height once the watched view has a non-zero
 * measured width and height. After that the done flag makes every later pre-draw pass a no-op.
 */
package com.melrilor.ui.activities;

import android.view.View;
import android.view.ViewTreeObserver;

final class MainActivity$10 implements ViewTreeObserver.OnPreDrawListener {
    final MainActivity activity;
    private boolean done = false;
    final View view;

    MainActivity$10(MainActivity mainActivity, View view) {
        this.activity = mainActivity;
        this.view = view;
    }

    @Override
    public final boolean onPreDraw() {
        if (!this.done) {
            int w = this.view.getMeasuredWidth();
            int h = this.view.getMeasuredHeight();
            if (!(w == 0 || h == 0)) {
                this.activity.updateShortcutGridHeight();
                this.done = true;
            }
        }
        // Returning true lets each frame draw, whether or not the height update has run yet.
        return true;
    }
}
