/*
 * Holds one navigation group: an id, icon and title with its list of NavigationChild entries, plus
 * optional sub-entry id, title, url and colors.
 */
package com.melrilor.model.items;

import java.util.List;

/**
 * This class was used for store navigation information
 */
public class Navigation {
	public int id;
	public String icon;
	public String title;
	public List<NavigationChild> data;
	
	public int subid;
	public String subtitle;
	public String suburl;
	public String color;
	public String subcolor;
	
	public Navigation(){}
	
	/**
	 * The sub* and color fields stay null here.
	 */
	public Navigation(int id, String icon, String title, List<NavigationChild> data) {
		this.id = id;
		this.icon = icon;
		this.title = title;
		this.data = data;
	}
}
