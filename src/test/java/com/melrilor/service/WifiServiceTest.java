package com.melrilor.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.WifiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

/** The free-WiFi prompt: offline with hotspots around, the app posts a notification that opens the WiFi list. */
@RunWith(RobolectricTestRunner.class)
public class WifiServiceTest {

    /** Job 51: a connectivity broadcast reaches WifiReceiver, whose WifiService scans and posts the prompt. */
    @Test
    public void offlineScanPromptsFreeWifi() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("CafeOpen", "00:11:22:33:44:01", "[ESS]", -50, 2412)));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Apps.idle(100);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(WifiService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(WifiService.class, start).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Apps.idle(500);
        }
        Notification prompt = shadowOf(notifications).getAllNotifications().get(0);
        Intent open = shadowOf(prompt.contentIntent).getSavedIntent();
        assertEquals(WifiActivity.class.getName(), open.getComponent().getClassName());
    }
}
