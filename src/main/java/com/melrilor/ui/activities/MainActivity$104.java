/*
 * Location callback that keeps the static MainActivity.lastLocation current. It copies the
 * longitude and latitude into the shared static userInfo, loading userInfo first if it is still
 * null.
 */
package com.melrilor.ui.activities;

import com.baidu.location.BDLocation;
import com.melrilor.event.EventHandler;
import com.melrilor.util.Logger;

final class MainActivity$104 implements EventHandler {
    final MainActivity activity;

    MainActivity$104(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void handle(Object... args) {
        BDLocation bDLocation;
        // A null argument keeps the previous location rather than clearing it, so a callback
        // without a fix does not erase a known position.
        if (args[0] == null) {
            bDLocation = MainActivity.lastLocation;
        } else {
            bDLocation = (BDLocation) args[0];
        }
        MainActivity.lastLocation = bDLocation;
        if (MainActivity.userInfo == null) {
            MainActivity.getUserInfo2();
        }
        if (!(MainActivity.lastLocation == null || MainActivity.userInfo == null)) {
            MainActivity.userInfo.longitude = MainActivity.lastLocation.getLongitude();
            MainActivity.userInfo.latitude = MainActivity.lastLocation.getLatitude();
        }
        // Logs the address text, or an empty string when no location has been received yet.
        Logger.logWarning(MainActivity.logTag, String.format("doCallBack mBdLocation.getAddrStr(): %s", new Object[]{MainActivity.lastLocation != null ? MainActivity.lastLocation.getAddrStr() : ""}));
    }
}
