/*
 * Holds an activity, a page URL, a name and an icon so that BrowserProvider.saveFavicon can be run
 * later with those values, for example on another thread.
 */
package com.melrilor.ui.download;

import android.app.Activity;
import android.graphics.Bitmap;

import com.melrilor.providers.BrowserProvider;

public final class FaviconSaver implements Runnable{
  private Activity activity = null;
  private Bitmap icon = null;
  private String url = "";
  private String	name = "";
  
  public FaviconSaver(Activity activity,String url,String name , Bitmap icon){
	    this.activity = activity;
	    this.url = url;
	    this.name = name;
	    this.icon = icon;
  }
  
  public final void run(){
	  BrowserProvider.saveFavicon(activity, url, name,icon );
  }
}
