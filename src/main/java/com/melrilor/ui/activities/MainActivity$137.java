/*
 * Opens a URL after the tabs view exists. A worker thread waits on tabsView, reads the current
 * tab, and posts work to tabsView so that the tab changes run on the UI thread. If there was no
 * current tab, it creates a tab for the URL first, then opens the URL, and it then schedules a
 * progress update.
 */
package com.melrilor.ui.activities;

import com.melrilor.model.items.CustomTabItem;
import com.melrilor.util.AppUtils;

final class MainActivity$137 implements Runnable {
    final MainActivity activity;
    final String val$url;

    MainActivity$137(MainActivity this$0, String str) {
        this.activity = this$0;
        this.val$url = str;
    }

    @Override
    public final void run() {
        // AppUtils.waitUntilNonNull is given tabsView with 150 and 20000; the post below calls
        // tabsView directly.
        AppUtils.waitUntilNonNull(MainActivity.tabsView, 150, 20000);
        // The current tab is read on this thread before posting, and the posted code uses that
        // captured value.
        final CustomTabItem tab = MainActivity.getCurrentTab();
        MainActivity.tabsView.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    MainActivity.dismissOverlays(MainActivity$137.this.activity);
                    // With no current tab, addTab2 creates one for the URL before openUrlInTab
                    // runs, so there is a tab to load into.
                    if (tab == null) {
                        MainActivity$137.this.activity.addTab2(MainActivity$137.this.val$url, false, true, -1, false);
                    }
                    MainActivity.openUrlInTab(MainActivity$137.this.activity, null, MainActivity$137.this.val$url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // This runs right after posting, without waiting for the posted runnable to finish.
        MainActivity.scheduleProgressUpdate();
    }
}
