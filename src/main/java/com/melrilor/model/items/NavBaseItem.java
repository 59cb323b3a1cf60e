package com.melrilor.model.items;

/**
 * The common part of a navigation entry: id, title, summary, url and tag.
 */
public class NavBaseItem {
	protected int mId;
	protected String mTitle;
	protected String mSummary;
	protected String mUrl;
	protected String mTag;

	public NavBaseItem(int id, String title, String summary, String url, String tag) {
		mId = id;
		mTitle = title;
		mSummary = summary;
		mUrl = url;
		mTag = tag;
	}
}
