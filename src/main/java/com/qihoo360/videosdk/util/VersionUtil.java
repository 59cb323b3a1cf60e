package com.qihoo360.videosdk.util;

import android.content.Context;

public class VersionUtil {

    /** Version code of an installed package, 0 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
