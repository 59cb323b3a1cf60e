package com.qihoo360.videosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.qihoo360.videosdk.data.net.RequestResult;
import com.qihoo360.videosdk.data.net.task.RequestTask;
import com.qihoo360.videosdk.request.SceneRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

/** The feed's requests: an unanswered request reaches its callback on the main thread as FAILED. */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

    @Test
    public void unansweredRequestIsReportedAsFailed() throws Exception {
        File store = Files.createTempDirectory("standin").toFile();
        StandInServer.start(store);
        final int[] status = {-1};
        final String[] body = {"unset"};
        SceneRequest request = new SceneRequest() {
            @Override
            public String toUrl() {
                return "http://video.example/no/such/path";
            }
        };
        new RequestTask(RuntimeEnvironment.getApplication(), request, new RequestTask.RequestCallback() {
            @Override
            public void onResponse(Context context, long requestTime, long responseTime, SceneRequest req, String data, int s) {
                status[0] = s;
                body[0] = data;
            }
        }).execute();

        for (int i = 0; i < 100 && status[0] < 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(RequestResult.Status.FAILED, status[0]);
        assertNull(body[0]);
    }
}
