/*
 * Turns the system WiFi state broadcast into a WiFiStateMessage and hands it to MessageDispatcher,
 * with the same number in msg.what and in eventType.
 */
package com.galsanix.www.wificonnect.wifistate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.galsanix.www.wificonnect.MessageDispatcher;
import com.galsanix.www.wificonnect.wifistate.event.WiFiStateMessage;

public class WiFiStateChangedBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Null arguments and any action other than WIFI_STATE_CHANGED_ACTION end without
			// dispatching.
			if (context == null || intent == null) return;
			
			String action = intent.getAction();
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				int wifiState = intent.getIntExtra(
						WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
				Message msg = Message.obtain();
				// The receiving context's hash code is the source id, so every message from the
				// same context carries the same id.
				WiFiStateMessage msgObj = new WiFiStateMessage(context.hashCode());
				msg.obj = msgObj;
			
					// 事件类型为系统 WiFi 状态值加 1
					switch (wifiState) {
					// Example: WIFI_STATE_ENABLED is 3 on the platform, so it maps to 4. A value
					// outside these five cases leaves what at 0 and eventType unset, but the
					// message is still dispatched.
					case WifiManager.WIFI_STATE_ENABLED:
						msg.what = 4;
						msgObj.eventType = 4;
						break;
					case WifiManager.WIFI_STATE_DISABLED:
						msg.what = 2;
						msgObj.eventType = 2;
						break;
					case WifiManager.WIFI_STATE_ENABLING:
						msg.what = 3;
						msgObj.eventType = 3;
						break;
					case WifiManager.WIFI_STATE_DISABLING:
						msg.what = 1;
						msgObj.eventType = 1;
						break;
					case WifiManager.WIFI_STATE_UNKNOWN:
						msg.what = 5;
						msgObj.eventType = 5;
						break;
					}

					MessageDispatcher.dispatch(msg);
				}
			}
		}
