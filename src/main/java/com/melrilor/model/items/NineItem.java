/*
 * Plain item record with an id, type, name, url, referer, icon, three flags, a creation time and
 * an image id.
 */
package com.melrilor.model.items;

public class NineItem  {
	public int id = 0;		//ID
	public int tp = 0;		//类型
	public String name;		//名称
	public String url;		//网址
	public String referer;
	public String icon;		//图标
	public boolean isnew = false;		//是否是新结果
	public boolean ishot = false;		//是否热门
	public boolean isInst = false;		//是否已安装
	public long createtime;		//创建时间
	public int imgid;		//自定义图片ID

	public NineItem() {
	}

	/**
	 * Fills every field except imgid, which keeps 0.
	 */
	public NineItem(int id, int tp, String name, String url, String referer, String icon, String icon_sm, 
			boolean isnew, boolean ishot, boolean isInst, long createtime) {
		this.id = id;
		this.tp = tp;
		this.name = name;
		this.url = url;
		this.referer = referer;
		this.icon = icon;
		this.isnew = isnew;
		this.ishot = ishot;
		this.isInst = isInst;
		this.createtime = createtime;
	}

	/**
	 * For items identified by imgid: tp stays 0, the three flags stay false, and referer and icon
	 * stay null.
	 */
	public NineItem(int id, String name, String url, int imgid) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.imgid = imgid;
	}
}
