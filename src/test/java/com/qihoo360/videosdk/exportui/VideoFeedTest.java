package com.qihoo360.videosdk.exportui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.smbrowser52.R;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;
import com.qihoo360.videosdk.video.widget.ScreenVideoPlayer;
import com.qihoo360.videosdk.view.impl.ContainerNews9;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.function.BooleanSupplier;

/** The home page's video channel (NewsFragment "shipin"): browsing and playing the stand-in feed. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {

    public static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView b = find(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** The video channel of the home page, shown and loaded; its list. */
    public static ListView openVideoChannel() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("PREFERENCES_DATA_READY", true).commit();
        Apps.main(null).setPagerItem(1);
        Apps.idle(3000);
        return find(find(MainActivity.newsPager, VideoEmbedListView.class), ListView.class);
    }

    /** Job 38. */
    @Test
    public void videoChannelShowsTheFeedNewestFirst() {
        ListView list = openVideoChannel();
        ContainerNews9 first = find(list, ContainerNews9.class);
        assertEquals("小猫学会开门", ((TextView) first.findViewById(R.id.news_title_9)).getText().toString());
        assertEquals(5, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** Job 39. */
    @Test
    public void playButtonAsksOnMobileNetworkThenPlaysInline() {
        ContainerNews9 first = find(openVideoChannel(), ContainerNews9.class);
        first.findViewById(R.id.news_video_playbtn).performClick();
        Apps.idle(2000);
        ScreenVideoPlayer player = ContainerNews9.VIDEOPLAYER;
        BooleanSupplier loaded = () -> player.getVideoData() != null;
        assertTrue(Apps.until(loaded) || Apps.until(loaded));
        // Robolectric's network is mobile: the player asks first
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertFalse(player.isStarted());
        TextView ok = find(tip.getContentView(), "继续播放");
        ok.performClick();
        Apps.idle(500);
        VideoView video = player.findViewById(R.id.vp_videov);
        assertEquals("http://cdn.video.example/101.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // the player lies on the card's video area; full screen: the activity turns to landscape (the layout follows its configuration change)
        assertEquals(first.findViewById(R.id.news_videocontainer_9).getHeight(), player.findViewById(R.id.vp_videoContainer).getHeight());
        Apps.tap(player.findViewById(R.id.vp_switchscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, MainActivity.instance.getRequestedOrientation());
        turn(MainActivity.instance);
        assertTrue(player.isFullScreen());
        // Back takes the player back to its card in portrait, and does nothing else
        MainActivity.instance.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Apps.until(() -> MainActivity.instance.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        turn(MainActivity.instance);
        assertFalse(player.isFullScreen());
        assertEquals(first.findViewById(R.id.news_videocontainer_9).getHeight(), player.findViewById(R.id.vp_videoContainer).getHeight());
        assertFalse(ShadowToast.showedToast(MainActivity.instance.getString(R.string.main_exit_tip)));
    }

    /** The system turning the screen as the activity asks: a configuration change that the activity handles itself. */
    private static void turn(android.app.Activity activity) {
        RuntimeEnvironment.setQualifiers(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "+land" : "+port");
        android.content.res.Configuration config = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        activity.getResources().updateConfiguration(config, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
        activity.onConfigurationChanged(config);
        activity.getWindow().getDecorView().dispatchConfigurationChanged(config);
        Apps.idle(500);
    }

    /** Job 43. */
    @Test
    public void dislikedVideoLeavesTheListAndIsReported() throws Exception {
        ListView list = openVideoChannel();
        java.nio.file.Path beacons = new java.io.File(Apps.server().store, "beacons.log").toPath();
        java.nio.file.Files.deleteIfExists(beacons);
        ContainerNews9 first = find(list, ContainerNews9.class);
        first.findViewById(R.id.news_ignore_9).performClick();
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(reasons.getContentView(), "不感兴趣").performClick();
        BooleanSupplier removed = () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4;
        assertTrue(Apps.until(removed) || Apps.until(removed));
        assertFalse(reasons.isShowing());
        Apps.idle(500);
        assertEquals("钢琴弹奏 冬日序曲", ((TextView) find(list, ContainerNews9.class).findViewById(R.id.news_title_9)).getText().toString());
        java.util.function.Supplier<String> log = () -> {
            try {
                return new String(java.nio.file.Files.readAllBytes(beacons), java.nio.charset.StandardCharsets.UTF_8);
            } catch (java.io.IOException e) {
                return "";
            }
        };
        BooleanSupplier reported = () -> log.get().contains("func=dislike");
        assertTrue(Apps.until(reported) || Apps.until(reported));
        assertTrue(log.get(), log.get().contains("openapi.videosdk.example/srv/c2 ") && log.get().contains("act=click"));
    }
}
