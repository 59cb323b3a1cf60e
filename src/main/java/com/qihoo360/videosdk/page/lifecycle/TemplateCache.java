/*
 * Routes template removal requests to the single listener registered for the template's channel
 * key, holding each listener weakly.
 */
package com.qihoo360.videosdk.page.lifecycle;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.cache.key.CacheKeyBuilder;
import com.qihoo360.videosdk.template.model.BaseTemplate;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TemplateCache {

    private final static boolean DEBUG = VideoSDK.isDebug();

    private final static Map<String, WeakReference<TemplateRemoveListener>> templateListeners = new HashMap<>();

    /**
     * A second registration for the same scene, subscene and channel replaces the first.
     */
    public static void registerRemoveListener(int scene, int subscene, String channel, TemplateRemoveListener listener) {
        String channelKey = CacheKeyBuilder.buildChannelKey(scene, subscene, channel);
        templateListeners.put(channelKey, new WeakReference<TemplateRemoveListener>(listener));
    }

    /**
     * The key comes from the template's own scene, subscene and channel fields, so those must
     * match the values used at registration. With no listener, or one already collected, the call
     * does nothing.
     */
    public static void removeTemplate(BaseTemplate template) {
        String channelKey = CacheKeyBuilder.buildChannelKey(template.scene, template.subscene, template.channel);

        if (DEBUG) {
            StringBuilder s = new StringBuilder();
            s.append("removeTemplate channelKey:").append(channelKey);
            s.append(" uniqueid:").append(template.uniqueId);
        }

        WeakReference<TemplateRemoveListener> reference = templateListeners.get(channelKey);
        if (reference != null) {
            TemplateRemoveListener listener = reference.get();
            if (listener != null) {
                listener.remove(template);
            }
        }
    }

    /**
     * Callback receiving the template passed to removeTemplate.
     */
    public interface TemplateRemoveListener {
        void remove(BaseTemplate template);
    }
}
