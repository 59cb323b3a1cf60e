/*
 * Mutable message that carries one download's URL, state, sizes, names, notification data, flags,
 * error text and listener in public fields. Each constructor sets only a few of them, and the rest
 * keep their defaults: null names and path, length 0, uptime -1 and false flags.
 */
package com.melrilor.entity;

import android.support.v4.app.NotificationCompat;

import com.melrilor.ui.components.DownloadTaskManager;

public class DownloadMsg {
    public String url;  //下载地址
    public int state; //状态
    public int length = 0; //总文件长度
    public int compsize; //已经下载的文件长度
    public String filename = null; //文件名称(下载完成文件名称)
    public String urlfilename = null; //URL文件名称
    public String fullpath = null; //文件存放路径
    public int nofiy_id;   //通知栏ID
    public NotificationCompat.Builder notifBuilder = null;
    public int fileSize;
    public boolean noAsk = false; //下载文件不提示
    public boolean noTips = false; //不显示提示框
    public String error; //异常信息
    /**
     * DownloadItem(DownloadMsg) copies this into createTime unchanged, including the -1 default.
     */
    public long uptime = -1; //任务创建时间
    public DownloadTaskManager.DownloadListener2 mOnDownloadListener = null; //下载监听器
    public DownloadMsg(String url, int state)
    {
    	this.url = url;
    	this.state = state;
    }
    
    public DownloadMsg(String url, int state,int length)
    {
    	this.url = url;
    	this.state = state;
    	this.length = length;
    }
    public DownloadMsg(String url, int state,int length,int compsize)
    {
    	this.url = url;
    	this.state = state;
    	this.length = length;
    	this.compsize = compsize;
    }
    /**
     * Sets only url, filename and the notification id, leaving state at 0.
     */
    public DownloadMsg(String url, String filename,int nofiy_id)
    {
    	this.url = url;
    	this.filename = filename;
    	this.nofiy_id = nofiy_id;
    }
    public DownloadMsg()
    {
    	
    }
}
