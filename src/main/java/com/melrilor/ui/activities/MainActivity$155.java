/*
 * Reloads the browser settings into MainActivity and starts the work that depends on them. It
 * reads several preference flags, posts UI messages, loads user info and menu labels if they are
 * still missing, and schedules delayed messages. It then registers a connectivity receiver,
 * requests location and clears the voice cache if due. One try block covers every step, so the
 * first exception skips all later steps and is logged.
 */
package com.melrilor.ui.activities;

import android.content.IntentFilter;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

final class MainActivity$155 implements Runnable
{
    final MainActivity this$0;
    
    MainActivity$155(final MainActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void run() {
        try {
            this$0.loadBrowserSettings();
            // Each of these three flags defaults to false, so a missing preference key leaves that
            // feature off.
            this$0.doubleFingerEnabled = BrowserSession.getInstance().prefs.getBoolean("BrowserDoubleFinger", false);
            MainActivity.nightMode = BrowserSession.getInstance().prefs.getBoolean("PREFERENCES_NIGHTMODE", false);
            MainActivity.adBlockEnabled = BrowserSession.getInstance().prefs.getBoolean("AdBlockerEnable", false);
            this$0.uiHandler.sendEmptyMessage(6);
            this$0.uiHandler.sendEmptyMessage(5);
            this$0.updateShakeToVoice();
            this$0.applyToolbarSettings();
            this$0.loadSwitchTabMethod();
            MainActivity.refreshBookmarksHistory();
            // User info is fetched only while the static field is still null, so repeated runs
            // don't fetch it again.
            if (MainActivity.userInfo == null) {
                MainActivity.getUserInfo2();
            }
            if (MainActivity.menuLabels == null) {
                MainActivity.menuLabels = this$0.getResources().getStringArray(R.array.voice_tips_array);
            }
            // BrowserPushMsg defaults to true, so message 20 is posted after 8 seconds unless the
            // preference was stored as false.
            if (BrowserSession.getInstance().prefs.getBoolean("BrowserPushMsg", true)) {
                this$0.uiHandler.sendEmptyMessageDelayed(20, 8000L);
            }
            if (MainActivity.lastScrollY == 2 && !AppUtils.isDefaultBrowser(this$0)) {
                this$0.uiHandler.sendEmptyMessageDelayed(21, 5000L);
            }
            final IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            // The receiver is created once and reused, so each later run registers the same
            // instance again.
            if (this$0.networkReceiver == null) {
                this$0.networkReceiver = new MainActivity$114(this$0);
            }
            this$0.registerReceiver(this$0.networkReceiver, intentFilter);
            MainActivity.requestLocation();
            AppUtils.clearVoiceCacheIfDue();
        }
        catch (Exception ex) {
            Logger.logThrowableWithTag(MainActivity.logTag, ex);
        }
    }
}
