/*
 * Layout-change listener that forwards all eight bounds to onTabsLayoutChanged unchanged, new
 * bounds first and old bounds after.
 */
package com.melrilor.ui.activities;

import android.view.View;

final class MainActivity$181$5$1 implements View.OnLayoutChangeListener {
    final MainActivity$181$5 parent;

    MainActivity$181$5$1(MainActivity$181$5 owner) {
        this.parent = owner;
    }

    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.parent.parent.activity.onTabsLayoutChanged(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
