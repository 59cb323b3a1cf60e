package com.qihoo360.videosdk.cache.key;

/**
 * Keys of the feed's caches, listener maps and flags, built from (scene, subscene[, action]
 * [, channel]). Every key of one scene starts with its scene key, so a scene's entries can be
 * found by prefix, and equal inputs give equal keys whichever name a caller uses.
 */
public class CacheKeyBuilder {

    public static String buildSceneKey(int scene, int subscene) {
        return scene + "_" + subscene;
    }

    public static String buildChannelKey(int scene, int subscene, String channel) {
        return buildSceneKey(scene, subscene) + "_" + channel;
    }

    public static String buildTabKey(int scene, int subscene, String channel) {
        return buildChannelKey(scene, subscene, channel);
    }

    public static String buildUniqueIdKey(int scene, int subscene, String uniqueId) {
        return buildChannelKey(scene, subscene, uniqueId);
    }

    public static String build(int scene, int subscene, String channel) {
        return buildChannelKey(scene, subscene, channel);
    }

    public static String build(int scene, int subscene, int action, String channel) {
        return buildSceneKey(scene, subscene) + "_" + action + "_" + channel;
    }

    public static String buildGroupPrefix(int scene, int subscene) {
        return buildSceneKey(scene, subscene) + "_";
    }

    public static String buildKey(int scene, int subscene, String tag) {
        return buildChannelKey(scene, subscene, tag);
    }

    public static String sceneKey(int scene, int subscene) {
        return buildSceneKey(scene, subscene);
    }

    public static String listenerKey(int scene, int subscene, String tag) {
        return buildChannelKey(scene, subscene, tag);
    }

    public static String sessionKey(int scene, int subscene, String tag) {
        return buildChannelKey(scene, subscene, tag);
    }
}
