/*
 * Hands the download item to DownloadTaskManager.startDownload, reaching the activity through the
 * chain of owner and outer references so it can pass the application context. Any exception is
 * printed and goes no further.
 */
package com.melrilor.ui.activities;

final class MainActivity$51$1$1$1$1 implements java.lang.Runnable {

    MainActivity$51$1$1$1$1(final com.melrilor.ui.activities.MainActivity$51$1$1$1 owner, final com.melrilor.entity.DownloadItem item) {
        super();
        this.owner = owner;
        this.item = item;
    }

    public final void run() {
        try {
            com.melrilor.ui.components.DownloadTaskManager.getInstance(owner.outer.outer.outer.activity.getApplicationContext()).startDownload(item);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    final com.melrilor.entity.DownloadItem item;
    final com.melrilor.ui.activities.MainActivity$51$1$1$1 owner;
}
