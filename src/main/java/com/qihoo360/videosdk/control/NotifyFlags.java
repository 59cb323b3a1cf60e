package com.qihoo360.videosdk.control;

import android.text.TextUtils;

import com.qihoo360.videosdk.cache.key.CacheKeyBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Per-scene display flags. Changing a flag notifies every registered {@link NotifyFlagListener}
 * whose key starts with the scene key.
 */
public class NotifyFlags {

    // listeners keyed by scene, sub-scene and task id
    private static final Map<String, WeakReference<NotifyFlagListener>> listeners = new HashMap<String, WeakReference<NotifyFlagListener>>();

    /**
     * Each flag map is keyed by CacheKeyBuilder.sceneKey(scene, subScene). A pair that was never
     * set reads as false.
     */
    private static final Map<String, Boolean> hideIgnoreButton = new HashMap<String, Boolean>();
    private static final Map<String, Boolean> jumpVideoDetail = new HashMap<String, Boolean>();
    private static final Map<String, Boolean> showOnTop = new HashMap<String, Boolean>();
    private static final Map<String, Boolean> showFullscreen = new HashMap<String, Boolean>();
    private static final Map<String, Boolean> noImageMode = new HashMap<String, Boolean>();

    public static void reset() {
    }

    /**
     * Register a listener for a (scene, subscene, taskId) tuple.
     *
     * @param scene the scene id
     * @param subScene the sub-scene id
     * @param taskId the task id
     * @param listener the listener
     */
    public static void registerListener(int scene, int subScene, String taskId, NotifyFlagListener listener) {
        // A null listener is ignored. Registering again with the same scene, sub-scene and task id
        // replaces the earlier listener. The reference is weak, so registering does not keep the
        // listener alive.
        if (listener != null) {
            String key = CacheKeyBuilder.listenerKey(scene, subScene, taskId);
            listeners.put(key, new WeakReference<NotifyFlagListener>(listener));
        }
    }

    /**
     * Set the "hide ignore button" flag and notify listeners.
     *
     * @param scene the scene
     * @param subScene the sub-scene
     * @param parm the flag value
     */
    public static void setHideIgnoreButton(int scene, int subScene, boolean parm) {
        String key = CacheKeyBuilder.sceneKey(scene, subScene);
        // The value is stored before listeners are notified, so a listener that reads the flag
        // back during its callback sees the new value.
        hideIgnoreButton.put(key, parm);
        notifyListeners(scene, subScene, parm, 1);
    }

    /**
     * what picks the callback: 1 hide ignore button, 2 jump video detail, 3 show on top, 4
     * fullscreen, 5 no-image mode. Any other value calls nothing but still prunes dead entries.
     * Every listener key that starts with the scene key is notified, so all task ids under that
     * scene are reached.
     */
    private static void notifyListeners(int scene, int subScene, boolean parm, int what) {
        String prefix = CacheKeyBuilder.buildGroupPrefix(scene, subScene);
        Iterator<Map.Entry<String, WeakReference<NotifyFlagListener>>> it = listeners.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, WeakReference<NotifyFlagListener>> entry = it.next();
            String key = entry.getKey();
            WeakReference<NotifyFlagListener> ref = entry.getValue();
            // Empty keys and keys of other scenes are skipped but kept.
            if (TextUtils.isEmpty(key) || !key.startsWith(prefix)) {
                continue;
            }
            if (ref != null) {
                NotifyFlagListener l = ref.get();
                if (l != null) {
                    if (what == 1) {
                        l.forceHideIgnoreButtonNotify(parm);
                    } else if (what == 2) {
                        l.forceJumpVideoDetailNotify(parm);
                    } else if (what == 3) {
                        l.forceShowOnTopNotify(parm);
                    } else if (what == 4) {
                        l.forceShowFullscreenNotify(parm);
                    } else if (what == 5) {
                        l.enableNoImageModeNotify(parm);
                    }
                } else {
                    // The referent was collected. Removing through the iterator drops the entry
                    // without a ConcurrentModificationException.
                    it.remove();
                }
            } else {
                it.remove();
            }
        }
    }

    /**
     * Query the "hide ignore button" flag.
     *
     * @param scene the scene
     * @param subScene the sub-scene
     * @return true when enabled
     */
    public static boolean isHideIgnoreButton(int scene, int subScene) {
        // The containsKey check keeps a missing key from unboxing a null Boolean. Values are
        // always stored from a primitive boolean, so a present key never holds null.
        return hideIgnoreButton.containsKey(CacheKeyBuilder.sceneKey(scene, subScene)) ? hideIgnoreButton
                .get(CacheKeyBuilder.sceneKey(scene, subScene)) : false;
    }

    public static void clearAll() {
    }

    /**
     * Set the "jump video detail" flag and notify listeners.
     *
     * @param scene the scene
     * @param subScene the sub-scene
     * @param parm the flag value
     */
    public static void setJumpVideoDetail(int scene, int subScene, boolean parm) {
        String key = CacheKeyBuilder.sceneKey(scene, subScene);
        jumpVideoDetail.put(key, parm);
        notifyListeners(scene, subScene, parm, 2);
    }

    /**
     * Query the "jump video detail" flag.
     *
     * @param scene the scene
     * @param subScene the sub-scene
     * @return true when enabled
     */
    public static boolean isJumpVideoDetail(int scene, int subScene) {
        // This uses the same default-false lookup as isHideIgnoreButton.
        return jumpVideoDetail.containsKey(CacheKeyBuilder.sceneKey(scene, subScene)) ? jumpVideoDetail
                .get(CacheKeyBuilder.sceneKey(scene, subScene)) : false;
    }

    /**
     * Set the "show on top" flag and notify listeners.
     *
     * @param scene the scene
     * @param subScene the sub-scene
     * @param parm the flag value
     */
    public static void setShowOnTop(int scene, int subScene, boolean parm) {
        String key = CacheKeyBuilder.sceneKey(scene, subScene);
        showOnTop.put(key, parm);
        notifyListeners(scene, subScene, parm, 3);
    }

    /**
     * Query the "show on top" flag.
     *
     * @param scene the scene
     * @param subScene the sub-scene
     * @return true when enabled
     */
    public static boolean isShowOnTop(int scene, int subScene) {
        return showOnTop.containsKey(CacheKeyBuilder.sceneKey(scene, subScene)) ? showOnTop
                .get(CacheKeyBuilder.sceneKey(scene, subScene)) : false;
    }

    /**
     * Set the fullscreen flag and notify listeners.
     *
     * @param scene the scene
     * @param subScene the sub-scene
     * @param parm the flag value
     */
    public static void setShowFullscreen(int scene, int subScene, boolean parm) {
        String key = CacheKeyBuilder.sceneKey(scene, subScene);
        showFullscreen.put(key, parm);
        notifyListeners(scene, subScene, parm, 4);
    }

    /**
     * Query the fullscreen flag.
     *
     * @param scene the scene
     * @param subScene the sub-scene
     * @return true when enabled
     */
    public static boolean isShowFullscreen(int scene, int subScene) {
        return showFullscreen.containsKey(CacheKeyBuilder.sceneKey(scene, subScene)) ? showFullscreen
                .get(CacheKeyBuilder.sceneKey(scene, subScene)) : false;
    }

    /**
     * Set the no-image mode flag and notify listeners.
     *
     * @param scene the scene
     * @param subScene the sub-scene
     * @param parm the flag value
     */
    public static void setNoImageMode(int scene, int subScene, boolean parm) {
        String key = CacheKeyBuilder.sceneKey(scene, subScene);
        noImageMode.put(key, parm);
        notifyListeners(scene, subScene, parm, 5);
    }

    /**
     * Query the no-image mode flag.
     *
     * @param scene the scene
     * @param subScene the sub-scene
     * @return true when enabled
     */
    public static boolean isNoImageMode(int scene, int subScene) {
        return noImageMode.containsKey(CacheKeyBuilder.sceneKey(scene, subScene)) ? noImageMode
                .get(CacheKeyBuilder.sceneKey(scene, subScene)) : false;
    }
}
