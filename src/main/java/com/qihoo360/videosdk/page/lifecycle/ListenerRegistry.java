/*
 * Keeps one weakly held CacheListener per key, built from scene and subscene alone or from scene,
 * subscene and channel. Registering again under a key replaces the earlier listener, and a
 * listener held nowhere else can be collected.
 */
package com.qihoo360.videosdk.page.lifecycle;

import com.qihoo360.videosdk.cache.key.CacheKeyBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ListenerRegistry {

    private final static Map<String, WeakReference<CacheListener>> listenerMap = new HashMap<>();

    public static void register(int scene, int subscene, CacheListener listener) {
        String channelKey = CacheKeyBuilder.buildSceneKey(scene, subscene);
        listenerMap.put(channelKey, new WeakReference<>(listener));
    }

    public static void register(int scene, int subscene, String channel, CacheListener listener) {
        String channelKey = CacheKeyBuilder.buildChannelKey(scene, subscene, channel);
        listenerMap.put(channelKey, new WeakReference<>(listener));
    }

}
