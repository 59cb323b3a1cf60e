package com.qihoo360.videosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.melrilor.testing.Apps;
import com.qihoo360.videosdk.cache.key.CacheKeyBuilder;
import com.qihoo360.videosdk.cache.template.NewsItemParser;
import com.qihoo360.videosdk.control.channel.ChannelManager;
import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.page.lifecycle.ChannelListCache;
import com.qihoo360.videosdk.request.impl.VideoListRequest;
import com.qihoo360.videosdk.status.SceneChannelStatus;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.TemplateFactory;
import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.template.model.item.channel.Channel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 38's rules: the saved channel list, the parsing of a list answer into cards without duplicates, and cards put on top. */
@RunWith(RobolectricTestRunner.class)
public class FeedListTest {

    private Application app;

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        VideoSDK.init(app, new Bundle());
    }

    /** The channel list saved from an online answer reads back the same, red dots included. */
    @Test
    public void savedChannelListReadsBack() {
        List<Channel> channels = ChannelManager.loadChannels(app);
        List<Channel> back = Channel.parseChannels(Channel.toJsonObject(channels).toString());
        assertEquals(channels.size(), back.size());
        assertEquals("军事", back.get(7).meta.name);
        assertTrue(back.get(7).info.redDot);
    }

    @Test
    public void listAnswerBecomesCardsWithoutDuplicates() {
        SceneCommData scene = new SceneCommData();
        scene.scene = 1;
        scene.subscene = 2;
        VideoListRequest request = new VideoListRequest("wifi", scene, 0, "video", 10, 0, 0);
        String answer = "{\"errno\":0,\"sid\":\"s1\",\"data\":{\"res\":["
                + "{\"uniq_id\":\"v1\",\"t\":\"A cat\",\"u\":\"http://m.video.example/v/1\",\"videoUrl\":\"http://cdn.video.example/1.mp4\",\"showtime\":1765699200},"
                + "{\"uniq_id\":\"v2\",\"t\":\"A dog\",\"u\":\"http://m.video.example/v/2\"},"
                + "{\"uniq_id\":\"v1\",\"t\":\"A cat again\",\"u\":\"http://m.video.example/v/1\"}]}}";

        List<BaseTemplate> cards = TemplateFactory.parseCardList(app, 1, 2, request, answer);

        assertEquals(2, cards.size());
        CardTemplate first = (CardTemplate) cards.get(0);
        assertEquals("A cat", first.title);

        // a card read once is kept read
        NewsItemParser.markAsRead(first);
        CardTemplate stored = (CardTemplate) NewsItemParser.loadTemplate(first.uniqueId);
        assertEquals(1, stored.nativeTextStyle);
        assertEquals("A cat", stored.title);
    }

    /** Cards put on top of a channel keep their order, and taking off the top one keeps the rest saved. */
    @Test
    public void topCardsKeepTheirOrder() {
        SceneCommData scene = new SceneCommData();
        VideoListRequest request = new VideoListRequest("wifi", scene, 0, "video", 10, 0, 0);
        List<BaseTemplate> cards = TemplateFactory.parseCardList(app, 1, 2, request, "{\"errno\":0,\"data\":{\"res\":["
                + "{\"uniq_id\":\"v1\",\"t\":\"A cat\",\"u\":\"http://m.video.example/v/1\"},"
                + "{\"uniq_id\":\"v2\",\"t\":\"A dog\",\"u\":\"http://m.video.example/v/2\"}]}}");
        String key = CacheKeyBuilder.buildChannelKey(1, 2, "video");
        ChannelListCache.resetChannelCache(1, 2, "video");

        assertEquals(cards, ChannelListCache.addTopChannels(1, 2, "video", cards));
        assertTrue(Apps.until(() -> SceneChannelStatus.getList(app, key) != null));
        ChannelListCache.removeTopChannel(1, 2, "video");
        assertEquals("[\"" + cards.get(1).uniqueId + "\"]", SceneChannelStatus.getList(app, key));
    }
}
