/*
 * Connectivity broadcast receiver that restarts the activity's background service when the network
 * is available again. A broadcast without the noConnectivity flag submits a check task. If the
 * active network is available, that task posts the restart to the UI handler after 150 ms. Any
 * pending restart is removed before reposting, so a burst of broadcasts within that window starts
 * the service only once.
 */
package com.melrilor.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

final class MainActivity$114 extends BroadcastReceiver {
    final MainActivity activity;
    /**
     * A single shared instance, so removeCallbacks can find and cancel a restart posted earlier.
     */
    private Runnable refreshRunnable = new ServiceRestart();

    class ConnectivityCheck implements Runnable {
        ConnectivityCheck() {
        }

        @Override
        public final void run() {
            try {
                // A null or unavailable active network posts nothing and leaves any restart
                // already pending in place.
                NetworkInfo netInfo = ((ConnectivityManager) MainActivity$114.this.activity.getSystemService("connectivity")).getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    try {
                        MainActivity$114.this.activity.uiHandler.removeCallbacks(MainActivity$114.this.refreshRunnable);
                        MainActivity$114.this.activity.uiHandler.postDelayed(MainActivity$114.this.refreshRunnable, 150);
                    } catch (Exception e) {
                        Logger.logThrowableWithTag(MainActivity.logTag, e);
                    }
                }
            } catch (Exception e) {
                Logger.logThrowableWithTag(MainActivity.logTag, e);
            }
        }
    }

    class ServiceRestart implements Runnable {
        ServiceRestart() {
        }

        @Override
        public final void run() {
            MainActivity$114.this.activity.startBackgroundService();
        }
    }

    MainActivity$114(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent, or one with the noConnectivity extra set, is treated as a lost network
        // and only logged.
        if (intent != null && !intent.getBooleanExtra("noConnectivity", false)) {
            AppUtils.submitTask(new ConnectivityCheck());
        } else {
            Logger.logWithTag(MainActivity.logTag, "netWork has lost");
        }
    }
}
