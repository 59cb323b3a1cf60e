/*
 * Holds a count c and a list r of video entries. Each entry carries string metadata, pictures in
 * four size and orientation variants, and a list of Videos; each Videos groups Urls under a
 * domain. Every value except c is kept as a String.
 */
package com.melrilor.model.items;

import java.util.ArrayList;

/**
 * 搜狐视频模型
 * 
 *
 */
public class SohuVideoItem {
	public int c;
	public ArrayList<SHVideoItem> r;

	/**
	 * This and the classes below are inner, non-static classes, so each instance is tied to an
	 * enclosing SohuVideoItem.
	 */
	public class SHVideoItem {
		public String id;
		public String sc;
		public String title;
		public String tip;
		public String aid;
		public String verBigPic;
		public String horBigPic;
		public String verSmallPic;
		public String horSmallPic;
		public String showtime;
		public String url;
		public String fee;
		public String area;
		public String cid;
		public String dt;
		public String cname;
		public String desc;
		public String score;
		public String videoTvType;
		public String hidden;
		public String mA;
		public ArrayList<Videos> videos;
		public String videoUrl;
		public String albumTitle;
		public String albumPC;
		public String clarity;
		public String nowSet;
		public String isover;
		public String totalSet;
		public String bigPic;
		public String albumUrl;
		public String playcount;
		public String newcid;
		public String pid;
	}

	public class Videos {
		public String domain;
		public ArrayList<Urls> urls;
	}

	public class Urls {
		public String no;
		public String url;
		public String pubtime;
		public String vid;
	}
}
