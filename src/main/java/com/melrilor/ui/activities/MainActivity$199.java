/*
 * Sends an empty message with what 13 to the activity's UI handler; delay is fixed at 0 by the
 * constructor.
 */
package com.melrilor.ui.activities;

final class MainActivity$199 implements Runnable {
    MainActivity$199(final MainActivity this$0) {
        super();
        this.activity = this$0;
        this.delay = 0;
    }

    public final void run() {
        activity.uiHandler.sendEmptyMessageDelayed(13,delay);
    }

    final MainActivity activity;
    final int delay;
}
