package com.galsanix.www.wificonnect.Utiltools;

/**
 * Wi-Fi 工具方法。
 */
public final class WiFiUtilTools {

	private WiFiUtilTools() {
	}

	/**
	 * Compares two SSIDs, optionally with their double quotes removed and ignoring case.
	 */
	public static boolean isEqualSSID(String ssid, String other, boolean stripQuotes, boolean ignoreCase) {
		if (ssid == null || other == null) return false;
		if (stripQuotes) {
			ssid = ssid.replaceAll("\"", "");
			other = other.replaceAll("\"", "");
		}
		return ignoreCase ? ssid.equalsIgnoreCase(other) : ssid.equals(other);
	}
}
