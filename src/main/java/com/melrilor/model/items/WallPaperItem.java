/*
 * Describes one wallpaper whose thumbnail is held as a Drawable. The three full constructors share
 * init for the plain fields and differ only in how the thumbnail arrives: raw bytes are decoded, a
 * Bitmap is wrapped, a Drawable is stored as is. Wrapping uses the Resources obtained from
 * HHApp.a().
 */
package com.melrilor.model.items;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.melrilor.HHApp;

public class WallPaperItem {
	/**
	 * With the no-argument constructor these defaults stand: id -3, empty strings and a null
	 * thumb.
	 */
	public long id = -3L;
	public int type = 0;
	public String title = "";
	public Drawable thumb = null;
	public String path = "";
	public String url = "";
	public boolean isselected = false;
	public long createtime;
	
	public WallPaperItem(){};
	
	public WallPaperItem(long id, int type, String title, byte[] thumb, String path, String url, 
			boolean isselected, long createtime){
		init(id, type, title, path, url, isselected, createtime);
		this.setThumb(thumb);
	}
	
	public WallPaperItem(long id, int type, String title, Bitmap thumb, String path, String url, 
			boolean isselected, long createtime){
		init(id, type, title, path, url, isselected, createtime);
		this.setThumb(thumb);		
	}
	
	public WallPaperItem(long id, int type, String title, Drawable thumb, String path, String url,
			boolean isselected, long createtime) {
		init(id, type, title, path, url, isselected, createtime);
		this.thumb = thumb;		
	}
	
	
	
	
	public void setThumb(Drawable thumb) {
		this.thumb = thumb;
	}
	
	
	@SuppressWarnings("deprecation")
	public void setThumb(Bitmap thumb) {
		// A null Bitmap clears the thumbnail instead of wrapping nothing.
		if(thumb != null) {
			this.thumb = new BitmapDrawable(HHApp.a().getResources(), thumb);
		}else{
			this.thumb =null;
		}
	}
	
	/**
	 * 默认只创建Config.RGB_565格式图
	 * @param bitmap
	 */
	public void setThumb(byte[] bitmap) {
		
		if(bitmap != null) {
			// Decoding uses RGB_565, two bytes per pixel instead of four, without dithering;
			// inPurgeable and inInputShareable are deprecated flags that newer Android versions
			// ignore.
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			
			// decodeByteArray returns null for bytes it cannot decode, and the thumbnail is then a
			// BitmapDrawable holding no bitmap rather than null.
			this.thumb = new BitmapDrawable(HHApp.a().getResources(), BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length, options));
		}else{
			this.thumb = null;
		}
		
	}
	
	/**
	 * Sets every field except thumb, which each constructor handles after this call.
	 */
	private void init(long id, int type, String title, String path, String url,
			boolean isselected, long createtime) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.path = path;
		this.url = url;
		this.isselected = isselected;
		this.createtime = createtime;
	}
}
