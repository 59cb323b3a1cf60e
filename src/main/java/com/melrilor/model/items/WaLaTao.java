/*
 * Holds one paged response: error code, message, cache flag, page counters and a list of
 * WaLaTaoItem entries.
 */
package com.melrilor.model.items;

import java.util.ArrayList;

public class WaLaTao {
	public int errcode;
	public String msg;
	public String iscache;
	
	public int pagecnt;
	public int current_page;
	public int count;
	
	public ArrayList<WaLaTaoItem> datalist = new ArrayList<WaLaTaoItem>();
	public int cur_page;
	
	/**
	 * WaLaTaoItem is an inner, non-static class, so an instance needs an enclosing WaLaTao; this
	 * method supplies it.
	 */
	public WaLaTaoItem newWalaTaoItem() {
		return new WaLaTaoItem();
	}
	
	public class WaLaTaoItem {
		public String id;
		public String d_title;
		public String org_price;
		public String price;
		public String quan_price;
		public boolean is_searchitem;
		public int cid;
		public String cname;
		
		public String quan_link;
		public String img;
		public String icon_url;
		public String sales_num;
		
	}
}
