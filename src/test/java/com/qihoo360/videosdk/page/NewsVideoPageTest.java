package com.qihoo360.videosdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.testing.Apps;
import com.qihoo360.videosdk.comment.InfoPageCommentBar;
import com.qihoo360.videosdk.comment.model.CommentInfo;
import com.qihoo360.videosdk.exportui.VideoFeedTest;
import com.qihoo360.videosdk.template.model.item.RelatedVideo;
import com.qihoo360.videosdk.view.impl.ContainerNews9;
import com.qihoo360.videosdk.view.news.NewsItemBinder;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The video detail page, opened from a card of the home page's video channel. */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoPageTest {

    static NewsVideoPage openFirstVideo() throws Exception {
        ContainerNews9 first = VideoFeedTest.find(VideoFeedTest.openVideoChannel(), ContainerNews9.class);
        // the cards' fast-click guard is static: a click of an earlier test at the same clock time would hold this one
        java.lang.reflect.Field last = NewsItemBinder.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        Apps.tap(first.findViewById(R.id.news_root_layout_9)); // the whole card
        Activity page = Apps.next();
        assertTrue(String.valueOf(page), page instanceof NewsVideoPage);
        return (NewsVideoPage) page;
    }

    /** Job 40. */
    @Test
    public void cardOpensItsDetailWithRelatedVideos() throws Exception {
        NewsVideoPage page = openFirstVideo();
        TextView title = page.findViewById(R.id.vinfo_titlev);
        ListView list = page.findViewById(R.id.vinfo_listview);
        BooleanSupplier related = () -> list.getCount() > 2 && list.getItemAtPosition(2) instanceof RelatedVideo;
        assertTrue(Apps.until(related) || Apps.until(related));
        assertEquals("小猫学会开门", title.getText().toString());
        assertEquals("3.5万次播放", ((TextView) page.findViewById(R.id.vinfo_playcount)).getText().toString());
        // the other videos of its channel, newest first
        assertEquals("公园里的滑板少年", ((RelatedVideo) list.getItemAtPosition(list.getHeaderViewsCount())).title);
        assertEquals("雪地里的小狗", ((RelatedVideo) list.getItemAtPosition(list.getHeaderViewsCount() + 1)).title);
        assertFalse(list.getItemAtPosition(list.getHeaderViewsCount() + 2) instanceof RelatedVideo);
    }

    /** Job 41. */
    @Test
    public void commentPostedFromTheBarIsStoredAndListed() throws Exception {
        NewsVideoPage page = openFirstVideo();
        InfoPageCommentBar bar = page.findViewById(R.id.vinfo_commentbar);
        EditText input = VideoFeedTest.find(bar, EditText.class);
        TextView count = (TextView) bar.getChildAt(1);
        BooleanSupplier counted = () -> count.getText().length() > 0; // the bar itself stays hidden: VideoSDK.isSupportLogin() is false
        assertTrue(Apps.until(counted) || Apps.until(counted));
        int before = Integer.parseInt(count.getText().toString());
        input.setText("好可爱的猫");
        BooleanSupplier sent = () -> input.getText().length() == 0;
        Apps.httpsOnly(() -> { // the comment and its token go over https alone
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            assertTrue(Apps.until(sent) || Apps.until(sent));
        });
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        assertTrue(stored(), stored().contains("好可爱的猫"));
        // listed at once, first of the comments (after the header rows and the two related videos); a like of it is counted
        ListView shown = page.findViewById(R.id.vinfo_listview);
        assertEquals("好可爱的猫", ((CommentInfo) shown.getItemAtPosition(4)).content);
        shown.getAdapter().getView(4, null, shown).findViewById(R.id.citem_zannum).performClick();
        BooleanSupplier liked = () -> stored().matches("(?s).*好可爱的猫\"[^}]*\"zan_count\":1.*");
        assertTrue(Apps.until(liked) || Apps.until(liked));

        // the page shown again reads it from the comment service
        NewsVideoPage again = Apps.launch(NewsVideoPage.class, page.getIntent());
        ListView list = again.findViewById(R.id.vinfo_listview);
        // newest first, after the header rows and the two related videos
        BooleanSupplier listed = () -> list.getCount() > 4 && list.getItemAtPosition(4) instanceof CommentInfo;
        assertTrue(Apps.until(listed) || Apps.until(listed));
        assertEquals("好可爱的猫", ((CommentInfo) list.getItemAtPosition(4)).content);

        // Enter of a hardware keyboard (down and up) posts the comment once
        input.setText("再看一遍");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(Apps.until(sent) || Apps.until(sent));
        Apps.realIdle(2000);
        assertEquals(String.valueOf(before + 2), count.getText().toString());
        assertEquals(stored(), 2, stored().split("再看一遍", -1).length);
    }

    private static String stored() {
        try {
            return new String(Files.readAllBytes(new File(Apps.server().store, "comments.json").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Job 42. */
    @Test
    public void videoSharedBySmsWithItsShortUrl() throws Exception {
        NewsVideoPage page = openFirstVideo();
        InfoPageCommentBar bar = page.findViewById(R.id.vinfo_commentbar);
        BooleanSupplier counted = () -> ((TextView) bar.getChildAt(1)).getText().length() > 0;
        assertTrue(Apps.until(counted) || Apps.until(counted));
        bar.getChildAt(2).performClick();
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        dialog.getContentView().findViewById(R.id.newssdk_sharedialog_button_message1).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] sms = new Intent[1];
        BooleanSupplier smsStarted = () -> (sms[0] = app.peekNextStartedActivity()) != null && Intent.ACTION_SENDTO.equals(sms[0].getAction());
        assertTrue(Apps.until(smsStarted) || Apps.until(smsStarted));
        String body = sms[0].getStringExtra("sms_body");
        assertTrue(body, body.startsWith("小猫学会开门http://m.example/s/"));
        String code = body.substring(body.lastIndexOf('/') + 1);
        String urls = new String(Files.readAllBytes(new File(Apps.server().store, "shorturls.json").toPath()), StandardCharsets.UTF_8);
        assertEquals("http://m.video.example/v/101?to=duanxin", new JSONObject(urls).getString(code));
    }
}
