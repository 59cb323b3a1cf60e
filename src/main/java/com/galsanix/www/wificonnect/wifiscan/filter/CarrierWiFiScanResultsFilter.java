/*
 * Keeps open access points whose SSID matches an entry of SsidConstants.ssids and returns them in
 * a one-entry map under CARRIER_RESULT_KEY. Connected matches go to the front of the list and the
 * others keep scan order.
 */
package com.galsanix.www.wificonnect.wifiscan.filter;

import com.galsanix.www.wificonnect.AccessPoint;
import com.galsanix.www.wificonnect.Utiltools.WiFiUtilTools;
import com.galsanix.www.wificonnect.WiFiSdkManager;
import com.galsanix.www.wificonnect.constant.SsidConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class CarrierWiFiScanResultsFilter extends WiFiScanResultsFilter {
	public static final String CARRIER_RESULT_KEY = "CarrierWiFi";
	public static final String CARRIER_WIFI_FILTER_NAME = "CarrierWiFiFilter";

	/**
	 * The no-arg constructor passes no name, so the filter name is whatever the superclass no-arg
	 * constructor leaves.
	 */
	public CarrierWiFiScanResultsFilter() {
     
	}
	
	
	public CarrierWiFiScanResultsFilter(String filterName) {
		super(filterName);	
	}
	
	
	@Override
	 public HashMap<String, ArrayList<AccessPoint>> filterScanResults(ArrayList<AccessPoint> scanResults) {
		  // The key is put before the loop, so an empty or unmatched scan still returns the key
		  // mapped to an empty list.
		  HashMap<String, ArrayList<AccessPoint>> resultMap = new HashMap<String, ArrayList<AccessPoint>>();
		  ArrayList<AccessPoint> supportedWiFiList = new ArrayList<AccessPoint>();
		  resultMap.put(CARRIER_RESULT_KEY, supportedWiFiList);
		  
		  for (AccessPoint ap : scanResults) {
			   // The inner loop does not stop after a match, so an access point matching two ssids
			   // entries is added twice.
			   for(String carrierSsidItem : SsidConstants.ssids){
				    if(WiFiUtilTools.isEqualSSID(carrierSsidItem, ap.getSSID(), true, false) 
				    		&& ap.isOpenNetwork()){
				             // Example: scan [A open, B open and connected, C secured], all
				             // matching: C fails isOpenNetwork, B goes to index 0, result [B, A].
				             if(ap.isConnected(WiFiSdkManager.getContext()))
				            	 supportedWiFiList.add(0,ap);
				             else
				             	supportedWiFiList.add(ap);
				    }
			   }
		  }
		  return resultMap;
	 }
	
   @Override
	public String getmFilterName() {
   	return super.getmFilterName();
    }

   @Override
	public void setmFilterName(String mFilterName) {
     	super.setmFilterName(mFilterName);
     }
}
