package com.qihoo360.videosdk;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.qihoo360.videosdk.comment.CommentCache;
import com.qihoo360.videosdk.comment.model.CommentData;
import com.qihoo360.videosdk.comment.model.CommentInfo;
import com.qihoo360.videosdk.comment.model.CommentList;
import com.qihoo360.videosdk.data.comment.CommentStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 41, read and like comments: a page of the comment service, the device's own comments and likes. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Test
    public void pageIsMergedWithTheCommentsKeptOnTheDevice() throws Exception {
        VideoSDK.init(RuntimeEnvironment.getApplication(), new Bundle());
        CommentList page = CommentList.parse(new JSONObject("{\"errno\":0,\"data\":{\"total\":2,\"has_more\":0,\"comments\":["
                + "{\"id\":\"c2\",\"content\":\"second\",\"zan_count\":3,\"user\":{\"name\":\"Li\",\"avatar\":\"http://img.example/li.png\"}},"
                + "{\"id\":\"c1\",\"content\":\"first\",\"reply_to\":{\"name\":\"Li\"}}]}}"));
        assertEquals(2, page.totalCount);
        assertEquals(0, page.hasMore);
        assertEquals("Li", page.comments.get(0).user.getName());
        assertEquals("Li", page.comments.get(1).replyTo.getName());
        assertEquals(CommentInfo.class, page.comments.get(0).getClass());

        String url = "http://m.video.example/v/1";
        List<CommentData> mine = new ArrayList<>();
        CommentInfo own = CommentInfo.fromJson(new JSONObject("{\"id\":\"c9\",\"content\":\"mine\"}"));
        mine.add(own);
        CommentCache.saveLocal(RuntimeEnvironment.getApplication(), url, mine);
        List<CommentData> local = CommentCache.loadLocal(RuntimeEnvironment.getApplication(), url);

        List<CommentData> merged = CommentCache.merge(page.comments, local);
        assertEquals(3, merged.size());
        assertEquals("c9", merged.get(0).id);
        assertEquals(3, local.size());

        assertEquals(0, CommentStore.getZanState("c2"));
        CommentStore.setZanState("c2", 1);
        CommentStore.setZanCount("c2", 4);
        assertEquals(1, CommentStore.getZanState("c2"));
        assertEquals(4, CommentStore.getZanCount("c2"));
    }

    @Test
    public void errorAnswerGivesAnEmptyPage() throws Exception {
        CommentList page = CommentList.parse(new JSONObject("{\"errno\":1200,\"errmsg\":\"no such comment\"}"));
        assertEquals(1200, page.errorCode);
        assertEquals(0, page.comments.size());
    }
}
