package com.qihoo360.videosdk.template.model.item;

import android.content.Context;

import com.qihoo360.videosdk.request.impl.RelatedRequest;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A related video under the detail page's player (template type 4), read from the relate
 * service's cards: title t, image i, play link videoUrl (extra, what the page loads when
 * it is tapped), duration m, plays pnum, and cai_num (dislikeCount, sent with its click report).
 */
public class RelatedVideo extends BaseTemplate {

    public String title;
    public String imageUrl;
    public String duration;
    public String playCount;
    public String extra;
    public String dislikeCount;
    /** set once its show is reported, so a rebind does not report again */
    public boolean reported;

    private void readItem(JSONObject item) {
        title = item.optString("t");
        imageUrl = item.optString("i");
        duration = item.optString("m");
        playCount = item.optString("pnum");
        extra = item.optString("videoUrl");
        dislikeCount = item.optString("cai_num");
        uniqueId = item.optString("uniq_id");
    }

    public static List<BaseTemplate> parseList(Context context, long requestTs, long responseTs, RelatedRequest request, JSONArray values) {
        List<BaseTemplate> list = new ArrayList<>();
        for (int i = 0; values != null && i < values.length(); i++) {
            JSONObject item = values.optJSONObject(i);
            if (item == null) {
                continue;
            }
            RelatedVideo v = new RelatedVideo();
            v.readItem(item);
            v.templateType = 4;
            v.index = i;
            v.requestTime = requestTs;
            v.responseTime = responseTs;
            list.add(v);
        }
        return list;
    }

    public static BaseTemplate fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            RelatedVideo v = new RelatedVideo();
            v.readItem(obj);
            v.readFromJson(obj);
            return v;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        JsonUtils.put(obj, "t", title);
        JsonUtils.put(obj, "i", imageUrl);
        JsonUtils.put(obj, "m", duration);
        JsonUtils.put(obj, "pnum", playCount);
        JsonUtils.put(obj, "videoUrl", extra);
        JsonUtils.put(obj, "cai_num", dislikeCount);
        writeToJson(obj);
        return obj.toString();
    }
}
