/*
 * Opens a URL in a tab, passing a null web view when val$useNullWebView is true and the current
 * web view otherwise.
 */
package com.melrilor.ui.activities;

final class MainActivity$144 implements Runnable {
    final MainActivity activity;
    final boolean val$useNullWebView;
    final String val$url;

    MainActivity$144(MainActivity this$0, boolean z, String str) {
        this.activity = this$0;
        this.val$useNullWebView = z;
        this.val$url = str;
    }

    @Override
    public final void run() {
        MainActivity.openUrlInTab(this.activity, this.val$useNullWebView ? null : MainActivity.getCurrentWebView2(), this.val$url);
    }
}
