package com.qihoo360.videosdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.qihoo360.videosdk.util.DisplayUtils;

/**
 * Device facts read at VideoSDK.init. The IMEI and IMSI need the phone-state permission; without
 * it the lookups throw, and init keeps its earlier values.
 */
public class DeviceInfoHelper {

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    public static float getScreenDensity(Context context) {
        return DisplayUtils.getDensity(context);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }
}
