/*
 * A Runnable that saves a visited page's title to history and then trims history to the size
 * stored in preferences under "BrowserHistorySize", which defaults to "90".
 */
package com.melrilor.ui.download;

import android.content.Context;

import com.melrilor.app.BrowserSession;
import com.melrilor.providers.BrowserProvider;

public final class HistoryTitleSaver  implements Runnable{
	private Context context = null;
	private String title  = "";
	private String url = "";
	private String visitTime = "";
  
  public HistoryTitleSaver(Context context,String title,String url ,String visitTime){
	    this.context = context;
	    this.title = title;
	    this.url = url;
	    this.visitTime = visitTime;
	    if(this.url.startsWith("http://www.google.com/gwt/x?u=")){
	    	this.url = this.url.substring(30);
	    }
  }
  
  public final void run(){
	  BrowserProvider.saveHistoryTitle(context.getContentResolver(), title, url,visitTime);
		BrowserProvider.trimHistory(context.getContentResolver(), BrowserSession.getInstance().prefs.getString("BrowserHistorySize", "90"));
  }
}
