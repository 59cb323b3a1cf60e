package com.qihoo360.videosdk.video.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.VideoView;

import com.qihoo360.videosdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The player's network check: no network only tells so, WiFi plays without asking. */
@RunWith(RobolectricTestRunner.class)
public class ScreenVideoPlayerTest {

    @Test
    public void networkDecidesWhetherToPlayAsk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenVideoPlayer player = ScreenVideoPlayer.createPlayer(activity, new Rect(0, 0, 320, 180));
        activity.setContentView(player);
        ScreenVideoPlayer.VideoData data = new ScreenVideoPlayer.VideoData();
        data.videoUri = Uri.parse("http://cdn.video.example/101.mp4");
        data.duration = "01:12";
        player.setVideoPlayData(data);
        VideoView video = player.findViewById(R.id.vp_videov);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(null);
        player.startWithNetCheck();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(video).getVideoURIString());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        player.startWithNetCheck();
        assertEquals("http://cdn.video.example/101.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());
    }
}
