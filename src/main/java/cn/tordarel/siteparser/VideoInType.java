package cn.tordarel.siteparser;

import java.util.ArrayList;
import java.util.List;

/**
 * One stream of a parsed video: its quality name (strType) and the file segments it is split
 * into, in play order. Filled by the native parser.
 */
public class VideoInType {
	public String strType;
	public List<VideoSeg> segs = new ArrayList<VideoSeg>();
}
