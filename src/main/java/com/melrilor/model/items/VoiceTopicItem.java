package com.melrilor.model.items;

/**
 * One topic of a voice answer, as Gson reads it: a name and value, the intent URL it opens, and
 * the encyclopedia (hudongbaike) link.
 */
public class VoiceTopicItem {
	private String name;
	private String value;
	private String intent;
	private String hudongbaike;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getIntent() {
		return intent;
	}

	public String getHudongbaike() {
		return hudongbaike;
	}
}
