/*
 * Describes one download task: its URL, names, local path, byte progress, state code, prompt
 * flags, timestamps and an optional listener. Each constructor sets url first, then fills missing
 * values through three helpers in a fixed chain: the URL name from the URL, the display name from
 * the URL name, and the full path from the download directory plus a name. The remaining members
 * are plain getters and setters with no checks.
 */
package com.melrilor.entity;

import android.text.TextUtils;

import com.melrilor.ui.components.DownloadTaskManager;
import com.melrilor.util.FileUtils;
import com.melrilor.util.HttpHelper;

import java.io.File;

public class DownloadItem {
    private String url;  //下载地址
    private String fileName; //文件名称
    private String urlFileName; //URL的文件名
    private int compeleteSize = 0; //下载完成大小
    private int fileSize = 0;  //文件的大小
    private String fullLocalPath;  //文件全路径
    private boolean isFinish;
    private int filestate = 0;  //文件状态
    private boolean noAsk = false; //点击下载文件不提示
    private boolean noTips = false; //不显示小飞机提示
    private boolean reDownTips = false; //重新开始下载时是否提示
    private long finishTime;
    /**
     * Both are long values copied from the caller; the DownloadMsg constructor takes createTime
     * from msg.uptime.
     */
    private long createTime;
    private DownloadTaskManager.DownloadListener2 onDownloadListener;

    public DownloadItem() {
    }

    public DownloadItem(String fileName,String urlFileName, String url, String fullLocalPath,
    		                int compeleteSize,int fileSize,int filestate, boolean isFinish, 
                            boolean noAsk,boolean noTips,long createTime,long finishTime,DownloadTaskManager.DownloadListener2 onDownloadListener) {
        // url must be assigned before checkUrlFile, which reads the field; urlFileName must be set
        // before checkFileName, and both names before checkFullPath, or the fallbacks would see
        // null.
        this.url = url;
        this.urlFileName = checkUrlFile(urlFileName);
        this.fileName = checkFileName(fileName);
        this.compeleteSize = compeleteSize;
        this.fileSize = fileSize;
        this.fullLocalPath = checkFullPath(fullLocalPath);
        this.isFinish = isFinish;
        this.noAsk = noAsk;
        this.createTime = createTime;
        this.finishTime = finishTime;
        this.filestate  = filestate;
        this.noTips = noTips;
        this.onDownloadListener = onDownloadListener;
    }
    /**
     * Uses fileName for both names, so a null fileName makes both the name HttpHelper derives from
     * url.
     */
    public DownloadItem(String fileName, String url, String fullLocalPath) {
        this.url = url;
        this.urlFileName = checkUrlFile(fileName);
        this.fileName = checkFileName(fileName);
        this.fullLocalPath = checkFullPath(fullLocalPath);
    }

    /**
     * fileSize comes from msg.fileSize, not msg.length; the item starts unfinished with finishTime
     * 0, and mOnDownloadListener is not carried over.
     */
    public DownloadItem(DownloadMsg msg) {
        this.url = msg.url;
        this.urlFileName = checkUrlFile(msg.urlfilename);
        this.fileName = checkFileName(msg.filename);
        this.compeleteSize = msg.compsize;
        this.fileSize = msg.fileSize;
        this.fullLocalPath = checkFullPath(msg.fullpath);
        this.isFinish = false;
        this.noAsk = msg.noAsk;
        this.createTime = msg.uptime;
        this.finishTime = 0;
        this.filestate = msg.state;
        this.noTips = msg.noTips;
    }
    
    public DownloadItem(String fileName, String url,boolean reDownTips,boolean noAsk,boolean noTips) {
        this.url = url;
        // urlFileName is still null here, so the URL name always comes from
        // HttpHelper.getFileName(url), and the null path below always builds the default path.
        this.urlFileName = checkUrlFile(urlFileName);
        this.fileName = checkFileName(fileName);
        this.fullLocalPath = checkFullPath(null);
        this.noAsk = noAsk;
        this.noTips = noTips;
        this.reDownTips = reDownTips;
    }
   
    public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public void setCompeleteSize(int compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public String getFullLocalPath() {
        return fullLocalPath;
    }

    public void setFullLocalPath(String fullLocalPath) {
        this.fullLocalPath = fullLocalPath;
    }

	public long getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getFileState() {
		return filestate;
	}

	public void setFileState(int filestate) {
		this.filestate = filestate;
	}

	public boolean isNoAsk() {
		return noAsk;
	}

	public void setNoAsk(boolean noAsk) {
		this.noAsk = noAsk;
	}
	public boolean isNoTips() {
		return noTips;
	}

	public void setNoTips(boolean noTips) {
		this.noTips = noTips;
	}

	public DownloadTaskManager.DownloadListener2 getOnDownloadListener() {
		return onDownloadListener;
	}

	public void setOnDownloadListener(
			DownloadTaskManager.DownloadListener2 onDownloadListener) {
		this.onDownloadListener = onDownloadListener;
	}

	public String getUrlFileName() {
		return urlFileName;
	}

	public void setUrlFileName(String urlFileName) {
		this.urlFileName = urlFileName;
	}
	public boolean isReDownTips() {
		return reDownTips;
	}

	public void setReDownTips(boolean reDownTips) {
		this.reDownTips = reDownTips;
	}
	/**
	 * Defaults to false and changes only through setAllowRangs; no constructor sets it.
	 */
	private boolean allowRangs = false;
	
	/**
	 * Returns the name unchanged unless it is null; then falls back to HttpHelper.getFileName on
	 * the url field, so url must already be set.
	 */
	private String checkUrlFile(String urlfilename) {
		if(urlfilename == null)
		{
			//文件名称为空取路径中的文件名称
			urlfilename = HttpHelper.getFileName(url);;
		}
		return urlfilename;
	}
	
	/**
	 * Only a null name falls back to the urlFileName field; an empty string is kept.
	 */
	private String checkFileName(String filename) {
		if(filename == null)
		{
			//文件名称为空取的是urlFileName
			filename = urlFileName;
		}
		return filename;
	}
	
	/**
	 * For a null path, builds download directory + separator + name, preferring fileName unless it
	 * is null or empty; e.g. fileName "" with urlFileName "a.apk" gives <dir>/a.apk. Any non-null
	 * path, even an empty one, is returned unchanged.
	 */
	private String checkFullPath(String fullpath) {
		if(fullpath == null)
		{
			//文件全路径为空创建一个默认路径
			String full = FileUtils.getDownloadDirectory().toString() + File.separator
					+ (TextUtils.isEmpty(fileName) ? urlFileName : fileName);
			fullpath = full;
		}
		return fullpath;
	}
	public boolean isAllowRangs() {
		return allowRangs;
	}
	public void setAllowRangs(boolean allowRangs) {
		this.allowRangs = allowRangs;
	}

}
