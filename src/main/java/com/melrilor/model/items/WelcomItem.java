/*
 * Public-field record of an id, image, url, update time and contents, with no methods.
 */
package com.melrilor.model.items;

public class WelcomItem {
	public int id;
	public String images;
	public String url;
	public String lastupdate;
	public String contents;
}
