/*
 * Plain record of id, title, logo, remark and url, with clsid 0 and isadd false by default.
 */
package com.melrilor.model.items;

public class NineNetItem {
	public int id;
	public String title;
	public String logo;
	public String remark;
	public String url;
	public int clsid = 0;
	public boolean isadd = false;
}
