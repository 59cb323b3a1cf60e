/*
 * Groups a title with its list of VideoSeg segments and a file size held as a long.
 */
package com.melrilor.model.items;

import cn.tordarel.siteparser.VideoSeg;

import java.util.List;

public class VideoDownItem {
	public String title;
	public List<VideoSeg> segs;
	public long filesize;
	
	public VideoDownItem(String title, List<VideoSeg> segs, long filesize) {
		this.title = title;
		this.segs = segs;
		this.filesize = filesize;
	}
}
