/*
 * Runnable whose only action is calling initNewsPager on the activity.
 */
package com.melrilor.ui.activities;

final class MainActivity$181$4 implements Runnable {
    final MainActivity$181 parent;

    MainActivity$181$4(MainActivity$181 owner) {
        this.parent = owner;
    }

    public final void run() {
        this.parent.activity.initNewsPager();
    }
}
