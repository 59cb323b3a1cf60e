package cn.tordarel.siteparser;

/**
 * One file segment of a video stream: its address and size in bytes (0 when the site gives
 * none). Filled by the native parser.
 */
public class VideoSeg {
	public String url;
	public int fileSize;
}
