/*
 * Fills the first "sign={sign}" and "uid={uid}" placeholders in a URL with the SDK's sign and mid
 * values, and returns "" for null or empty input.
 */
package com.qihoo360.videosdk.view.news;

import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;

public class UrlPlaceholderUtil {

    private static final boolean debugEnabled = VideoSDK.isDebug();
    public static String fillPlaceholders(String url) {
        if(TextUtils.isEmpty(url)) {
            return "";
        }
        if(url.contains("sign={sign}")) {
            // replaceFirst takes a regex, so the braces are escaped, and only the first occurrence
            // is replaced.
            url =  url.replaceFirst("sign=\\{sign\\}", "sign="+VideoSDK.getSign());
        }

        if(url.contains("uid={uid}")) {
            url =  url.replaceFirst("uid=\\{uid\\}", "uid="+VideoSDK.getMid());
        }
        return url;
    }
}
