package com.melrilor.entity;

/**
 * One thread's byte range of a download (a download_info row): bytes startPos..endPos of url,
 * written into localFullPath, of which compeleteSize are already stored.
 */
public class DownloadInfoTask {
	private int threadId;
	private int startPos;
	private int endPos;
	private int compeleteSize;
	private String url;
	private String localFullPath;

	public DownloadInfoTask(int threadId, int startPos, int endPos,
			int compeleteSize, String url, String localFullPath) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
		this.localFullPath = localFullPath;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public String getUrl() {
		return url;
	}

	public String getLocalFullPath() {
		return localFullPath;
	}
}
