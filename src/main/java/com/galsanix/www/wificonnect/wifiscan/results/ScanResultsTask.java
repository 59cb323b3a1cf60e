/*
 * A message that carries grouped scan results and a source type, and empties its result map when
 * released.
 */
package com.galsanix.www.wificonnect.wifiscan.results;

import com.galsanix.www.wificonnect.AccessPoint;
import com.galsanix.www.wificonnect.message.BaseMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName ScanResultsTask 
 * @Description 携带扫描结果的消息
 */
public final class ScanResultsTask extends BaseMessage{
	
	public HashMap<String, HashMap<String, ArrayList<AccessPoint>>> scanResults;

	public int sourceType;
	
	public ScanResultsTask(){
		super();
	}
	
	/**
	 * The fixed value 7 goes to BaseMessage as its first argument; the map is stored by reference,
	 * not copied.
	 */
	public ScanResultsTask(int sourceId, HashMap<String, HashMap<String, ArrayList<AccessPoint>>> scanResults,int sourceType){
		super(7, sourceId);
		this.scanResults = scanResults;
		this.sourceType = sourceType;
	}

	@Override
	public void release() {
		super.release();
		// Clearing empties the outer map for every holder of that reference, but the inner maps
		// and lists themselves are left intact.
		scanResults.clear();
		scanResults = null;
	}

	
}
