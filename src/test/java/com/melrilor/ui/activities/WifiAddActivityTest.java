package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.android.smbrowser52.R;
import com.melrilor.testing.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Adding a hotspot by hand: name, key type and password give a saved network. */
@RunWith(RobolectricTestRunner.class)
public class WifiAddActivityTest {

    /** Job 53: the list's add button opens the form; a WPA hotspot typed in is configured with its key; an open one needs none. */
    @Test
    public void typedHotspotsAreConfigured() {
        Apps.server();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiActivity list = Apps.launch(WifiActivity.class, new Intent(RuntimeEnvironment.getApplication(), WifiActivity.class));
        list.findViewById(R.id.wifi_add).performClick();
        WifiAddActivity add = (WifiAddActivity) Apps.next();
        add.findViewById(R.id.yes).performClick();
        assertEquals(add.getString(R.string.wifi_add_ssid_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.wifi_add_ssid)).setText("Office");
        add.findViewById(R.id.select_key_type).performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(types).clickOnItem(2);
        ((EditText) add.findViewById(R.id.wifi_add_key)).setText("office-key");
        add.findViewById(R.id.yes).performClick();
        assertTrue(add.isFinishing());

        WifiAddActivity open = Apps.launch(WifiAddActivity.class, new Intent(list, WifiAddActivity.class));
        ((EditText) open.findViewById(R.id.wifi_add_ssid)).setText("Lobby");
        open.findViewById(R.id.yes).performClick();
        assertTrue(open.isFinishing());

        WifiAddActivity quoted = Apps.launch(WifiAddActivity.class, new Intent(list, WifiAddActivity.class));
        ((EditText) quoted.findViewById(R.id.wifi_add_ssid)).setText("\"Guest\"");
        quoted.findViewById(R.id.yes).performClick();
        assertTrue(quoted.isFinishing());

        List<WifiConfiguration> saved = wifi.getConfiguredNetworks();
        assertEquals(3, saved.size());
        assertEquals("\"Office\"", saved.get(0).SSID);
        assertEquals("\"office-key\"", saved.get(0).preSharedKey);
        assertEquals("\"Lobby\"", saved.get(1).SSID);
        assertFalse(saved.get(1).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertEquals("\"Guest\"", saved.get(2).SSID);
    }
}
