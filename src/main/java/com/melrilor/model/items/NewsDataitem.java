package com.melrilor.model.items;

import java.util.ArrayList;

/**
 * One news entry of the news feed, as Gson reads it from the news json and NewsDatabase
 * (news_list) stores it. A card entry (tg_item) or an ad (adItem) can take a news slot; gType
 * tells the list which view to show.
 */
public class NewsDataitem {
	public String hotnews;
	public String topic;
	public String rowkey;
	public String picnums;
	public String type;
	public String date;
	public String url;
	public String ispicnews;
	public String urlpv;
	public String source;
	public String miniimg_size;
	public String sourceurl;
	public String praisecnt;
	public String tramplecnt;
	public long time;
	public boolean IsLook;
	public int gType;
	public ArrayList<Miniimgitem> miniimg = new ArrayList<Miniimgitem>();
	public ArrayList<Miniimgitem> lbimg = new ArrayList<Miniimgitem>();
	public CardItemInfo tg_item;
	public Object adItem;

	public ArrayList<Miniimgitem> getMiniimg() {
		return miniimg;
	}

	public ArrayList<Miniimgitem> getLbimg() {
		return lbimg;
	}

	public String getTopic() {
		return topic;
	}

	/**
	 * A card entry shown as news: its title is the topic under which its read state is kept, its
	 * url the page that a touch on its row opens.
	 */
	public void setTg_item(CardItemInfo tg_item) {
		this.tg_item = tg_item;
		this.topic = tg_item == null ? null : tg_item.title;
		this.url = tg_item == null ? null : tg_item.url;
	}
}
