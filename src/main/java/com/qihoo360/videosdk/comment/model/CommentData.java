package com.qihoo360.videosdk.comment.model;

import com.qihoo360.videosdk.util.JsonUtils;

import org.json.JSONObject;

/**
 * One comment of a video, as the comment service lists it: {"id","content","time","zan_count",
 * "reply_count","top_flag","user":{"name","avatar"},"reply_to":{"name"}}.
 */
public class CommentData {

    public static class User {
        public String name;
        public String avatarUrl;

        public String getName() {
            return name;
        }

        static User fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            User u = new User();
            u.name = json.optString("name", null);
            u.avatarUrl = json.optString("avatar", null);
            return u;
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject();
            JsonUtils.put(json, "name", name);
            JsonUtils.put(json, "avatar", avatarUrl);
            return json;
        }
    }

    public String id;
    public String content;
    public String time;
    public int zanCount;
    public int replyCount;
    public int topFlag;
    public User user;
    public User replyTo;

    protected void readFromJson(JSONObject json) {
        id = json.optString("id");
        content = json.optString("content");
        time = json.optString("time");
        zanCount = json.optInt("zan_count");
        replyCount = json.optInt("reply_count");
        topFlag = json.optInt("top_flag");
        user = User.fromJson(json.optJSONObject("user"));
        replyTo = User.fromJson(json.optJSONObject("reply_to"));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "id", id);
        JsonUtils.put(json, "content", content);
        JsonUtils.put(json, "time", time);
        JsonUtils.put(json, "zan_count", zanCount);
        JsonUtils.put(json, "reply_count", replyCount);
        JsonUtils.put(json, "top_flag", topFlag);
        if (user != null) {
            JsonUtils.put(json, "user", user.toJson());
        }
        if (replyTo != null) {
            JsonUtils.put(json, "reply_to", replyTo.toJson());
        }
        return json;
    }
}
