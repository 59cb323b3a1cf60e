/*
 * Plain message record with an id, a type, a class id, text fields, a read flag and a creation
 * time.
 */
package com.melrilor.model.items;

public class MsgItem {
	public long id;
	public int utype;
	public int clsid;
	public String title = "";
	public String contents = "";
	public String url = "";
	public boolean isread = false;
	public long createtime;

	public MsgItem() {
	}

	/**
	 * The no-arg form leaves title, contents and url as empty strings and isread false. This form
	 * copies whatever is passed, including null.
	 */
	public MsgItem(long id, int utype, int clsid, String title, String contents, String url, boolean isread, long createtime) {
		this.id = id;
		this.utype = utype;
		this.clsid = clsid;
		this.title = title;
		this.contents = contents;
		this.url = url;
		this.isread = isread;
		this.createtime = createtime;
	}

}
