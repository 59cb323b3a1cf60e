/*
 * Scans for Wi-Fi networks when the device is not on Wi-Fi and, at most once per 24 hours, posts a
 * notification that opens WifiActivity. onCreate registers with the SDK manager, builds a scanner
 * whose results pass through a filter named "CanConnectAndNeedPasswdWiFiFilter", starts a scan and
 * loads the last notification time from preferences. Scan callbacks run on a shared executor and
 * replace accessPoints with the "CanConnectWiFi" group. onHandleIntent polls that list and, once
 * it is non-empty, stores the time and messages the main-thread handler, which builds the
 * notification. onDestroy pauses and tears down the scanner and the SDK manager.
 */
package com.melrilor.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.android.smbrowser52.R;
import com.melrilor.ui.activities.WifiActivity;
import com.galsanix.www.wificonnect.AccessPoint;
import com.galsanix.www.wificonnect.WiFiSdkManager;
import com.galsanix.www.wificonnect.wifiscan.WiFiScanner;
import com.galsanix.www.wificonnect.wifiscan.callback.IWiFiScanCallback;
import com.galsanix.www.wificonnect.wifiscan.constant.WiFiScanErrorType;
import com.galsanix.www.wificonnect.wifiscan.filter.CanConnectAndNeedPasswdWiFiScanResultsFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WifiService extends IntentService{
	private WiFiScanner scanner;
	private IWiFiScanCallback scanCallback;
	/**
	 * Synchronized because the scan callback refills this list on the executor while the retry
	 * loop in onHandleIntent reads its size on the service's worker thread.
	 */
	private  List<AccessPoint> accessPoints = Collections.synchronizedList(new ArrayList<AccessPoint>());
	private NotificationManagerCompat notificationManager = null ;
	private NotificationCompat.Builder notificationBuilder = null;
	/**
	 * Epoch milliseconds of the last notification; onCreate loads it from preferences and
	 * onHandleIntent compares it against a 24-hour window.
	 */
	private long lastScanTime = 0;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Preference key under which lastScanTime is persisted in the "WIFI_SERVICE" preferences file.
	 */
	private String  lastScanKey = "show_time";
	
	/**
	 * Static pool of three threads, shared by every instance for scan result handling.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(3);
	
	/**
	 * Bound to the main looper so the notification is built on the main thread; message 0 is the
	 * only case handled.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()){
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
			  case 0:
				  try{
					  // A random request code gives each PendingIntent its own identity, so a new
					  // notification does not pick up an older one's intent.
					  int id = (new Random()).nextInt();
					  	Intent openIntent = new Intent(WifiService.this, WifiActivity.class);//跳转activity
						PendingIntent contentIntent;
						// The builder is created once and reused; the first PendingIntent gets no
						// flags and later ones get FLAG_UPDATE_CURRENT.
						if ( notificationBuilder == null) {
						   notificationBuilder = new NotificationCompat.Builder(getApplicationContext()).setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher);
						  contentIntent = PendingIntent.getActivity(WifiService.this, id, openIntent, 0);
						}
						else {
							contentIntent = PendingIntent.getActivity(WifiService.this, id, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						}
				        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).setContentTitle(getString(R.string.wifi_auto_tips_title)).setContentText(getString(R.string.wifi_auto_tips)).setContentIntent(contentIntent);				          
				        // Using the icon resource id as the notification id makes each new
				        // notification replace the previous one instead of stacking.
				        notificationManager.notify(R.mipmap.ic_launcher, notificationBuilder.build());
				  }catch (Exception e){
					  int id = (new Random()).nextInt();
					  	Intent openIntent = new Intent(WifiService.this, WifiActivity.class);//跳转activity
						PendingIntent contentIntent;
						if ( notificationBuilder == null) {
						   notificationBuilder = new NotificationCompat.Builder(getApplicationContext()).setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher);
						  contentIntent = PendingIntent.getActivity(WifiService.this, id, openIntent, 0);
						}
						else {
							contentIntent = PendingIntent.getActivity(WifiService.this, id, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						}
				        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).setContentTitle(getString(R.string.wifi_auto_tips_title)).setContentText(getString(R.string.wifi_auto_tips)).setContentIntent(contentIntent);				          
				        notificationManager.notify(R.mipmap.ic_launcher, notificationBuilder.build());
				  }
			}
		}
	};
	
	  /**
	   * Returns true only when the network of type 1 (TYPE_WIFI) exists and is connected; a
	   * missing ConnectivityManager or missing network info counts as not connected.
	   */
	  public static boolean isWifiConnected(Context paramContext){
		    ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getSystemService("connectivity");
		    NetworkInfo localNetworkInfo;
		    if (localConnectivityManager == null)
		      localNetworkInfo = null;
		    else
		      localNetworkInfo = localConnectivityManager.getNetworkInfo(1);
		    if ((localNetworkInfo == null) || (!localNetworkInfo.isConnected()))
		      return false;
		    return true;
		  }	
	public WifiService(){
		super("WifiService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent){
		// Acts only when Wi-Fi is down and more than 86,400,000 ms (24 h) have passed since the
		// stored time; on first run lastScanTime is 0, so the time test always passes.
		if(!isWifiConnected(this) && System.currentTimeMillis() - lastScanTime > 1000*60*60*24){
			 // The anonymous Runnable is invoked with run(), not on a thread, so the loop runs
			 // synchronously on the IntentService worker thread.
			 new Runnable() {
				@Override
				public final void run() {
					  // Each empty pass sleeps 3 s and requests another scan, so the list is
					  // checked at about 0, 3 and 6 s. If it is still empty after the third pass,
					  // nothing is stored or shown.
					  for(int i=1;i<=3;i++){
						  if(accessPoints == null || accessPoints.size()<=0){
							  try {
									Thread.sleep(1000*3);
									 scanner.forceScan();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
						  }else{
							    // Persisting the time before notifying keeps the 24-hour window
							    // across service restarts, because onCreate reloads it.
							    lastScanTime = System.currentTimeMillis();
							    prefsEditor.putLong(lastScanKey, lastScanTime);
							    prefsEditor.commit();
							    uiHandler.sendEmptyMessage(0);
							    break;
						  }
					  }
				}
			}.run();
		}
	}

	@Override
	public void onCreate(){
		super.onCreate();
		try{
			final Context applicationContext = getApplicationContext();
			if(applicationContext != null){
				  // Registers function 2 with the SDK manager; onDestroy unregisters the same
				  // value.
				  WiFiSdkManager.getInstance().registerFunction(applicationContext, 2);
				  if (scanCallback == null) {
					  scanCallback =  new ScanCallback();
					}
				  if (this.scanner == null) {
						 scanner = new WiFiScanner(applicationContext, scanCallback);
						 // The filter's name must match the key that ScanCallback reads from the
						 // results map.
						 scanner.addWiFiScanResultsFilter(new CanConnectAndNeedPasswdWiFiScanResultsFilter("CanConnectAndNeedPasswdWiFiFilter"));
				   }
				  if (notificationManager == null) {
					   notificationManager = NotificationManagerCompat.from(applicationContext);
					}
				  if (scanner != null) {
						// The first scan starts at creation, so results may already be in
						// accessPoints when onHandleIntent first checks.
						scanner.forceScan();
					}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// Preferences are loaded outside the try, so lastScanTime and prefsEditor are set even if
		// SDK setup throws.
		if (prefs == null) {
			prefs = this.getSharedPreferences("WIFI_SERVICE", 0);
		}
		lastScanTime = prefs.getLong(lastScanKey, 0);
		prefsEditor = prefs.edit();
	}
	
	
	   public final class ScanCallback implements IWiFiScanCallback{
			@Override
			public final void onWiFiScanSuccess(final HashMap<String, HashMap<String, ArrayList<AccessPoint>>> results, int t) {
				try {
					// Processing moves off the callback thread onto the shared three-thread
					// executor.
					executor.submit(new Runnable() {
						@Override
						public final void run() {
							try {
								if(results != null && !results.isEmpty()){
									HashMap<String, ArrayList<AccessPoint>> filterResults = results.get("CanConnectAndNeedPasswdWiFiFilter");
								           // If the filter's entry is missing, this throws and the
								           // Throwable catch leaves accessPoints unchanged.
								           ArrayList<AccessPoint> connects = filterResults.get("CanConnectWiFi");
								           if(connects != null){
								        	   // The list is replaced only when the group exists; a
								        	   // null group keeps the previous results.
								        	   if(accessPoints != null){
								        		   accessPoints.clear();
								        	   }
								        	   accessPoints.addAll(connects);
								           }
								}
							} catch (Throwable e1) {
								e1.printStackTrace();
							}
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public final void onWiFiScanFailed(WiFiScanErrorType paramWiFiScanErrorType, int paramInt) {
			}
	}
	   
	    @Override
	    public void onStart(Intent intent, int startId) {
	        super.onStart(intent, startId);

	    }

	    @Override
	    public int onStartCommand(Intent intent, int flags, int startId) {

	        return super.onStartCommand(intent, flags, startId);
	    }
	    
		@Override
		public void onDestroy(){
			try{
				// Tear-down order is: pause the scanner, unregister, stop the SDK manager, destroy
				// the scanner. A throw skips the remaining steps, but super.onDestroy still runs.
				this.scanner.onPause();
				WiFiSdkManager.getInstance().unRegisterFunction(getApplicationContext(), 2);
				WiFiSdkManager.getInstance().onStop();
				this.scanner.onDestroy();
				this.scanner = null;
			}catch (Throwable t){
				t.printStackTrace();
			}
			super.onDestroy();
		}	
}
