package com.qihoo360.videosdk.cache.template;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.status.pref.PrefStore;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.TemplateFactory;
import com.qihoo360.videosdk.template.model.item.CardTemplate;

/**
 * Templates kept on the device by unique id, so a channel's cached list and the read state of
 * its cards survive a restart.
 */
public class NewsItemParser {

    private static final String PREF = "video_sdk_templates";

    public static void saveTemplate(BaseTemplate template) {
        if (template == null || template.uniqueId == null || template.uniqueId.length() == 0) {
            return;
        }
        String json = template.toJsonString();
        if (json != null) {
            PrefStore.putString(VideoSDK.getContext(), template.uniqueId, json, PREF);
        }
    }

    public static BaseTemplate loadTemplate(String uniqueId) {
        String json = PrefStore.getString(VideoSDK.getContext(), uniqueId, null, PREF);
        return json == null ? null : TemplateFactory.parseTemplate(json);
    }

    /** Marks the card read (its title is then drawn in the read colour) and keeps that. */
    public static void markAsRead(CardTemplate card) {
        card.nativeTextStyle = 1;
        saveTemplate(card);
    }
}
