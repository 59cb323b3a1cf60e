package com.melrilor.ui.view;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.melrilor.model.items.ZakerNewsItem;
import com.qihoo360.videosdk.video.comment.HttpUtil;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Job 35: the news channels' list and a channel's articles, as NewsFragment reads them from zaker. */
@RunWith(RobolectricTestRunner.class)
public class ZakerNewsServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start(new File("target/standin-test"));
    }

    private static ZakerNewsItem get(String url) {
        return new Gson().fromJson(HttpUtil.getText(url, false), ZakerNewsItem.class);
    }

    @Test
    public void channelListLeadsToItsArticles() {
        ZakerNewsItem channels = get("http://iphone.myzaker.com/zaker/apps_telecom.php?for=APP_ID");
        ZakerNewsItem.ZakerItem sport = channels.data.list.get(1);
        assertEquals("体育", sport.category_name);

        ZakerNewsItem articles = get(sport.api_url);
        assertEquals(1, articles.data.list.size());
        assertEquals("城市马拉松报名开启", articles.data.list.get(0).title);
        assertEquals("", articles.data.next_url);
    }
}
