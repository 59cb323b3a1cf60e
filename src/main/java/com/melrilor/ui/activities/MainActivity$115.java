/*
 * Fills in the device MAC address on the shared mobInfo if it is missing. It then fetches a JSON
 * IP lookup and stores the city field of the response in MainActivity.pendingUrl.
 */
package com.melrilor.ui.activities;

import android.text.TextUtils;

import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

import org.json.JSONObject;

final class MainActivity$115 implements Runnable {
    final MainActivity activity;

    MainActivity$115(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        try {
            if (MainActivity.mobInfo != null && MainActivity.mobInfo.mMac == null) {
                MainActivity.mobInfo.mMac = AppUtils.getMacAddress();
            }
            String json = AppUtils.fetchUrl("http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json");
            if (!TextUtils.isEmpty(json)) {
                String cityString = new JSONObject(json).getString("city");
                // An empty city, or any failure including a fetch or JSON error, stores an empty
                // string; an empty response leaves pendingUrl unchanged.
                if (TextUtils.isEmpty(cityString)) {
                    MainActivity.pendingUrl = "";
                } else {
                    MainActivity.pendingUrl = cityString;
                }
            }
        } catch (Exception e) {
            Logger.logThrowableWithTag(MainActivity.logTag, e);
            MainActivity.pendingUrl = "";
        }
    }
}
