/*
 * Forwards every broadcast it receives to WifiService by copying the broadcast's extras onto a
 * service intent; the action is not copied, and start failures are only printed.
 */
package com.melrilor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrilor.service.WifiService;

public class WifiReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent){
		try{
			Intent serviceIntent = new Intent(context,WifiService.class);
			serviceIntent.putExtras(intent);
			context.startService(serviceIntent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
