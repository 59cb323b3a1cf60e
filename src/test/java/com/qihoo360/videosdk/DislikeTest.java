package com.qihoo360.videosdk;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.qihoo360.videosdk.page.lifecycle.ChannelListCache;
import com.qihoo360.videosdk.page.lifecycle.TemplateCache;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.view.ContainerConfig;
import com.qihoo360.videosdk.view.navigation.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 43, dislike an item: the disliked card leaves its channel's list. */
@RunWith(RobolectricTestRunner.class)
public class DislikeTest {

    private static CardTemplate card(String id) {
        CardTemplate c = new CardTemplate();
        c.scene = 1;
        c.subscene = 2;
        c.channel = "video";
        c.uniqueId = id;
        c.type = ContainerConfig.ContainerType.CT9.sceneId;
        c.title = id;
        return c;
    }

    @Test
    public void dislikedCardIsRemovedFromItsChannel() {
        VideoSDK.init(RuntimeEnvironment.getApplication(), new Bundle());
        List<BaseTemplate> items = new ArrayList<>();
        items.add(card("a"));
        items.add(card("b"));
        ChannelListCache.resetChannelCache(1, 2, "video");
        ChannelListCache.updateChannelList(1, 2, "video", 0, items);

        final List<BaseTemplate> shown = new ArrayList<>(items);
        TemplateCache.TemplateRemoveListener portal = new TemplateCache.TemplateRemoveListener() {
            @Override
            public void remove(BaseTemplate item) {
                shown.clear();
                shown.addAll(ChannelListCache.removeChannel(item.scene, item.subscene, item.channel, item));
            }
        };
        TemplateCache.registerRemoveListener(1, 2, "video", portal);

        Navigator.openScene(items.get(0));

        assertEquals(1, shown.size());
        assertEquals("b", shown.get(0).uniqueId);
    }
}
