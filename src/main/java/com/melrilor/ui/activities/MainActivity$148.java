/*
 * Waits on a worker thread for the voice container, then starts a voice search on the UI thread.
 */
package com.melrilor.ui.activities;

import com.melrilor.util.AppUtils;

final class MainActivity$148 implements Runnable {
    final MainActivity activity;

    MainActivity$148(MainActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public final void run() {
        // The loop polls every 100 ms for up to 60000 ms; an interrupt restores the flag and ends
        // run without starting the search.
        long deadline = System.currentTimeMillis() + 60000;
        while (MainActivity.voiceContainer == null && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // If the container is still null after the deadline, no voice search is started.
        if (MainActivity.voiceContainer == null) {
            return;
        }
        this.activity.uiHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                MainActivity$148.this.activity.startVoiceSearch(null);
            }
        });
    }
}
