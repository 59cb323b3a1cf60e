package com.melrilor.model.items;

/**
 * A stored bookmark: its title and the address it opens.
 */
public class BookmarkItem {
	private String title;
	private String url;

	public BookmarkItem(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
