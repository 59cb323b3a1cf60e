package com.melrilor.ui.activities;

final class MainActivity$142 implements Runnable {
    final MainActivity activity;

    MainActivity$142(MainActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public final void run() {
        // 8 is View.GONE, so the toolbar takes no layout space.
        MainActivity.toolbarLayout.setVisibility(8);
    }
}
