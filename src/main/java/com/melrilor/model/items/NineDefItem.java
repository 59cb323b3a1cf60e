/*
 * Plain record of an id with an image string and a url.
 */
package com.melrilor.model.items;

public class NineDefItem {
	public int id;
	public String img;
	public String url;
}
