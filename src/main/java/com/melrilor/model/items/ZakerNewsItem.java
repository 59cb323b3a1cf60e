/*
 * Status string plus a Data block with a next url and a list of ZakerItem entries.
 */
package com.melrilor.model.items;

import java.util.ArrayList;

public class ZakerNewsItem {
	public String stat;
	
	public Data data;

	/**
	 * Data and ZakerItem are inner, non-static classes, so each instance needs an enclosing
	 * ZakerNewsItem; data starts null while list starts empty.
	 */
	public class Data {
		public String next_url;
		public ArrayList<ZakerItem> list = new ArrayList<ZakerItem>();
	}
	
	public class ZakerItem {
		public String title;
		public String author_name;
		public String category_name;
		public String date;
		public String url;
		public String api_url;
		public String category;
		public String thumbnail_pic;
		public String thumbnail_pic_m;
		public String pk;
	}
}
