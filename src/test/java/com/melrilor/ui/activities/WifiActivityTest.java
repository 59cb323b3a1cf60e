package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.android.smbrowser52.R;
import com.melrilor.model.WifiDao;
import com.melrilor.testing.Apps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The WiFi list: scanned hotspots listed and reported, connected through the detail screen, shared and applied for. */
@RunWith(RobolectricTestRunner.class)
public class WifiActivityTest {
    private WifiManager wifi;
    private File store;

    @Before
    public void scan() {
        store = Apps.server().store;
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("CafeOpen", "00:11:22:33:44:01", "[ESS]", -50, 2412),
                ShadowScanResult.newInstance("Attic", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -60, 2437)));
    }

    private WifiActivity open() {
        WifiActivity list = Apps.launch(WifiActivity.class, new Intent(RuntimeEnvironment.getApplication(), WifiActivity.class));
        Apps.idle(2000);
        return list;
    }

    /** Taps a listed hotspot, then a button of its detail screen; the detail's answer goes back to the list. */
    private static Activity detail(WifiActivity list, int position, int button) {
        ListView view = list.findViewById(R.id.wifi_list);
        view.performItemClick(view.getChildAt(position), position, position);
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        WifiDetailActivity detail = Apps.launch(WifiDetailActivity.class, started);
        detail.findViewById(button).performClick();
        if (shadowOf(detail).getResultIntent() != null) {
            shadowOf(list).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        }
        Apps.idle(1000);
        return detail;
    }

    private WifiConfiguration configured(String ssid) {
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            if (c.SSID.equals("\"" + ssid + "\"")) return c;
        }
        return null;
    }

    /** Job 52: the scan is listed (and reported, job 54); an open hotspot connects from its detail screen (WIFICMD 0), a key entered is kept until deleted. */
    @Test
    public void openHotspotConnectsFromTheList() throws Exception {
        WifiActivity list = open();
        assertEquals(2, ((ListView) list.findViewById(R.id.wifi_list)).getAdapter().getCount());
        assertTrue(new String(Files.readAllBytes(new File(store, "wifi.json").toPath())).contains("\"ssids\":\"CafeOpen,Attic\""));
        detail(list, 0, R.id.link);
        assertNotNull(configured("CafeOpen"));
        // a key entered is kept; "delete key" (WIFICMD 3) drops it with the network, so the next connect asks again
        detail(list, 1, R.id.link);
        Dialog asked = ShadowDialog.getLatestDialog();
        ((EditText) asked.findViewById(R.id.wifi_key_edit)).setText("attic123");
        asked.findViewById(R.id.wifi_connect_yes).performClick();
        assertTrue(Apps.until(() -> new WifiDao(list).exists("Attic")));
        detail(list, 1, R.id.delete_key);
        assertNull(configured("Attic"));
        detail(list, 1, R.id.link);
        assertNotSame(asked, ShadowDialog.getLatestDialog());
    }

    /** Job 54: a claim of a hotspot nobody shared is refused; a password entered with "share" is occupied on the server; another device applies for it (WIFICMD 2) and connects with it. */
    @Test
    public void sharedPasswordIsAppliedFor() throws Exception {
        WifiActivity list = open();
        detail(list, 1, R.id.threelink); // nobody shared it yet: the claim fails with the server's word
        assertTrue(Apps.until(() -> "no shared access point".equals(ShadowToast.getTextOfLatestToast())));
        detail(list, 1, R.id.link);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.wifi_key_edit)).setText("secret99");
        ((CheckBox) dialog.findViewById(R.id.checkbox_share_wifi)).setChecked(true);
        dialog.findViewById(R.id.wifi_connect_yes).performClick();
        Apps.next();
        assertTrue(Apps.until(() -> configured("Attic") != null));
        WifiConfiguration attic = configured("Attic");
        wifi.removeNetwork(attic.networkId);
        detail(list, 1, R.id.threelink);
        assertTrue(Apps.until(() -> configured("Attic") != null));
        assertEquals("\"secret99\"", configured("Attic").preSharedKey);
    }
}
