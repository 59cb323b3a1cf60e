package com.galsanix.www.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.galsanix.www.interactive.been.Access_Point;
import com.galsanix.www.interactive.been.ApplyAccessPoint;
import com.galsanix.www.interactive.callback.ApplyAccessPointCallback;
import com.melrilor.testing.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The WiFi API's failure answers. */
@RunWith(RobolectricTestRunner.class)
public class WiFiApiRequestsTest {
    private Access_Point[] points;
    private String failure;

    private final ApplyAccessPointCallback callback = new ApplyAccessPointCallback() {
        @Override
        public void onApplySuccess(Access_Point[] accessPoints) {
            points = accessPoints;
        }

        @Override
        public void onApplyFailure(int status, String message) {
            failure = status + " " + message;
        }
    };

    private void apply(String ssids, String bssids) {
        ApplyAccessPoint apply = new ApplyAccessPoint();
        apply.ssids = ssids;
        apply.bssids = bssids;
        WiFiApiRequests.requestApplyAccessPoint(RuntimeEnvironment.getApplication(), apply, callback);
        Apps.until(() -> points != null || failure != null); // Volley answers on threads of its own
    }

    /** Unknown hotspots and broken bodies are failures. */
    @Test
    public void failuresAreReported() {
        Apps.server();
        Context context = RuntimeEnvironment.getApplication();
        apply("Nowhere", "0f:00:00:00:00:09");
        assertNull(points);
        assertEquals("404 no shared access point", failure);

        failure = null;
        new ApplyAccessPointResponseListener(context, callback).onResponse("<html>busy</html>");
        assertEquals(String.valueOf(Integer.MAX_VALUE), failure.split(" ")[0]);
    }
}
