package com.galsanix.www.wificonnect.wifiscan.filter;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.galsanix.www.wificonnect.AccessPoint;
import com.galsanix.www.wificonnect.WiFiSdkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Splits the scan into networks that can be joined now (open, or saved on the device) under
 * CAN_CONNECT_RESULT_KEY and those that still need a password under NEED_PASSWD_RESULT_KEY.
 */
public class CanConnectAndNeedPasswdWiFiScanResultsFilter extends WiFiScanResultsFilter {
	public static final String CAN_CONNECT_RESULT_KEY = "CanConnectWiFi";
	public static final String NEED_PASSWD_RESULT_KEY = "NeedPasswdWiFi";

	public CanConnectAndNeedPasswdWiFiScanResultsFilter(String filterName) {
		super(filterName);
	}

	@Override
	public HashMap<String, ArrayList<AccessPoint>> filterScanResults(ArrayList<AccessPoint> scanResults) {
		HashMap<String, ArrayList<AccessPoint>> resultMap = new HashMap<String, ArrayList<AccessPoint>>();
		ArrayList<AccessPoint> canConnect = new ArrayList<AccessPoint>();
		ArrayList<AccessPoint> needPasswd = new ArrayList<AccessPoint>();
		resultMap.put(CAN_CONNECT_RESULT_KEY, canConnect);
		resultMap.put(NEED_PASSWD_RESULT_KEY, needPasswd);
		Set<String> saved = savedSsids();
		for (AccessPoint ap : scanResults) {
			if (ap.isOpenNetwork() || saved.contains(ap.getSSID()))
				canConnect.add(ap);
			else
				needPasswd.add(ap);
		}
		return resultMap;
	}

	private static Set<String> savedSsids() {
		Set<String> saved = new HashSet<String>();
		Context context = WiFiSdkManager.getContext();
		if (context == null) return saved;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wifiManager == null ? null : wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				if (config.SSID != null) saved.add(config.SSID.replaceAll("\"", ""));
			}
		}
		return saved;
	}
}
