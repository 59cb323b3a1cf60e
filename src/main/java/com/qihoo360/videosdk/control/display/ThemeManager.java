/*
 * Tracks a theme id for each scene and subscene, maps it to a style resource, and tells registered
 * views when it changes. init fills the in-memory map from the persisted status, so the getters
 * return defaults until it has run. setSceneThemeId updates the map, notifies matching weakly held
 * listeners and then the SDK-wide monitor, and finally persists the id. Listeners are keyed by
 * scene, channel or unique-id keys, and only one listener is kept per key.
 */
package com.qihoo360.videosdk.control.display;

import android.text.TextUtils;

import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.cache.key.CacheKeyBuilder;
import com.qihoo360.videosdk.export.ThemeChangeMonitor;
import com.qihoo360.videosdk.status.SceneThemeStatus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThemeManager {

    public static final int SCENE_THEME_DEFAULT = 0;
    public static final int SCENE_THEME_TRANSPARENT = 1;
    public static final int SCENE_THEME_BLUE = 2;
    public static final int SCENE_THEME_NIGHT = 3;
    public static final int SCENE_THEME_PINK = 4;
    public static final int SCENE_THEME_RED = 5;

    public static final int THEME_DEFAULT = R.style.DefaultTheme;
    public static final int THEME_TRANSPARENT = R.style.TransparentTheme;
    public static final int THEME_BLUE = R.style.BlueTheme;
    public static final int THEME_PINK = R.style.PinkTheme;
    public static final int THEME_NIGHT = R.style.NightTheme;
    public static final int THEME_RED = R.style.RedTheme;

    /**
     * Keyed by the string the registering method built. A cleared reference is removed the next
     * time a change is notified for a matching scene.
     */
    private static final Map<String, WeakReference<ThemeChangeListener>> sceneListeners = new HashMap<>();
    private static final Map<String, SceneThemeInfo> sceneThemes = new HashMap<>();

    public static class SceneThemeInfo {
        public final int themeId;
        public final int themeRes;

        /**
         * themeRes is fixed at construction, so an unknown id such as 9 keeps themeId 9 but
         * resolves to the default style.
         */
        public SceneThemeInfo(int themeId) {
            this.themeId = themeId;
            themeRes = themeResOf(themeId);
        }
    }

    private static void notifySceneThemeChanged(int scene, int subscene, SceneThemeInfo info) {
        final String keyPrefix = CacheKeyBuilder.buildSceneKey(scene, subscene);

        // An explicit iterator lets cleared or null references be removed while walking the map,
        // without a ConcurrentModificationException.
        Iterator<Map.Entry<String, WeakReference<ThemeChangeListener>>> iterator = sceneListeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WeakReference<ThemeChangeListener>> entry = iterator.next();
            String key = entry.getKey();
            WeakReference<ThemeChangeListener> wr = entry.getValue();
            // A listener matches when its key equals the scene key or starts with it followed by
            // an underscore. Whether channel and unique-id keys match depends on the format the
            // key builder gives them.
            if (TextUtils.isEmpty(key) || !(key.equals(keyPrefix) || key.startsWith(keyPrefix + "_"))) {
                continue;
            }

            if (wr != null) {
                ThemeChangeListener listener = wr.get();
                if (listener != null) {
                    listener.onThemeChanged(info.themeId, info.themeRes);
                } else {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }

        //通知VideoSDK模板样式发生变化
        ThemeChangeMonitor monitor = VideoSDK.getThemeChangeMonitor();
        if (monitor != null) {
            monitor.onSceneThemeChanged(scene, subscene, info.themeId);
        }

    }

    /**
     * SCENE_THEME_DEFAULT and any id outside 1 to 5 fall back to THEME_DEFAULT. For example, 3
     * gives NightTheme and -1 gives DefaultTheme.
     */
    private static int themeResOf(int theme) {
        if (theme == SCENE_THEME_TRANSPARENT) {
            return THEME_TRANSPARENT;
        }

        if (theme == SCENE_THEME_BLUE) {
            return THEME_BLUE;
        }

        if (theme == SCENE_THEME_NIGHT) {
            return THEME_NIGHT;
        }

        if (theme == SCENE_THEME_RED) {
            return THEME_RED;
        }

        if (theme == SCENE_THEME_PINK) {
            return THEME_PINK;
        }

        return THEME_DEFAULT;
    }

    /**
     * Returns the style resource, not the id, and defaults to THEME_DEFAULT for a scene with no
     * stored entry.
     */
    public static int getSceneTheme(int scene, int subscene) {
        SceneThemeInfo info = sceneThemes.get(CacheKeyBuilder.buildSceneKey(scene, subscene));
        if (info != null) {
            return info.themeRes;
        }
        return THEME_DEFAULT;
    }

    public static int getSceneThemeId(int scene, int subscene) {
        SceneThemeInfo info = sceneThemes.get(CacheKeyBuilder.buildSceneKey(scene, subscene));
        if (info != null) {
            return info.themeId;
        }
        return SCENE_THEME_DEFAULT;
    }

    public static void init() {

        try {
            List<SceneThemeStatus.SceneThemeEntry> entries = SceneThemeStatus.getThemeStatuses(VideoSDK.getContext());

            // Each persisted entry overwrites any in-memory entry with the same key. A failure
            // while reading stops the loop and keeps the entries read so far.
            if (entries != null && entries.size() > 0) {
                for (SceneThemeStatus.SceneThemeEntry entry : entries) {
                    sceneThemes.put(entry.key, new SceneThemeInfo(entry.value));
                }
            }

        } catch (Throwable e) {
        }

    }

    /**
     * A null listener is ignored. Registering again for the same scene key replaces the previous
     * listener, since the map holds one reference per key.
     */
    public static void registerSceneThemeChange(int scene, int subscene, ThemeChangeListener listener) {
        if (listener != null) {
            sceneListeners.put(CacheKeyBuilder.buildSceneKey(scene, subscene),
                    new WeakReference<>(listener));
        }
    }

    public static void registerSceneThemeChangeByChannel(int scene, int subscene, String channel, ThemeChangeListener listener) {
        if (listener != null) {
            sceneListeners.put(CacheKeyBuilder.buildChannelKey(scene, subscene, channel),
                    new WeakReference<>(listener));
        }
    }

    public static void registerSceneThemeChangeByUniqueid(int scene, int subscene, String uniqueid, ThemeChangeListener listener) {
        if (listener != null) {
            sceneListeners.put(CacheKeyBuilder.buildUniqueIdKey(scene, subscene, uniqueid),
                    new WeakReference<>(listener));
        }
    }

    /**
     * Negative ids are dropped without notifying or persisting. The map is updated before
     * notifying, so a listener that calls getSceneTheme sees the new theme; persisting comes last.
     */
    public static void setSceneThemeId(int scene, int subscene, int theme) {
        if (theme < 0) {
            return;
        }

        String key = CacheKeyBuilder.buildSceneKey(scene, subscene);
        SceneThemeInfo info = new SceneThemeInfo(theme);
        sceneThemes.put(key, info);
        notifySceneThemeChanged(scene, subscene, info);

        SceneThemeStatus.setThemeValue(VideoSDK.getContext(), key, theme);

    }

    public static void uninit() {
    }
}
