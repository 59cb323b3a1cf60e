/*
 * Builds the same kind of result as CarrierWiFiScanResultsFilter, but under SUPPORTED_RESULT_KEY:
 * open access points whose SSID matches an SsidConstants.ssids entry, with connected ones placed
 * first.
 */
package com.galsanix.www.wificonnect.wifiscan.filter;

import com.galsanix.www.wificonnect.AccessPoint;
import com.galsanix.www.wificonnect.Utiltools.WiFiUtilTools;
import com.galsanix.www.wificonnect.WiFiSdkManager;
import com.galsanix.www.wificonnect.constant.SsidConstants;

import java.util.ArrayList;
import java.util.HashMap;

 public class SupportedWiFiScanResultsFilter extends WiFiScanResultsFilter {
     public static final String SUPPORTED_RESULT_KEY = "SupportedWiFi";
	 public static final String SUPPORTED_WIFI_FILTER_NAME = "SupportedWiFiFilter";
	 
	 public SupportedWiFiScanResultsFilter() {
	        
	}
     
     public SupportedWiFiScanResultsFilter(String filterName) {
    	 super(filterName);
	 }
     
     @Override
	 public HashMap<String, ArrayList<AccessPoint>> filterScanResults(ArrayList<AccessPoint> scanResults) {
     	   // The map always holds exactly one key; callers read the list through
     	   // SUPPORTED_RESULT_KEY, and it may be empty.
     	   HashMap<String, ArrayList<AccessPoint>> resultMap = new HashMap<String, ArrayList<AccessPoint>>();
		  ArrayList<AccessPoint> supportedWiFiList = new ArrayList<AccessPoint>();
		  resultMap.put(SUPPORTED_RESULT_KEY, supportedWiFiList);
		  
		  for (AccessPoint ap : scanResults) {
			   for(String carrierSsidItem : SsidConstants.ssids){
				    // SSIDs are compared by WiFiUtilTools.isEqualSSID with the flags true and
				    // false, and a match still needs an open network.
				    if(WiFiUtilTools.isEqualSSID(carrierSsidItem, ap.getSSID(), true, false) 
				    		&& ap.isOpenNetwork()){
				             // add(0, ap) puts each connected match ahead of everything collected
				             // so far; with two connected matches, the later one ends up first.
				             if(ap.isConnected(WiFiSdkManager.getContext()))
				            	 supportedWiFiList.add(0,ap);
				             else
				             	supportedWiFiList.add(ap);
				    }
			   }
		  }
		  return resultMap;
      }
     
     /**
      * Both accessors only forward to WiFiScanResultsFilter, and this class keeps no name state of
      * its own.
      */
     @Override
     public String getmFilterName() {
    	 return super.getmFilterName();
     }
     
     @Override
     public void setmFilterName(String mFilterName) {
     	super.setmFilterName(mFilterName);
     }
      
}
