package com.galsanix.www.wificonnect.wifiscan.callback;

import com.galsanix.www.wificonnect.AccessPoint;
import com.galsanix.www.wificonnect.wifiscan.constant.WiFiScanErrorType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 扫描结果的回调：结果以过滤器名称为键，每个过滤器给出它的分组。
 */
public interface IWiFiScanCallback {
	void onWiFiScanSuccess(HashMap<String, HashMap<String, ArrayList<AccessPoint>>> results, int sourceType);

	void onWiFiScanFailed(WiFiScanErrorType errorType, int sourceType);
}
