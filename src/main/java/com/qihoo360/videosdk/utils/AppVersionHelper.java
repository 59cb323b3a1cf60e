package com.qihoo360.videosdk.utils;

import android.content.Context;

public class AppVersionHelper {

    /** The host app's version name, "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
