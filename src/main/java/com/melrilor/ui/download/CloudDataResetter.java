/*
 * Clears browser data in the background and then updates the main screen. The constructor starts a
 * thread on itself at once, so creating an instance is enough to run it. run clears ad data and
 * WebView data, empties the CLOUD_SEARCHKEY table and resets its autoincrement counter. It then
 * posts to the main looper to dismiss MainActivity's progress dialog and refresh bookmarks and
 * history.
 */
package com.melrilor.ui.download;

import android.content.Context;
import android.os.Handler;

import com.melrilor.app.BrowserSession;
import com.melrilor.model.cloud.CloudDbAdapter;
import com.melrilor.providers.BrowserProvider;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

public final class CloudDataResetter implements Runnable{
	boolean progressShown = false;
	private Context context = null;
	private  Handler handler = null;
	public  CloudDataResetter(Context context){
		this.progressShown = true;
		this.context = context;
		if(handler == null){
			handler = new Handler(this.context.getMainLooper());
		}
		new Thread(this).start();
	}
	@Override
	public final void run(){
		try{
			  BrowserProvider.clearAdData(context.getContentResolver());
		      BrowserSession.getInstance().clearWebViewData(1);
				CloudDbAdapter dbada = new CloudDbAdapter(MainActivity.instance);
				dbada.open();
				dbada.database.execSQL("DELETE FROM 'CLOUD_SEARCHKEY';");
				// Resetting sqlite_sequence makes new CLOUD_SEARCHKEY rows number from 1 again.
				dbada.database.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = 'CLOUD_SEARCHKEY';");
				dbada.dbHelper.close();
				AppUtils.updateExpForTab(16, -1);
		}catch (Exception e){
			Logger.logThrowable(e);
		}catch(Error e){
			Logger.logThrowable(e);
		}
		// This post runs whether or not the clearing steps threw, so the dialog is dismissed
		// either way.
		handler.post(new Runnable(){
			@Override
			public final void run(){
				try{
					if (MainActivity.instance != null) {
						if (progressShown && MainActivity.instance.progressDialog != null) {
							MainActivity.instance.progressDialog.dismiss();
						}
						MainActivity.refreshBookmarksHistory();
					}
				}catch (Exception e){
					Logger.logThrowable(e);
				}
			}
		});
	}
}
