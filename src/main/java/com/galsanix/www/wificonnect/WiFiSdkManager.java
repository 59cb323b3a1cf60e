package com.galsanix.www.wificonnect;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.galsanix.www.wificonnect.wifistate.receiver.WiFiStateChangedBroadcastReceiver;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the SDK's functions that are in use (by id). While any is registered, the Wi-Fi state
 * receiver listens, so that state changes reach MessageDispatcher.
 */
public final class WiFiSdkManager {
	private static final WiFiSdkManager instance = new WiFiSdkManager();
	private static Context context;
	private final Set<Integer> functions = new HashSet<Integer>();
	private WiFiStateChangedBroadcastReceiver stateReceiver;

	private WiFiSdkManager() {
	}

	public static WiFiSdkManager getInstance() {
		return instance;
	}

	public static Context getContext() {
		return context;
	}

	public synchronized void registerFunction(Context ctx, int function) {
		context = ctx.getApplicationContext();
		functions.add(function);
		if (stateReceiver == null) {
			stateReceiver = new WiFiStateChangedBroadcastReceiver();
			context.registerReceiver(stateReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
		}
	}

	public synchronized void unRegisterFunction(Context ctx, int function) {
		functions.remove(function);
		if (functions.isEmpty()) {
			onStop();
		}
	}

	public synchronized void onStop() {
		functions.clear();
		if (stateReceiver != null && context != null) {
			context.unregisterReceiver(stateReceiver);
		}
		stateReceiver = null;
	}
}
