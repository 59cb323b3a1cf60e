/*
 * Closes the activity's overlays and then resets it to browsing; only the reset is inside the try,
 * so an exception from dismissOverlays still leaves run.
 */
package com.melrilor.ui.activities;

final class MainActivity$139 implements Runnable {
    final MainActivity activity;

    MainActivity$139(MainActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public final void run() {
        MainActivity.dismissOverlays(this.activity);
        try {
            this.activity.resetToBrowse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
