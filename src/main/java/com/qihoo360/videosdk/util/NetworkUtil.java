package com.qihoo360.videosdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state of the device. getNetworkType gives the name sent as the net parameter of the
 * feed requests; getNetworkClass gives the same as a number (0 none, 1 slow mobile, 2 fast
 * mobile, 3 wifi).
 */
public class NetworkUtil {

    public static final int CLASS_NONE = 0;
    public static final int CLASS_SLOW = 1;
    public static final int CLASS_MOBILE = 2;
    public static final int CLASS_WIFI = 3;

    private static NetworkInfo activeInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Connected and not in the middle of connecting or suspended. */
    public static boolean isNetworkReady(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    public static int getNetworkClass(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return CLASS_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return CLASS_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return CLASS_SLOW;
            default:
                return CLASS_MOBILE;
        }
    }

    /** "wifi", "2g", "mobile" or "none": the value of the requests' net parameter. */
    public static String getNetworkType(Context context) {
        switch (getNetworkClass(context)) {
            case CLASS_WIFI:
                return "wifi";
            case CLASS_SLOW:
                return "2g";
            case CLASS_MOBILE:
                return "mobile";
            default:
                return "none";
        }
    }
}
