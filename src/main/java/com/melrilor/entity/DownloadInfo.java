/*
 * Mutable holder for one download: its URL, total and completed byte counts, a list of part tasks,
 * and the Android Context, Handler and notification id that callers set through its setters. It
 * does no work itself.
 */
package com.melrilor.entity;

import android.content.Context;
import android.os.Handler;

import java.util.List;

public class DownloadInfo {
	private Context myContext;
	private Handler msgHandler;
	/**
	 * Null until setChildDownInfos is called; the getter returns the same list instance, so
	 * callers' changes to it are seen here.
	 */
	private List<DownloadInfoTask> childDownInfos;
	private String downUrl;
	/**
	 * Sizes are int byte counts, so they cannot exceed Integer.MAX_VALUE.
	 */
	private int compeleteSize;
	private int fileSize;
	private int mNotificationId;

	public int getFileSize()
	{
		return fileSize;
	}
	public void setFileSize(int fileSize)
	{
		this.fileSize = fileSize;
	}
	public String getDownUrl() {
		return downUrl;
	}
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
	public List<DownloadInfoTask> getChildDownInfos() {
		return childDownInfos;
	}
	public void setChildDownInfos(List<DownloadInfoTask> childDownInfos) {
		this.childDownInfos = childDownInfos;
	}
	public int getCompeleteSize() {
		return compeleteSize;
	}
	public void setCompeleteSize(int compeleteSize) {
		this.compeleteSize = compeleteSize;
	}
	public Context getMyContext() {
		return myContext;
	}
	public void setMyContext(Context myContext) {
		this.myContext = myContext;
	}
	public Handler getMsgHandler() {
		return msgHandler;
	}
	public void setMsgHandler(Handler msgHandler) {
		this.msgHandler = msgHandler;
	}
	public int getNotificationId() {
		return mNotificationId;
	}
	public void setNotificationId(int mNotificationId) {
		this.mNotificationId = mNotificationId;
	}
	
	
}
