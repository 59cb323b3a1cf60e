/*
 * Opens the captured URL through the activity, in whatever web view
 * MainActivity.getCurrentWebView2() returns at the moment the runnable runs.
 */
package com.melrilor.ui.activities;

final class MainActivity$101 implements Runnable {
    final MainActivity activity;
    final String url;

    MainActivity$101(MainActivity mainActivity, String str) {
        this.activity = mainActivity;
        this.url = str;
    }

    @Override
    public final void run() {
        this.activity.openUrlInTab(MainActivity.getCurrentWebView2(), this.url);
    }
}
