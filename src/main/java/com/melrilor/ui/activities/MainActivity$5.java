/*
 * Defers loading of the URL by calling MainActivity.loadUrlDeferred with the activity, the URL and
 * a mode that the constructor fixes at 1.
 */
package com.melrilor.ui.activities;

final class MainActivity$5 implements java.lang.Runnable {

    MainActivity$5(final com.melrilor.ui.activities.MainActivity activity, final java.lang.String url) {
        super();
        this.activity = activity;
        this.url = url;
        this.mode = 1;
    }

    public final void run() {
        com.melrilor.ui.activities.MainActivity.loadUrlDeferred(this.activity, this.url, this.mode);
    }

    final com.melrilor.ui.activities.MainActivity activity;
    final String url;
    final int mode;
}
