package com.melrilor.ui.activities;

/**
 * Starts the download on the UI thread ($51$1$1$1$1), then refreshes the page after it
 * ($51$1$1$1$2).
 */
final class MainActivity$51$1$1$1 implements java.lang.Runnable {

    MainActivity$51$1$1$1(final com.melrilor.ui.activities.MainActivity$51$1$1 outer) {
        super();
        this.outer = outer;
    }

    public final void run() {
        com.melrilor.ui.activities.MainActivity activity = outer.outer.outer.activity;
        activity.uiHandler.post(new com.melrilor.ui.activities.MainActivity$51$1$1$1$1(this, outer.outer.outer.item));
        activity.uiHandler.postDelayed(new com.melrilor.ui.activities.MainActivity$51$1$1$1$2(this), 300L);
    }

    final com.melrilor.ui.activities.MainActivity$51$1$1 outer;
}
