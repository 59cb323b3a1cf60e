package com.qihoo360.videosdk.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Play times ("m:ss" or "h:mm:ss") and the feed's relative publish times.
 */
public class TimeFormatUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(int millis) {
        int total = Math.max(0, millis / 1000);
        int h = total / 3600;
        int m = (total % 3600) / 60;
        int s = total % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatDuration(int millis) {
        return formatTime(millis);
    }

    /** "mm:ss" or "h:mm:ss" back to seconds; 0 when the text is not a duration. */
    public static int parseDuration(String text) {
        if (text == null || text.trim().length() == 0) {
            return 0;
        }
        int seconds = 0;
        try {
            for (String part : text.trim().split(":")) {
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    /**
     * A time in milliseconds given as text, relative to now; fallback when the text is no number
     * or the time is more than a day ago.
     */
    public static String formatTime(Context context, String millis, String fallback) {
        long time;
        try {
            time = Long.parseLong(millis);
        } catch (Exception e) {
            return fallback;
        }
        long diff = System.currentTimeMillis() - time;
        if (diff < 0 || diff >= DAY) {
            return fallback;
        }
        return formatTime(context, time, 1, 1, 0);
    }

    /**
     * A time relative to now. The flags choose which steps are used: minutes, hours and days;
     * an older time (or a step switched off) is shown as a date.
     */
    public static String formatTime(Context context, long time, int minutes, int hours, int days) {
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE && minutes != 0) {
            return "刚刚";
        }
        if (diff < HOUR && minutes != 0) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY && hours != 0) {
            return diff / HOUR + "小时前";
        }
        if (diff < 7 * DAY && days != 0) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
