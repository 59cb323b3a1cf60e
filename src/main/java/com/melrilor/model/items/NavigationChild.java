/*
 * One second-level navigation entry. The five-argument constructor decodes an optional favicon
 * from raw bytes into a Bitmap and leaves the other fields at their defaults.
 */
package com.melrilor.model.items;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melrilor.util.AppUtils;

/**
 * This class was used for show second navigation info
 */
public class NavigationChild {
	public int id;
	public String title;
	public String url;
	public int sid;
	public boolean hassub;
	public String color;
	public String[] data;
	public boolean isBookmark;
	public boolean singleline;
	public Bitmap favicon;
	
	public NavigationChild() {
	}
	
	public NavigationChild(int id, String title, String url, boolean isBookmark, byte[] favicon) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.isBookmark = isBookmark;
		// BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so favicon can
		// still end up null on this branch.
		if (favicon != null) {
			this.favicon = BitmapFactory.decodeByteArray(favicon, 0, favicon.length); 
		} else {
			AppUtils.recycleBitmap(this.favicon);
			this.favicon = null;
		}
	}
}
