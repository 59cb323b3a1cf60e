/*
 * Plain field holder: an id, begin and end longs, and logo, background and show-image strings,
 * each paired with a _loc variant.
 */
package com.melrilor.model.items;

public class LogoInfo {
	public int id;
	public long begin;
	public long end;
	public String desc;
	public String logo;
	public String logo_loc;
	public String background;
	public String background_loc;
	public String showimg;
	public String showimg_loc;
	public String url;
	public int isfull;
}
