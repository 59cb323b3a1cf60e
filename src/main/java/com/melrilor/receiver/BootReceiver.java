/*
 * Defers starting BackgroundService for a few system broadcasts: boot completed, screen on,
 * connectivity change, and power connected or disconnected. onReceive hands the context and intent
 * to one reusable Runnable and posts it 150 ms later, cancelling any pending post first. A burst
 * of broadcasts therefore leads to a single start that uses the latest intent. The Runnable checks
 * the action on a fresh thread and starts the service with command 0.
 */
package com.melrilor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.melrilor.service.BackgroundService;
import com.melrilor.util.Logger;

public class BootReceiver extends BroadcastReceiver {
	private final static String TAG = BootReceiver.class.getSimpleName();
	private  DelayedStarter	starter = new DelayedStarter();
	private Handler handler = new Handler() ;
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Removing the pending post before overwriting the shared fields means that, within a
			// 150 ms window, only the most recent broadcast is acted on.
			handler.removeCallbacks(starter);
			starter.context = context;
			starter.intent = intent;
			handler.postDelayed(starter, 150L);
		} catch (Exception e2) {
			Logger.logThrowableWithTag(TAG, e2);
		}catch (Error e2) {
			Logger.logThrowableWithTag(TAG, e2);
		}
	}
	
	private final class DelayedStarter implements Runnable {
		Context context = null;
		Intent intent = null;
		
		public DelayedStarter() {
		}

		@Override
		public final void run() {
			// Filtering and starting the service happen on a new thread, so the Handler's thread
			// only spawns it.
			new Thread(new Runnable() {
				public final void run() {
					try {
						// Both fields stay null until onReceive sets them, so this check covers a
						// run before any broadcast.
						if (context != null && intent != null) {
							String act = intent.getAction();	
							if(Intent.ACTION_BOOT_COMPLETED.equals(act)
									|| Intent.ACTION_SCREEN_ON.equals(act) 
									|| ConnectivityManager.CONNECTIVITY_ACTION.equals(act)
									|| Intent.ACTION_POWER_CONNECTED.equals(act) 
									|| Intent.ACTION_POWER_DISCONNECTED.equals(act) ){
								Logger.logWithTag(TAG, "action:" + act);
									Intent ss = new Intent();
									ss.setClass(context, BackgroundService.class);
									ss.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									ss.putExtra("cmd", 0);
									context.startService(ss);
							} 
						}
					} catch (Exception e2) {
						Logger.logThrowableWithTag(TAG, e2);
					}catch (Error e2) {
						Logger.logThrowableWithTag(TAG, e2);
					}
				}
			}).start();
		}
	}
}
