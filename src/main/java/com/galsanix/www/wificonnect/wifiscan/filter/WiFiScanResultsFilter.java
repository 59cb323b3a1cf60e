package com.galsanix.www.wificonnect.wifiscan.filter;

import com.galsanix.www.wificonnect.AccessPoint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 扫描结果的过滤器：把扫描到的热点分组，结果在扫描回调中以过滤器名称为键。
 */
public abstract class WiFiScanResultsFilter {
	private String mFilterName;

	public WiFiScanResultsFilter() {
	}

	public WiFiScanResultsFilter(String filterName) {
		mFilterName = filterName;
	}

	public abstract HashMap<String, ArrayList<AccessPoint>> filterScanResults(ArrayList<AccessPoint> scanResults);

	public String getmFilterName() {
		return mFilterName;
	}

	public void setmFilterName(String mFilterName) {
		this.mFilterName = mFilterName;
	}
}
