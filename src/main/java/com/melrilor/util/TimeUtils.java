package com.melrilor.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times for display, file names and the day boundaries the feed and sign-in compare with. */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Start of today (local midnight) in milliseconds. */
    public static long getDayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm", the form the news list parses back. */
    public static String formatDate(long millis) {
        return formatDate(millis, "yyyy-MM-dd HH:mm");
    }

    public static String formatTime(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    public static String formatTime(long millis) {
        return formatDate(millis, "yyyy-MM-dd HH:mm");
    }

    public static String formatTimestamp(long millis) {
        return formatDate(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /** The current time as a file name stem, e.g. 20161231235959. */
    public static String getTimeString() {
        return formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
    }

    /** The current time in milliseconds, for unique file names. */
    public static long timestamp() {
        return System.currentTimeMillis();
    }
}
