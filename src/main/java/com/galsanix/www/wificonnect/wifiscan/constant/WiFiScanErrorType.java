package com.galsanix.www.wificonnect.wifiscan.constant;

/**
 * 扫描失败的原因。
 */
public enum WiFiScanErrorType {
	WIFI_DISABLED,
	SCAN_FAILED
}
