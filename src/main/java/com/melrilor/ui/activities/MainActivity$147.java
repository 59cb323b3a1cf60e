/*
 * Runnable that sends the activity to its home page with goHome.
 */
package com.melrilor.ui.activities;

final class MainActivity$147 implements Runnable {
    final MainActivity activity;

    MainActivity$147(MainActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public final void run() {
        this.activity.goHome();
    }
}
