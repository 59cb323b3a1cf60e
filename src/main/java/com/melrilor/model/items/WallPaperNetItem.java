/*
 * Public-field record for one wallpaper listing, with no methods; unset fields keep Java's zero or
 * null.
 */
package com.melrilor.model.items;

public class WallPaperNetItem {
	public int id;
	public String name;
	public int clsid;
	public String clsname;
	public String thumb;
	public String images;
	public int isbest;
	public int ishots;
	public long createtime;
}
