/*
 * Keeps one int theme value per key in the news_sdk_scene_theme_status group and can list all of
 * them.
 */
package com.qihoo360.videosdk.status;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.status.pref.PrefStore;

import java.util.ArrayList;
import java.util.List;

public class SceneThemeStatus {
    private static final boolean debug = VideoSDK.isDebug();

    /**
     * Unlike the background list, no value is filtered out: every non-empty key yields an entry,
     * with 0 when no int is stored; on the SharedPreferences path a non-int value under a key
     * makes getInt throw ClassCastException.
     */
    public static List<SceneThemeEntry> getThemeStatuses(Context context) {
        List<SceneThemeEntry> list = new ArrayList<SceneThemeEntry>();
        String[] keys = PrefStore.getKeys(context, "news_sdk_scene_theme_status");
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                if (!TextUtils.isEmpty(key)) {
                    int value = PrefStore.getInt(context, key, 0, "news_sdk_scene_theme_status");
                    list.add(new SceneThemeEntry(key, value));
                }
            }
        }
        return list;
    }

    /**
     * The key is used as given, with no prefix or suffix added.
     */
    public static void setThemeValue(Context context, String key, int themeValue) {
        if (debug) {
            new StringBuilder("put key:").append(key).append(" value:").append(themeValue);
        }
        PrefStore.putInt(context, key, themeValue, "news_sdk_scene_theme_status");
    }

    public static class SceneThemeEntry {
        public final String key;
        public final int value;

        public SceneThemeEntry(String key, int value) {
            this.key = key;
            this.value = value;
        }
    }
}
