/*
 * Reads and writes a handful of news-status values in the preference group news_sdk_status through
 * PrefStore, so the storage backend is whichever one PrefStore selects at call time.
 */
package com.qihoo360.videosdk.status;

import android.content.Context;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.status.pref.PrefStore;

public class NewsStatusPrefs {

    private static final boolean debug = VideoSDK.isDebug();

    /**
     * Every key in this class lives in the same group, so the key strings must stay distinct from
     * one another; renaming one leaves values already stored under the old name unread.
     */
    private static final String PERF_KEY_LAST_QUERY_NEWS_POLICY_TIME = "sdk_status_last_query_news_policy_time";

    private static final String PERF_KEY_LAST_QUERIED_NEWS_POLICYS = "sdk_status_last_queryed_news_policys";

    // 上一次检测频道时间
    private static final String PREF_LAST_CHECK_CHANNEL_TIME = "sdk_status_last_check_channel_time";

    // 上一次上报滑动时间
    private static final String PERF_KEY_SCROLL_REPORT_KEY = "sdk_status_last_scroll_report_time";

    /**
     * Returns 0 until a time has been stored, so callers can treat 0 as no stored time.
     */
    public static long getLastQueryNewsPolicyTime(Context context) {
        return PrefStore.getLong(context, PERF_KEY_LAST_QUERY_NEWS_POLICY_TIME, 0L, "news_sdk_status");
    }

    public static void setLastQueryNewsPolicyTime(Context context, long value) {
        PrefStore.putLong(context, PERF_KEY_LAST_QUERY_NEWS_POLICY_TIME, value, "news_sdk_status");
    }

    public static void setLastQueriedNewsPolicys(Context context, String value) {
        PrefStore.putString(context, PERF_KEY_LAST_QUERIED_NEWS_POLICYS, value, "news_sdk_status");
    }

    private static final String PERF_KEY_MEDIAL_SHOW_NO_REDDOT_CLICKED = "medial_no_reddot_show_clicked";

    /**
     * No getter for this key is defined in this class.
     */
    public static void setMedialNoReddotShowClicked(Context context, boolean value) {
        PrefStore.putBoolean(context, PERF_KEY_MEDIAL_SHOW_NO_REDDOT_CLICKED, value, "news_sdk_status");
    }

    /**
     * Defaults to null rather than an empty string when nothing is stored.
     */
    public static String getLastQueriedNewsPolicys(Context context) {
        return PrefStore.getString(context, PERF_KEY_LAST_QUERIED_NEWS_POLICYS, null, "news_sdk_status");
    }

    public static void setLastCheckChannelTime(Context context, long value) {
        PrefStore.putLong(context, PREF_LAST_CHECK_CHANNEL_TIME, value, "news_sdk_status");
    }

    public static long getLastCheckChannelTime(Context context) {
        return PrefStore.getLong(context, PREF_LAST_CHECK_CHANNEL_TIME, 0L, "news_sdk_status");
    }

    public static void setLastScrollReportTime(Context context, long value) {
        PrefStore.putLong(context, PERF_KEY_SCROLL_REPORT_KEY, value, "news_sdk_status");
    }

    /**
     * The default 0 is an int literal widened to long, matching the 0L used by the other getters.
     */
    public static long getLastScrollReportTime(Context context) {
        return PrefStore.getLong(context, PERF_KEY_SCROLL_REPORT_KEY, 0, "news_sdk_status");
    }
}
