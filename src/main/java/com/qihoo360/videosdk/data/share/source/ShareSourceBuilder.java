package com.qihoo360.videosdk.data.share.source;

import com.qihoo360.videosdk.model.VideoInfo;
import com.qihoo360.videosdk.template.model.item.CardTemplate;

/**
 * The share source of a card: its scene values and its page and video urls.
 */
public class ShareSourceBuilder {

    public static VideoInfo build(CardTemplate card) {
        VideoInfo info = VideoInfo.fromRequest(card);
        info.url = card.url;
        info.videoUrl = card.videoUrl;
        return info;
    }
}
