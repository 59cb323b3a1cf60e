/*
 * Holds a game id, name, package name and download url, all set at construction. It also holds
 * mAllStr and mMatchStr, which start null and change only through their setters; each field has a
 * plain getter and setter.
 */
package com.melrilor.model.items;

/**
 * 语音命令游戏的返回的游戏
 *
 */
public class VoiceGameItem {
	public VoiceGameItem(int gid, String name, String packName, String downUrl) {
		this.mGId = gid;
		this.mName = name;
		this.mPackName = packName;
		this.mDownUrl = downUrl;
	}

	private int mGId;
	private String mName;
	private String mPackName;
	private String mDownUrl;
	/**
	 * These two stay null until setAllStr or setMatchStr is called, so readers must allow for
	 * null.
	 */
	private String mAllStr = null;
	private String mMatchStr = null;

	public int getGId() {
		return mGId;
	}

	public void setGId(int gid) {
		this.mGId = gid;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getPackName() {
		return mPackName;
	}

	public void setPackName(String packName) {
		this.mPackName = packName;
	}

	public String getDownUrl() {
		return mDownUrl;
	}

	public void setDownUrl(String downUrl) {
		this.mDownUrl = downUrl;
	}

	public String getAllStr() {
		return mAllStr;
	}

	public void setAllStr(String allStr) {
		mAllStr = allStr;
	}

	public String getMatchStr() {
		return mMatchStr;
	}

	public void setMatchStr(String matchStr) {
		mMatchStr = matchStr;
	}
}
