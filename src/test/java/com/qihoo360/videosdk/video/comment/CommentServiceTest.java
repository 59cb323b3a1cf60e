package com.qihoo360.videosdk.video.comment;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Job 41: a posted comment is listed after, and a like is counted, through the feed's HttpUtil. */
@RunWith(RobolectricTestRunner.class)
public class CommentServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start(new File("target/standin-test"));
    }

    private static JSONObject post(String path, String... pairs) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", "15");
        params.put("src", "android");
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return new JSONObject(HttpUtil.postAndRead("http://comments.example/comment/" + path,
                ViewUtils.toNameValuePairs(params), false, null));
    }

    @Test
    public void postedCommentIsListedAndLiked() throws Exception {
        String url = "http://m.video.example/v/" + System.nanoTime();
        JSONObject posted = post("post", "url", url, "content", "好看");
        String id = posted.getJSONObject("data").getString("id");

        JSONObject list = post("lists", "type", "0", "pid", "v101", "url", url, "num", "10", "page", "1").getJSONObject("data");
        assertEquals(1, list.getInt("total"));
        assertEquals("好看", list.getJSONArray("comments").getJSONObject(0).getString("content"));
        assertEquals(0, post("hot", "url", url).getJSONObject("data").getInt("total"));

        assertEquals(0, post("like", "comment_id", id, "is_index", "0").getInt("errno"));
        JSONObject hot = post("hot", "url", url).getJSONObject("data").getJSONArray("comments").getJSONObject(0);
        assertEquals(1, hot.getInt("zan_count"));
        assertEquals(1200, post("like", "comment_id", "none", "is_index", "0").getInt("errno"));
    }
}
