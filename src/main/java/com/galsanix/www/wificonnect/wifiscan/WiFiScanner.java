package com.galsanix.www.wificonnect.wifiscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galsanix.www.wificonnect.AccessPoint;
import com.galsanix.www.wificonnect.MessageDispatcher;
import com.galsanix.www.wificonnect.wifiscan.callback.IWiFiScanCallback;
import com.galsanix.www.wificonnect.wifiscan.constant.WiFiScanErrorType;
import com.galsanix.www.wificonnect.wifiscan.filter.WiFiScanResultsFilter;
import com.galsanix.www.wificonnect.wifiscan.results.ScanResultsTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Scans with WifiManager. When the results arrive, each filter groups them; the grouped results
 * travel as a ScanResultsTask through MessageDispatcher and reach the callback on the main thread.
 * A scan also starts when Wi-Fi is switched on.
 */
public class WiFiScanner implements Handler.Callback {
	private final Context context;
	private final WifiManager wifiManager;
	private IWiFiScanCallback callback;
	private final List<WiFiScanResultsFilter> filters = new ArrayList<WiFiScanResultsFilter>();
	private boolean listening;

	private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			onScanResults();
		}
	};

	public WiFiScanner(Context context, IWiFiScanCallback callback) {
		this.context = context.getApplicationContext();
		this.callback = callback;
		wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		MessageDispatcher.addReceiver(this);
	}

	public void addWiFiScanResultsFilter(WiFiScanResultsFilter filter) {
		filters.add(filter);
	}

	public void forceScan() {
		if (!listening) {
			context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			listening = true;
		}
		if (!wifiManager.isWifiEnabled()) {
			if (callback != null) callback.onWiFiScanFailed(WiFiScanErrorType.WIFI_DISABLED, 0);
		} else if (!wifiManager.startScan()) {
			if (callback != null) callback.onWiFiScanFailed(WiFiScanErrorType.SCAN_FAILED, 0);
		}
	}

	/** One access point per SSID, the strongest signal kept. */
	private void onScanResults() {
		LinkedHashMap<String, AccessPoint> bySsid = new LinkedHashMap<String, AccessPoint>();
		List<ScanResult> scanResults = wifiManager.getScanResults();
		if (scanResults != null) {
			for (ScanResult result : scanResults) {
				AccessPoint ap = new AccessPoint(result);
				AccessPoint old = bySsid.get(ap.getSSID());
				if (!TextUtils.isEmpty(ap.getSSID()) && (old == null || old.getLevel() < ap.getLevel()))
					bySsid.put(ap.getSSID(), ap);
			}
		}
		ArrayList<AccessPoint> list = new ArrayList<AccessPoint>(bySsid.values());
		HashMap<String, HashMap<String, ArrayList<AccessPoint>>> results = new HashMap<String, HashMap<String, ArrayList<AccessPoint>>>();
		for (WiFiScanResultsFilter filter : filters) {
			results.put(filter.getmFilterName(), filter.filterScanResults(list));
		}
		Message msg = Message.obtain();
		msg.what = 7;
		msg.obj = new ScanResultsTask(hashCode(), results, 0);
		MessageDispatcher.dispatch(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 4) {
			forceScan();
		} else if (msg.what == 7 && msg.obj instanceof ScanResultsTask) {
			ScanResultsTask task = (ScanResultsTask) msg.obj;
			if (task.sourceId == hashCode() && callback != null) {
				callback.onWiFiScanSuccess(task.scanResults, task.sourceType);
			}
		}
		return false;
	}

	public void onPause() {
		if (listening) {
			context.unregisterReceiver(scanReceiver);
			listening = false;
		}
	}

	public void onDestroy() {
		onPause();
		MessageDispatcher.removeReceiver(this);
		filters.clear();
		callback = null;
	}
}
