package com.qihoo360.videosdk.util;

import android.content.Context;

import java.util.Locale;

public class CountFormatUtil {

    /** Counts from ten thousand on in 万 (one decimal), from a hundred million on in 亿. */
    public static String formatCount(Context context, long count) {
        if (count >= 100000000L) {
            return String.format(Locale.US, "%.1f亿", count / 100000000.0);
        }
        if (count >= 10000L) {
            return String.format(Locale.US, "%.1f万", count / 10000.0);
        }
        return String.valueOf(Math.max(0, count));
    }
}
