package com.melrilor.ui.activities;

final class MainActivity$142 implements Runnable {
    final MainActivity activity;

    MainActivity$142(MainActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public final void run() {
        // GONE, so the toolbar takes no layout space.
        MainActivity.toolbarLayout.setVisibility(android.view.View.GONE);
    }
}
