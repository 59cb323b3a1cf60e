/*
 * Fans tab-selection events out to weakly held ItemRemovable listeners registered per scene,
 * subscene and channel.
 */
package com.qihoo360.videosdk.page.lifecycle;

import android.text.TextUtils;

import com.qihoo360.videosdk.cache.key.CacheKeyBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TabSelectionDispatcher {

    private final static Map<String, WeakReference<ItemRemovable>> tabListeners = new HashMap<>();

    /**
     * Notifies every live listener whose key begins with the group prefix for scene and subscene,
     * so all channels of that scene receive the same position and channel. Cleared references are
     * removed through the iterator, which avoids ConcurrentModificationException; entries holding
     * a null reference are left in the map.
     */
    public static void dispatchTabSelected(int scene, int subscene, int position, String channel) {
        String sceneKey = CacheKeyBuilder.buildGroupPrefix(scene, subscene);

        Iterator<Map.Entry<String, WeakReference<ItemRemovable>>> iterator = tabListeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WeakReference<ItemRemovable>> entry = iterator.next();

            WeakReference<ItemRemovable> reference = entry.getValue();
            if (reference != null) {
                ItemRemovable listener = reference.get();
                if (listener != null) {
                    String channelKey = entry.getKey();
                    if (!TextUtils.isEmpty(channelKey) && channelKey.startsWith(sceneKey)) {
                        listener.onTabSelected(position, channel);
                    }
                } else {
                    iterator.remove();
                }
            }
        }
    }

    public static void registerTabListener(int scene, int subscene, String channel, ItemRemovable listener) {
        // One listener per tab key; a later registration for the same tab replaces the earlier
        // one.
        tabListeners.put(CacheKeyBuilder.buildTabKey(scene, subscene, channel), new WeakReference<>(listener));
    }
}
