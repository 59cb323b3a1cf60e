package com.melrilor.model.items;

/**
 * One image of a news item (miniimg, lbimg); Gson reads src from the news json.
 */
public class Miniimgitem {
	public String src;

	public void setSrc(String src) {
		this.src = src;
	}
}
