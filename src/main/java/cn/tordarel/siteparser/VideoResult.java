package cn.tordarel.siteparser;

import java.util.ArrayList;
import java.util.List;

/**
 * What the native parser (TordarelSiteParser.DLVideoParse) fills for a video page: the video's
 * name and one stream per quality. The field names and types are the JNI contract.
 */
public class VideoResult {
	public String vName;
	public List<VideoInType> streams = new ArrayList<VideoInType>();
}
