/*
 * Stores per-scene channel data in the scene_channel_status group by appending a fixed suffix to
 * the scene name, so each scene gets its own refresh time, time, first time and list keys.
 */
package com.qihoo360.videosdk.status;

import android.content.Context;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.status.pref.PrefStore;

public class SceneChannelStatus {
    private static final boolean debug = VideoSDK.isDebug();

    /**
     * Keys are scene plus suffix, e.g. scene "home" gives "home_refresh_time"; because "_time"
     * ends the other two time suffixes, a scene named "home_refresh" or "home_first" reads and
     * writes the same key as that suffix on "home".
     */
    private static final String SCENE_REFRESH_TIME_POST = "_refresh_time";
    private static final String SCENE_LIST_POST = "_list";
    private static final String SCENE_TIME_POST = "_time";
    private static final String SCENE_FIRST_TIME_POST = "_first_time";
    private static final String PREFERENCE_SCENE_CHANNEL_STATUS = "scene_channel_status";

    /**
     * Returns 0 when nothing is stored for the scene; a null scene builds the key
     * "null_refresh_time" through string concatenation.
     */
    public static long getRefreshTime(Context context, String scene) {
        return PrefStore.getLong(context, scene + SCENE_REFRESH_TIME_POST, 0, PREFERENCE_SCENE_CHANNEL_STATUS);
    }

    public static void setRefreshTime(Context context, String scene, long timeMillis) {
        PrefStore.putLong(context, scene + SCENE_REFRESH_TIME_POST, timeMillis, PREFERENCE_SCENE_CHANNEL_STATUS);
    }

    public static void setList(Context context, String scene, String list) {
        PrefStore.putString(context, scene + SCENE_LIST_POST, list, PREFERENCE_SCENE_CHANNEL_STATUS);
    }

    public static long getTime(Context context, String scene) {
        return PrefStore.getLong(context, scene + SCENE_TIME_POST, 0, PREFERENCE_SCENE_CHANNEL_STATUS);
    }

    public static void setTime(Context context, String scene, long timeMillis) {
        PrefStore.putLong(context, scene + SCENE_TIME_POST, timeMillis, PREFERENCE_SCENE_CHANNEL_STATUS);
    }

    public static long getFirstTime(Context context, String scene) {
        return PrefStore.getLong(context, scene + SCENE_FIRST_TIME_POST, 0, PREFERENCE_SCENE_CHANNEL_STATUS);
    }

    public static void setFirstTime(Context context, String scene, long timeMillis) {
        PrefStore.putLong(context, scene + SCENE_FIRST_TIME_POST, timeMillis, PREFERENCE_SCENE_CHANNEL_STATUS);
    }

    public static String getList(Context context, String scene) {
        return PrefStore.getString(context, scene + SCENE_LIST_POST, null, PREFERENCE_SCENE_CHANNEL_STATUS);
    }

}
