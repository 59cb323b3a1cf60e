package com.galsanix.www.interactive.tool;

import android.content.Context;
import android.os.Build;

/**
 * 接口请求的 User-Agent：SDK 标识与应用版本，加上系统、机型和调用方给出的渠道与标志。
 */
public final class UserAgentUtils {

    private UserAgentUtils() {
    }

    public static String getUserAgent(Context context, String key, String channel, String flag) {
        return key + "/" + VersionUtils.getAppVersionName(context) + " (Android " + Build.VERSION.RELEASE
                + "; " + Build.MODEL + "; " + channel + "; " + flag + ")";
    }
}
