/*
 * Opens the find bar on the main thread after a short pause. run sleeps 50 ms on the thread that
 * runs it, then sends an empty message to a Handler bound to the main looper, and that handler
 * calls openFindBar.
 */
package com.melrilor.ui.activities;

final class MainActivity$32 implements java.lang.Runnable {
    private android.os.Handler handler;

    MainActivity$32(final com.melrilor.ui.activities.MainActivity activity) {
        super();
        this.activity = activity;
        handler = new android.os.Handler(android.os.Looper.getMainLooper()) {
            public final void handleMessage(android.os.Message msg) {
                MainActivity$32.this.activity.openFindBar();
            }
        };
    }

    public final void run() {
        try {
            Thread.sleep(50L);
            handler.sendEmptyMessage(0);
        } catch(InterruptedException e) {
            handler.sendEmptyMessage(0);
        }
    }

    final com.melrilor.ui.activities.MainActivity activity;
}
