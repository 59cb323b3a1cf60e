/*
 * Runnable that makes the cached bottom toolbar visible, and does nothing while the static
 * reference is still null.
 */
package com.melrilor.ui.activities;

import android.view.View;

final class MainActivity$181$3 implements Runnable {
    final MainActivity$181 parent;

    MainActivity$181$3(MainActivity$181 owner) {
        this.parent = owner;
    }

    public final void run() {
        if (MainActivity.bottomToolbar != null) {
            MainActivity.bottomToolbar.setVisibility(View.VISIBLE);
        }

    }
}
