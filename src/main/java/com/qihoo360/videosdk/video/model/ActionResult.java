/*
 * Holds the errno, errmsg and data fields of an action reply; missing keys become 0 or the empty
 * string.
 */
package com.qihoo360.videosdk.video.model;

import org.json.JSONObject;

public class ActionResult {

	public int errorCode;

	public String errorMessage;

	public int data;

	public static ActionResult parse(JSONObject json) {
		if (json == null)
			return null;
		
		ActionResult result = new ActionResult();
		result.errorCode = json.optInt("errno");
		result.errorMessage = json.optString("errmsg");

		result.data = json.optInt("data");

		return result;
	}
}
