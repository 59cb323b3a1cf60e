package com.galsanix.www.wificonnect.wifiscan.filter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.galsanix.www.wificonnect.AccessPoint;
import com.galsanix.www.wificonnect.WiFiSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The scan filters behind the free-WiFi prompt and the WiFi list. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultsFiltersTest {

    private static AccessPoint ap(String ssid, String caps) {
        return new AccessPoint(ShadowScanResult.newInstance(ssid, "0b:00:00:00:00:0" + ssid.length(), caps, -55, 2412));
    }

    private static List<String> ssids(List<AccessPoint> aps) {
        List<String> names = new ArrayList<String>();
        for (AccessPoint ap : aps) names.add(ap.getSSID());
        return names;
    }

    /** Saved secured networks can connect, other secured ones need a password. */
    @Test
    public void passwordRules() {
        Context context = RuntimeEnvironment.getApplication();
        WiFiSdkManager.getInstance().registerFunction(context, 1);
        String wpa = "[WPA2-PSK-CCMP][ESS]";
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Attic\"";
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).addNetwork(saved);
        ArrayList<AccessPoint> home = new ArrayList<AccessPoint>(Arrays.asList(ap("Cafe", "[ESS]"), ap("Attic", wpa), ap("Den", wpa)));
        CanConnectAndNeedPasswdWiFiScanResultsFilter filter = new CanConnectAndNeedPasswdWiFiScanResultsFilter("p");
        assertEquals(Arrays.asList("Cafe", "Attic"), ssids(filter.filterScanResults(home).get(CanConnectAndNeedPasswdWiFiScanResultsFilter.CAN_CONNECT_RESULT_KEY)));
        assertEquals(Arrays.asList("Den"), ssids(filter.filterScanResults(home).get(CanConnectAndNeedPasswdWiFiScanResultsFilter.NEED_PASSWD_RESULT_KEY)));
        WiFiSdkManager.getInstance().unRegisterFunction(context, 1);
    }
}
