package com.galsanix.www.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.galsanix.www.interactive.been.Access_Point;
import com.galsanix.www.interactive.been.ApplyAccessPoint;
import com.galsanix.www.interactive.been.WiFiOccupy;
import com.galsanix.www.interactive.callback.ApplyAccessPointCallback;
import com.melrilor.testing.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The WiFi API's answers: RSA-encrypted Base64 data decrypted with the shipped public key, and its failures. */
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

    private static WiFiOccupy share(String ssid, String bssid, String password) {
        WiFiOccupy o = new WiFiOccupy();
        o.ssid = ssid;
        o.bssid = bssid;
        o.password = password;
        o.password_type = "[WPA2-PSK-CCMP][ESS]";
        return o;
    }

    private void apply(String ssids, String bssids) {
        ApplyAccessPoint apply = new ApplyAccessPoint();
        apply.ssids = ssids;
        apply.bssids = bssids;
        WiFiApiRequests.requestApplyAccessPoint(RuntimeEnvironment.getApplication(), apply, callback);
        for (int i = 0; i < 60 && points == null && failure == null; i++) Apps.idle(100);
    }

    /** An answer longer than one RSA block is decrypted block by block; unknown hotspots and broken bodies are failures. */
    @Test
    public void answersAreDecryptedAndFailuresReported() {
        Apps.server();
        Context context = RuntimeEnvironment.getApplication();
        List<WiFiOccupy> shared = new ArrayList<WiFiOccupy>();
        shared.add(share("Library", "0a:00:00:00:00:01", "books-and-more"));
        shared.add(share("Library-5G", "0a:00:00:00:00:02", "books-and-more-5g"));
        WiFiApiRequests.requestWiFiOccupy(context, shared, null);
        Apps.idle(1500);

        apply("Library,Library-5G", "0a:00:00:00:00:01,0a:00:00:00:00:02");
        assertNull(failure);
        assertEquals(2, points.length);
        assertEquals("books-and-more-5g", points[1].password);

        points = null;
        apply("Nowhere", "0f:00:00:00:00:09");
        assertNull(points);
        assertEquals("404 no shared access point", failure);

        failure = null;
        new ApplyAccessPointResponseListener(context, callback).onResponse("<html>busy</html>");
        assertEquals(String.valueOf(Integer.MAX_VALUE), failure.split(" ")[0]);
    }
}
