package com.qihoo360.videosdk.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melrilor.HHApp;
import com.qihoo360.videosdk.control.NewsShowListener;
import com.qihoo360.videosdk.control.NewsShowReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 44: the SDK host API's broadcasts under the app's (HHApp) permission. */
@RunWith(RobolectricTestRunner.class)
public class SdkHostTest {

    @Test
    public void showNewsRequestIsAnsweredOverTheSdkBroadcasts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HHApp);

        final List<String> events = new ArrayList<>();
        InViewNewsControl.Callback callback = new InViewNewsControl.Callback() {
            public void onCancel(long id) {
                events.add("cancel " + id);
            }

            public void onOk(long id) {
                events.add("ok " + id);
            }

            public void onShow(long id, boolean shown) {
                events.add("show " + id + " " + shown);
            }
        };
        InViewNewsControl.showNews(7, "{\"t\":\"x\"}", callback);
        shadowOf(Looper.getMainLooper()).idle();
        // no view of this app shows news in place: the receiver answers "not shown"
        assertEquals("[show 7 false]", events.toString());
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW", request.getAction());

        // a reply of another task is not this callback's
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_OK").putExtra("KEY_NEWS_ID", 8L),
                RuntimeEnvironment.getApplication().getPackageName() + ".permission.NEWS_SDK_BROADCAST");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_CANCEL").putExtra("KEY_NEWS_ID", 7L),
                RuntimeEnvironment.getApplication().getPackageName() + ".permission.NEWS_SDK_BROADCAST");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[show 7 false, cancel 7]", events.toString());

        // a listener added to the receiver shows it
        NewsShowListener view = (id, data) -> "{\"t\":\"y\"}".equals(data);
        NewsShowReceiver.addListener(view);
        InViewNewsControl.showNews(9, "{\"t\":\"y\"}", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[show 7 false, cancel 7, show 9 true]", events.toString());
    }
}
