package com.melrilor.model.items;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a home card (CardData.data1..3), as Gson reads it from the card_* data. A site
 * group holds its sites in data; istg 1 marks an urgent notice, sort the page type it belongs to,
 * createtime is in seconds.
 */
public class CardItemInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String url;
	public String images;
	public String color;
	public String source;
	public int istg;
	public int sort;
	public long createtime;
	public List<CardItemInfo> data;

	public CharSequence getTitle() {
		return title;
	}
}
