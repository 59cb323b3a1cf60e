/*
 * Turns JSON text into templates. parseTemplate rebuilds one saved template: it reads the tt value
 * and hands the same string to the matching subclass's fromJson. parseVideoList and parseCardList
 * decode a server response envelope, check errno and pull the item array out of data. They pass
 * that array, the request and the timestamps to RelatedVideo.parseList or CardTemplate.parseList.
 * Malformed JSON is logged and yields null rather than an exception.
 */
package com.qihoo360.videosdk.template.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.videosdk.request.SceneRequest;
import com.qihoo360.videosdk.request.impl.RelatedRequest;
import com.qihoo360.videosdk.request.impl.VideoListRequest;
import com.qihoo360.videosdk.template.model.item.AlbumTemplate;
import com.qihoo360.videosdk.data.template.item.BulletinTemplate;
import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.data.template.item.CommandTemplate;
import com.qihoo360.videosdk.template.model.item.RelatedVideo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板解析工厂
 */
public class TemplateFactory {
    private static final String TAG = "TemplateFactory";

    /**
     * 从json串中解析出BaseTemplate
     *
     * @param json json
     * @return BaseTemplate
     */
    public static BaseTemplate parseTemplate(String json) {
        BaseTemplate template = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // The string is parsed here only to read tt, and the chosen fromJson parses it
                // again; a missing tt reads as 0.
                int temptype = new JSONObject(json).optInt("tt");
                // Any tt other than 3, 4, 5, 7 or 11, such as 0 or 6, matches no branch and leaves
                // template null.
                if (temptype == 3) {

                    template = CardTemplate.fromJson(json);

                } else if (temptype == 4) {

                    template = RelatedVideo.fromJson(json);

                } else if (temptype == 5) {

                    template = AlbumTemplate.fromJson(json);

                } else if (temptype == 7) {

                    template = CommandTemplate.fromJson(json);
                } else if (temptype == 11) {

                    template = BulletinTemplate.fromJson(json);

                }

            } catch (JSONException e) {
                Log.e(TAG, String.valueOf(e));
            }
        }

        return template;
    }

    /**
     * 解析视频列表
     *
     * @param context    上下文
     * @param requestTs  请求时间
     * @param responseTs 响应时间
     * @param req        场景 {@link SceneRequest}
     * @param json       json
     * @return {@link BaseTemplate}
     */
    public static List<BaseTemplate> parseVideoList(Context context,
                                                    long requestTs,
                                                    long responseTs,
                                                    SceneRequest req,
                                                    String json) {
        List<BaseTemplate> templates = null;
        try {
            JSONObject root = new JSONObject(json);
            // A missing errno defaults to 0 and counts as success, so a body without it is still
            // parsed.
            int errno = root.optInt("errno", 0);
            if (errno == 0) {
                JSONObject data = root.optJSONObject("data");
                // Only the first entry of the video array is read, and its values array holds the
                // items. A missing data or video, or an empty array, throws inside the try, and
                // the method returns null.
                JSONArray array = data.optJSONArray("video");
                JSONObject item = array.getJSONObject(0);
                JSONArray values = item.optJSONArray("values");

                // The request must be a RelatedRequest; any other kind throws ClassCastException,
                // which the broad catch turns into a null result.
                templates = RelatedVideo.parseList(context, requestTs, responseTs, (RelatedRequest) req, values);
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
        }

        return templates;
    }

    /**
     * 解析卡片列表，用于 频道列表的接口返回
     *
     * @param context    上下文
     * @param requestTs  请求时间
     * @param responseTs 响应时间
     * @param req        场景 {@link SceneRequest}
     * @param json       json
     * @return {@link BaseTemplate}
     */
    public static List<BaseTemplate> parseCardList(Context context,
                                                   long requestTs,
                                                   long responseTs,
                                                   SceneRequest req,
                                                   String json) {
        List<BaseTemplate> templates = null;
        try {
            JSONObject root = new JSONObject(json);
            // As in parseVideoList, a missing errno is treated as 0 and parsed as success.
            int errno = root.optInt("errno", 0);
            if (errno == 0) {
                JSONObject data = root.optJSONObject("data");
                JSONArray array = data.optJSONArray("res");
                // The items sit under data.res, but the session id comes from the root's sid and
                // is stamped on every card.
                String sessionId = root.optString("sid");
                // The cast needs a VideoListRequest. On a mismatch or a missing data object the
                // catch logs and returns null, which TemplateLoader reports as EMPTY when the
                // network status was SUCCESS. If data exists but has no res, parseList returns an
                // empty list instead.
                templates = CardTemplate.parseList(context, requestTs, responseTs, (VideoListRequest) req, array, sessionId);
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
        }

        return templates;
    }

}
