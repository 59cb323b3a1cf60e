package com.melrilor.model.items;

/**
 * A URL-bar suggestion with its note (its weight); UrlSuggestionNoteComparator puts higher notes
 * first.
 */
public class UrlSuggestionItem {
	private String title;
	private String url;
	private double note;

	public UrlSuggestionItem(String title, String url, double note) {
		this.title = title;
		this.url = url;
		this.note = note;
	}

	public double getNote() {
		return note;
	}
}
