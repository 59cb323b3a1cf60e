package com.qihoo360.videosdk.comment.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of comments: {"errno":0,"data":{"total","has_more","comments":[...]}}. errorCode is
 * the errno; with an error the list is empty.
 */
public class CommentList {
    public int errorCode;
    public int totalCount;
    public int hasMore;
    public List<CommentData> comments = new ArrayList<>();

    public static CommentList parse(JSONObject json) {
        CommentList list = new CommentList();
        list.errorCode = json.optInt("errno", -1);
        JSONObject data = json.optJSONObject("data");
        if (list.errorCode == 0 && data != null) {
            list.totalCount = data.optInt("total");
            list.hasMore = data.optInt("has_more");
            JSONArray array = data.optJSONArray("comments");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    CommentInfo c = CommentInfo.fromJson(array.optJSONObject(i));
                    if (c != null) {
                        list.comments.add(c);
                    }
                }
            }
        }
        return list;
    }

    /** The hot comments: one page, never more to load. */
    public static CommentList parseHot(JSONObject json) {
        CommentList list = parse(json);
        list.hasMore = 0;
        return list;
    }
}
