/*
 * Collects every entry of the news_sdk_scene_background_status preference group as key/value
 * pairs.
 */
package com.qihoo360.videosdk.status;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.status.pref.PrefStore;

import java.util.ArrayList;
import java.util.List;

public class SceneBackgroundStatus {
    private static final boolean debug = VideoSDK.isDebug();

    /**
     * Returns an empty list, never null, when the group has no keys or getKeys returns null;
     * entries with an empty key or an empty or missing string value are skipped, so the list can
     * be shorter than the key count.
     */
    public static List<SceneBackgroundEntry> getBackgroundStatuses(Context context) {
        List<SceneBackgroundEntry> list = new ArrayList<SceneBackgroundEntry>();
        String[] keys = PrefStore.getKeys(context, "news_sdk_scene_background_status");
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                if (!TextUtils.isEmpty(key)) {
                    String value = PrefStore.getString(context, key, null, "news_sdk_scene_background_status");
                    if (!TextUtils.isEmpty(value)) {
                        list.add(new SceneBackgroundEntry(key, value));
                    }
                }
            }
        }
        return list;
    }


    /**
     * Immutable pair holding one stored key and its string value.
     */
    public static class SceneBackgroundEntry {
        public final String key;
        public final String value;

        public SceneBackgroundEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
