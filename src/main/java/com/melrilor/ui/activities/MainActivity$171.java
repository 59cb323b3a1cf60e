/*
 * Runnable that starts the asynchronous load on the static urlNavView, and does nothing while that
 * view is null.
 */
package com.melrilor.ui.activities;

final class MainActivity$171 implements Runnable {
    final MainActivity activity;

    MainActivity$171(MainActivity owner) {
        this.activity = owner;
    }

    public final void run() {
        if (MainActivity.urlNavView != null) {
            MainActivity.urlNavView.loadNineAsync();
        }

    }
}
