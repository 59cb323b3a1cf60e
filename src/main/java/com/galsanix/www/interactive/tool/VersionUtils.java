package com.galsanix.www.interactive.tool;

import android.content.Context;

/**
 * 应用版本号。
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
