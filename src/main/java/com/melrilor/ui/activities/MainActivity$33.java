package com.melrilor.ui.activities;

final class MainActivity$33 implements java.lang.Runnable {
    private String lastUrl;
    String pendingUrl;
    private android.os.Handler handler;

    MainActivity$33(final com.melrilor.ui.activities.MainActivity activity) {
        super();
        this.activity = activity;
        this.pendingUrl = null;
        this.lastUrl = null;
        // Created on the activity's main looper, so messages are handled on the UI thread.
        this.handler = new com.melrilor.ui.activities.MainActivity$33$1(this, this.activity.getMainLooper());
    }

    // Delayed startup work: initial data request, version code, then the start page.
    public final void run() {
        try {
            // The initial data request is made only while startup data is not yet loaded.
            if(!this.activity.startupDataLoaded) {
                com.melrilor.ui.activities.MainActivity.prepareStartup(this.activity);
                this.activity.openUrl(0, "", "", "http://m.portal.example/getdata?id=0", 2);
            }

            // Together the two sleeps block for about 10.5 s, so run() must not run on the UI
            // thread.
            Thread.sleep(2500);
            com.melrilor.ui.activities.MainActivity.mobInfo.mVersionCode = com.melrilor.util.AppUtils.getVersionCode(this.activity);
            Thread.sleep(8000);
            // The start page is shown only if nothing displayed it during the wait.
            if(!this.activity.startPageShown) {
                com.melrilor.ui.activities.MainActivity.showStartPage(this.activity);
            }
        } catch(Exception e) {
            // Any exception, including an interrupted sleep, ends here. Message 0 is a no-op.
            // The failure is then handled on the UI thread through message 1.
            this.handler.sendEmptyMessage(0);
            this.handler.sendEmptyMessage(1);
        }
    }

    final com.melrilor.ui.activities.MainActivity activity;
}
