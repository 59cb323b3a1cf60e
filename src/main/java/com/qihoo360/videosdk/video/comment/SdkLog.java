/*
 * A logging facade whose calls all do nothing. DEBUG is read once from VideoSDK.isDebug when the
 * class loads.
 */
package com.qihoo360.videosdk.video.comment;

import com.qihoo360.videosdk.VideoSDK;

public class SdkLog {

    public static final boolean DEBUG = VideoSDK.isDebug();

    public static void log(String msg) {
        log("default_Logger", msg);
    }

    public static void log(String tag, String msg) {
        // logging is disabled
    }

}
