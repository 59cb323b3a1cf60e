package com.melrilor.ui.activities;

/**
 * Starts a download that the browser itself asks for (the update package). On mobile data the
 * user confirms first ($51$1); the download then starts through $51$1$1$1.
 */
final class MainActivity$51 implements java.lang.Runnable {

    MainActivity$51(final com.melrilor.ui.activities.MainActivity activity, final com.melrilor.entity.DownloadItem item) {
        super();
        this.activity = activity;
        this.item = item;
    }

    public final void run() {
        // Network type 2 is mobile data.
        boolean mobile = com.melrilor.util.AppUtils.getNetworkType(activity) == 2;
        activity.uiHandler.post(new com.melrilor.ui.activities.MainActivity$51$1(this, mobile));
    }

    final com.melrilor.ui.activities.MainActivity activity;
    final com.melrilor.entity.DownloadItem item;
}
