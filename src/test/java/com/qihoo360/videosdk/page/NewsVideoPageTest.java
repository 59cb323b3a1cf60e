package com.qihoo360.videosdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.testing.Apps;
import com.qihoo360.videosdk.exportui.VideoFeedTest;
import com.qihoo360.videosdk.template.model.item.RelatedVideo;
import com.qihoo360.videosdk.view.impl.ContainerNews9;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The video detail page, opened from a card of the home page's video channel. */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoPageTest {

    static NewsVideoPage openFirstVideo() {
        ContainerNews9 first = VideoFeedTest.find(VideoFeedTest.openVideoChannel(), ContainerNews9.class);
        first.findViewById(R.id.news_root_layout_9).performClick();
        Activity page = Apps.next();
        assertTrue(String.valueOf(page), page instanceof NewsVideoPage);
        return (NewsVideoPage) page;
    }

    /** Job 40. */
    @Test
    public void cardOpensItsDetailWithRelatedVideos() {
        NewsVideoPage page = openFirstVideo();
        TextView title = page.findViewById(R.id.vinfo_titlev);
        ListView list = page.findViewById(R.id.vinfo_listview);
        VideoFeedTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("小猫学会开门", title.getText().toString());
        assertEquals("3.5万次播放", ((TextView) page.findViewById(R.id.vinfo_playcount)).getText().toString());
        // the other videos of its channel, newest first
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("公园里的滑板少年", ((RelatedVideo) list.getItemAtPosition(list.getHeaderViewsCount())).title);
        assertEquals("雪地里的小狗", ((RelatedVideo) list.getItemAtPosition(list.getHeaderViewsCount() + 1)).title);
    }
}
