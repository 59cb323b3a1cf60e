/*
 * Reads the stored per-scene background entries, turns each JSON value into a type plus background
 * string, and keeps them in a static map keyed by the entry key.
 * BackgroundInfo.parseBackgroundInfo does the parsing and loadBackgroundConfigs drives it. Any
 * failure is swallowed, so a bad store can leave the map partly filled or empty.
 */
package com.qihoo360.videosdk.control.display;

import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.status.SceneBackgroundStatus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BackgroundConfigLoader {

    public static class BackgroundInfo {
        public final int backgroundType;
        public final String background;

        public BackgroundInfo(int backgroundType, String background) {
            this.backgroundType = backgroundType;
            this.background = background;
        }

        /**
         * Returns null for invalid JSON, an empty background or a negative type. A missing
         * backgroundType reads as 0 and still passes, so {"background":"x"} gives type 0.
         */
        public static BackgroundInfo parseBackgroundInfo(String data) {

            try {
                JSONObject json = new JSONObject(data);
                int bgType = json.optInt("backgroundType");
                String background = json.optString("background");

                if (bgType >= 0 && !TextUtils.isEmpty(background)) {
                    return new BackgroundInfo(bgType, background);
                }

            } catch (Throwable e) {
            }

            return null;
        }
    }


    private static final Map<String, WeakReference<Object>> weakCache =
            new HashMap<String, WeakReference<Object>>();

    private static final Map<String, BackgroundInfo> backgroundConfigs
            = new HashMap<String, BackgroundInfo>();


    public static void loadBackgroundConfigs() {
        try {
            List<SceneBackgroundStatus.SceneBackgroundEntry> entries = SceneBackgroundStatus.getBackgroundStatuses(VideoSDK.getContext());

            if (entries != null && entries.size() > 0) {
                for (SceneBackgroundStatus.SceneBackgroundEntry entry : entries) {

                    // Entries with an empty key or value are skipped. A value that fails to parse
                    // is still put, which maps its key to null and replaces any earlier info.
                    if (!TextUtils.isEmpty(entry.key) && !TextUtils.isEmpty(entry.value)) {
                        BackgroundInfo backgroundInfo = BackgroundInfo.parseBackgroundInfo(entry.value);
                        backgroundConfigs.put(entry.key, backgroundInfo);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }


    public static void release() {
    }
}
