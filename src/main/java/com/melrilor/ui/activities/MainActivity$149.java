/*
 * Creates a launcher shortcut once per installation, after a two-second wait. When the
 * SHORTCUT_BROWSER_IS_INSTALL flag is unset, it creates the shortcut unless the device
 * manufacturer matches either of two names. It sets the flag either way, so later runs skip the
 * check.
 */
package com.melrilor.ui.activities;

import android.content.SharedPreferences;
import android.os.Build;

import com.qihoo360.videosdk.R;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

final class MainActivity$149 implements Runnable {
    final MainActivity activity;
    final SharedPreferences val$prefs;

    MainActivity$149(MainActivity this$0, SharedPreferences sharedPreferences) {
        this.activity = this$0;
        this.val$prefs = sharedPreferences;
    }

    @Override
    public final void run() {
        try {
            // The 2000 ms sleep blocks the thread that runs this runnable.
            Thread.sleep(2000);
            if (!this.val$prefs.getBoolean("SHORTCUT_BROWSER_IS_INSTALL", false)) {
                // The manufacturer names are compared case-insensitively, and on a matching device
                // no shortcut is made.
                if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && !Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                    AppUtils.createShortcutIfAbsent(this.activity, this.activity.getString(R.string.app_name), null);
                }
                // The flag is committed synchronously even when creation was skipped, so this
                // block runs at most once while the flag persists.
                this.val$prefs.edit().putBoolean("SHORTCUT_BROWSER_IS_INSTALL", true).commit();
            }
        } catch (Exception e) {
            // Exceptions, including an interrupt of the sleep, are logged; if one occurs before
            // the commit, the flag stays unset.
            Logger.logThrowableWithTag(MainActivity.logTag, e);
        }
    }
}
