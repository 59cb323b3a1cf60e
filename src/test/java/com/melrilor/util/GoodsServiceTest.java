package com.melrilor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.melrilor.model.items.WaLaTao;
import com.qihoo360.videosdk.video.comment.HttpUtil;

import java.io.File;
import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Job 37: the goods channel's categories, pages by category and keyword search, over https. */
@RunWith(RobolectricTestRunner.class)
public class GoodsServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start(new File("target/standin-test"));
    }

    private static WaLaTao get(String url) {
        return new Gson().fromJson(HttpUtil.getText(url, false), WaLaTao.class);
    }

    @Test
    public void goodsAreFilteredByCategoryKeyAndPage() throws Exception {
        WaLaTao categories = get("https://api.goods.example/port/catelist?appKey=YOUR_APP_KEY");
        int cid = categories.datalist.get(1).cid;

        WaLaTao page2 = get("https://api.goods.example/port/goodslist?vdkey=YOUR_APP_KEY&page=2&count=2&cid=" + cid + "&ts=0");
        assertEquals(2, page2.cur_page);
        assertEquals(2, page2.pagecnt);
        assertEquals(1, page2.datalist.size());
        assertEquals(categories.datalist.get(1).cname, page2.datalist.get(0).cname);

        WaLaTao found = get("https://api.goods.example/api/searchlist?vdkey=YOUR_APP_KEY&type=exsearch&keys="
                + URLEncoder.encode("耳机", "UTF-8") + "&page=1&count=20");
        assertEquals(1, found.current_page);
        assertEquals(1, found.datalist.size());
        assertTrue(found.datalist.get(0).d_title.contains("耳机"));
    }
}
