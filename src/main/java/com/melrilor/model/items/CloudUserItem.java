/*
 * A mutable value object holding a user's id, user name, nick and push password, read and changed
 * through get and set pairs.
 */
package com.melrilor.model.items;

public class CloudUserItem {

	/**
	 * All four values are stored exactly as given, with no check for null or empty text.
	 */
	public CloudUserItem(long mId, String mUser, String mNick, String mPushPw) {
		super();
		this.mId = mId;
		this.mUser = mUser;
		this.mNick = mNick;
		this.mPushPw = mPushPw;
	}
	private long mId;
	private String mUser;
	private String mNick;
	private String mPushPw;
	
	public String getmPushPw() {
		return mPushPw;
	}
	public void setmPushPw(String mPushPw) {
		this.mPushPw = mPushPw;
	}
	public long getmId() {
		return mId;
	}
	public void setmId(long mId) {
		this.mId = mId;
	}
	public String getmUser() {
		return mUser;
	}
	public void setmUser(String mUser) {
		this.mUser = mUser;
	}
	public String getmNick() {
		return mNick;
	}
	public void setmNick(String mNick) {
		this.mNick = mNick;
	}

}
