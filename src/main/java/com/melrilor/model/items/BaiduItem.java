/*
 * A plain holder for one ad entry: texts, sizes, type codes and string lists, with no behavior of
 * its own.
 */
package com.melrilor.model.items;

import java.util.ArrayList;

public class BaiduItem {
	public ArrayList<String> report_view;
	public ArrayList<String> description;
	public int width;
	public String ad_id;
	public String ad_logo;
	public String brand_name;
	public int creative_type;
	public int interaction_type;
	public int height;
	public ArrayList<String> pic;
	public ArrayList<String> icon;
	public String title;
	public String click;
	public String ad_text;
	public String app_package;
	public String app_size;
	
	
}
