/*
 * Models one video's details, filled by parse from a reply with errno, errmsg, a data object and
 * an ext object. Fields under data, including its zmt publisher object and tag array, are copied
 * when present. ext is read from the top level, not from data. Fields that parse never sets, such
 * as uri, viewType, isFollowed and the ExtInfo counters, keep their defaults until other code
 * assigns them.
 */
package com.qihoo360.videosdk.video.model;

import android.net.Uri;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoInfo {

    public int errorCode;

    public String errorMessage;

    public String redirectUrl;

    public String category;

    public long publishTime;

    public String title;

    public String content;

    public long playCount;

    public String wapUrl;

    public String playLink;

    public String vid;

    public String type;

    public int height;

    public int width;

    public int duration;

    public String imgUrl;

    public String rptId;

    public int viewType;

    public Uri uri;

    public ArrayList<String> tags;

    public Publisher publisher;

    public ExtInfo extInfo;

    /**
     * Holds the publisher details copied from the zmt object; attAdd and attGet hold the att_add
     * and att_get strings.
     */
    public static class Publisher {
        public String id;

        public String pic;

        public String name;

        public String desc;

        public String attAdd;

        public String attGet;

        public String portalUrl;

        public boolean isFollowed;
    }

    /**
     * Holds the extra links read from the top-level ext object.
     */
    public static class ExtInfo {
        public String zcGet;

        public String zcAdd;

        public String shareUrl;

        public String relateUrl;

        public int extraCount;

        public int extraLimit;

        /** like and dislike counts, read from zcGet when the video is loaded */
        public int zanCount;

        /**
         * parse sets neither zanCount nor caiCount, so both are 0 right after parsing.
         */
        public int caiCount;
    }

    public static VideoInfo parse(JSONObject json) {
        if (json == null) return null;

        VideoInfo result = new VideoInfo();
        result.errorCode = json.optInt("errno");
        result.errorMessage = json.optString("errmsg");

        // Without a data object every detail field keeps its Java default of null or 0. With one,
        // a missing string key becomes the empty string through optString, and a missing number
        // becomes 0.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            result.redirectUrl = data.optString("redirect");
            result.category = data.optString("category");
            result.publishTime = data.optLong("pub_time");
            result.title = data.optString("title");
            result.content = data.optString("content");
            result.playCount = data.optLong("playcnt");
            result.wapUrl = data.optString("wapurl");
            result.vid = data.optString("vid");
            result.type = data.optString("type");
            result.height = data.optInt("height");
            result.width = data.optInt("width");
            result.duration = data.optInt("duration");
            result.imgUrl = data.optString("img_url");
            result.rptId = data.optString("rptid");
            result.playLink = data.optString("playLink");

            JSONArray tag = data.optJSONArray("tag");
            // tags stays null for a missing or empty array, never an empty list. Non-string
            // entries are converted by optString, so 5 becomes the string 5.
            if (tag != null && tag.length() > 0) {
                result.tags = new ArrayList<String>(tag.length());
                for (int i = 0, l = tag.length(); i < l; i++) {
                    result.tags.add(tag.optString(i));
                }
            }

            JSONObject zmt = data.optJSONObject("zmt");
            // publisher is null when zmt is absent, so callers must check it before use.
            if (zmt != null) {
                result.publisher = new Publisher();
                result.publisher.id = zmt.optString("id");
                result.publisher.pic = zmt.optString("pic");
                result.publisher.name = zmt.optString("name");
                result.publisher.desc = zmt.optString("desc");
                result.publisher.attAdd = zmt.optString("att_add");
                result.publisher.attGet = zmt.optString("att_get");
                result.publisher.portalUrl = zmt.optString("portal_url");
            }
        }

        JSONObject ext = json.optJSONObject("ext");
        if (ext != null) {
            result.extInfo = new ExtInfo();
            result.extInfo.zcGet = ext.optString("zc_get");
            result.extInfo.zcAdd = ext.optString("zc_add");
            result.extInfo.shareUrl = ext.optString("shareUrl");
            result.extInfo.relateUrl = ext.optString("relateUrl");
        }

        return result;
    }
}
