package com.melrilor.ui.activities;

final class MainActivity$141 implements Runnable {
    final MainActivity activity;

    MainActivity$141(MainActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public final void run() {
        // GONE, so the bottom toolbar takes no layout space.
        MainActivity.bottomToolbar.setVisibility(android.view.View.GONE);
    }
}
