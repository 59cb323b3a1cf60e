package com.qihoo360.videosdk.comment.model;

import org.json.JSONObject;

/**
 * A comment row of the detail page's list: what CommentList parses, and what
 * CommentRelateAdapter shows as a comment (not comment.CommentInfo, the comment bar's title and
 * share url).
 */
public class CommentInfo extends CommentData {

    public static CommentInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CommentInfo info = new CommentInfo();
        info.readFromJson(json);
        return info;
    }
}
