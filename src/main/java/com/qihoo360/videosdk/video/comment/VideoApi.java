/*
 * Fetches video details and sends like actions as GET requests, parsing the JSON replies into
 * VideoInfo and ActionResult. Any failure returns null.
 */
package com.qihoo360.videosdk.video.comment;

import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.video.model.ActionResult;
import com.qihoo360.videosdk.video.model.VideoInfo;

import org.json.JSONObject;

public class VideoApi {

	public static VideoInfo getVideoInfo(String url) {
		VideoInfo result = null;
		if (!TextUtils.isEmpty(url)) {
			try {
				// setUrlParam replaces any existing uid with the device id, or removes uid if
				// getMid returns null.
				url = HttpUtil.setUrlParam(url, "uid", VideoSDK.getMid());
				String text = HttpUtil.getText(url, false);
				result = VideoInfo.parse(new JSONObject(text));
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static ActionResult sendAction(String url, int like) {
		if (!TextUtils.isEmpty(url)) {
			if (!url.endsWith("&"))
				url += "&";
			// The flag is appended as do plus the number, for example do=1.
			url += "do=" + like;
		}
		String result = HttpUtil.getText(url, false);
		ActionResult video = null;
		try {
			video = ActionResult.parse(new JSONObject(result));
		} catch (Exception e) {
		}
		return video;
	}
}
