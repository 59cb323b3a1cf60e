package com.qihoo360.videosdk.utils;

import android.content.Context;

/**
 * Package checks of the feed (not the app's com.melrilor.util.AppUtils).
 */
public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
