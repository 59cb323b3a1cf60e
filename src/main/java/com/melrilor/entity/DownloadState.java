package com.melrilor.entity;

/**
 * 下载状态自定义类
 */
public class DownloadState {
	/**
	 * Plain int codes, not an enum; 0 matches an unset int field.
	 */
	public static final int NONE = 0;//默认状态
	public static final int INIT = 1;//初始状态
	public static final int DOWNLOADING = 2;//下载里状态
	public static final int PAUSE = 3;  //暂停状态
	public static final int REMOVE = 4; //终止状态
	public static final int FINISH = 5; //下载完成状态
	public static final int ERROR = 6; //下载错误状态
}
