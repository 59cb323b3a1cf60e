/*
 * Holds one app entry's source mode, key, name, package and file size, which the constructor sets;
 * the download URL and completion flag are filled in later.
 */
package com.melrilor.entity;

public class BaitongInfo {
	public int ad_mode;    // 广告来源
	public String app_key;
	public String app_name;    // 应用名称
	public String app_package; //应用包名
	public long app_file_size;  // 文件大小
	public String downurl; //应用下载路径
	/**
	 * Starts false, and no constructor sets it or downurl.
	 */
	public boolean downcomp = false; //下载完成标志
	
	public BaitongInfo(int ad_mode,String app_key,String app_name,String app_package,long app_file_size)
	{
		this.ad_mode = ad_mode;
		this.app_key = app_key;
		this.app_name = app_name;
		this.app_package = app_package;
		this.app_file_size = app_file_size;
	}
}
