package com.qihoo360.videosdk.utils;

import android.util.Log;

import com.qihoo360.videosdk.VideoSDK;

/**
 * Logging of the feed, written only when the host started the SDK in debug mode.
 */
public class LogUtils {

    private static final String TAG = "VideoSDK";

    public static void debug(String tag, String message) {
        if (VideoSDK.isDebug()) {
            Log.d(tag, String.valueOf(message));
        }
    }

    /** Logs the stack of the current call as an error under tag. */
    public static void error(String tag) {
        if (VideoSDK.isDebug()) {
            Log.e(TAG, tag, new Throwable());
        }
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    /** message is a format with one argument, e.g. "shareType: %X". */
    public static void log(String tag, String format, int value) {
        if (VideoSDK.isDebug()) {
            Log.d(tag, String.format(format, value));
        }
    }
}
