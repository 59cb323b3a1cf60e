package com.melrilor.ui.activities;

import com.melrilor.util.AppUtils;

final class MainActivity$148 implements Runnable {
    final MainActivity activity;

    MainActivity$148(MainActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public final void run() {
        AppUtils.waitUntilNonNull(MainActivity.voiceContainer, 100, 60000);
        // Voice search is started on uiHandler, not on the thread that ran the wait above.
        this.activity.uiHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                MainActivity$148.this.activity.startVoiceSearch(null);
            }
        });
    }
}
