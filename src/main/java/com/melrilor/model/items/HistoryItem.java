package com.melrilor.model.items;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A history row: id, title, url, whether it is also a bookmark, and its favicon as stored bytes.
 */
public class HistoryItem {
	private long id;
	private String title;
	private String url;
	private boolean bookmark;
	private byte[] favicon;

	public HistoryItem(long id, String title, String url, boolean bookmark, byte[] favicon) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.bookmark = bookmark;
		this.favicon = favicon;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public boolean isBookmark() {
		return bookmark;
	}

	/**
	 * Decoded on each call; null when no favicon is stored or the bytes are not an image.
	 */
	public Bitmap getFavicon() {
		if (favicon == null || favicon.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(favicon, 0, favicon.length);
	}
}
