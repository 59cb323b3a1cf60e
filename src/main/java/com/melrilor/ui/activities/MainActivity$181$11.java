/*
 * Long-click handler that copies the page URL; returning false reports the long click as not
 * consumed.
 */
package com.melrilor.ui.activities;

import android.view.View;

final class MainActivity$181$11 implements View.OnLongClickListener {
    final MainActivity$181 parent;

    MainActivity$181$11(MainActivity$181 owner) {
        this.parent = owner;
    }

    public final boolean onLongClick(View view) {
        this.parent.activity.copyPageUrl(view);
        return false;
    }
}
