/*
 * Album template, type 5, that is rebuilt from and saved to a flat JSON object. fromJson reads the
 * album fields under short keys, the common BaseTemplate fields under their long names and two
 * native_ extension fields. toJsonObject writes exactly the same keys, so the output of
 * toJsonString can be fed back through fromJson or TemplateFactory.parseTemplate.
 */
package com.qihoo360.videosdk.template.model.item;

import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.util.JsonUtils;

import org.json.JSONObject;

/**
 * 输出类型为5的模板
 */
public class AlbumTemplate extends BaseTemplate {
    public String albumId;      //专辑id
    public String albumName;    //专辑名称
    public String pageTitle;    //页面标题
    public String pageDate;     //页面日期
    public String updateInfo;   //更新信息
    public String picUrl;       //专辑图片
    public String url;          //专辑提供页面

    //扩展后的内容
    public String nativeHtml;//跟native相关的内容
    public String nativeRelativeMedia;

    /**
     * Parses a whole template string. Any failure, including invalid JSON, is swallowed and
     * returns null, never a partly filled item; absent keys become empty strings, 0 or false.
     */
    public static AlbumTemplate fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            AlbumTemplate item = new AlbumTemplate();

            item.albumId = obj.optString("id");
            item.albumName = obj.optString("name");
            item.picUrl = obj.optString("pic");
            item.pageTitle = obj.optString("ptitle");
            item.pageDate = obj.optString("pdate");
            item.updateInfo = obj.optString("update");
            item.url = obj.optString("url");

            // The common fields are read inline instead of through readFromJson, which also
            // restores customViewWidth, a field that helper leaves out.
            item.templateType = obj.optInt("tt");
            item.index = obj.optInt("index");
            item.requestTime = obj.optLong("requestTs");
            item.responseTime = obj.optLong("responseTs");
            item.scene = obj.optInt("scene");
            item.subscene = obj.optInt("subscene");
            item.referScene = obj.optInt("referScene");
            item.referSubscene = obj.optInt("referSubscene");
            item.customViewWidth = obj.optInt("customViewWidth");
            item.stype = obj.optString("stype");
            item.forceHideIgnoreButton = obj.optBoolean("forceHideIgnoreButton");
            item.forceJumpVideoDetail = obj.optBoolean("forceJumpVideoDetail");
            item.forceShowOnTop = obj.optBoolean("forceShowOnTop");
            item.forceShowFullscreen = obj.optBoolean("forceShowFullscreen");
            item.action = obj.optInt("action");
            item.channel = obj.optString("channel");
            item.type = obj.optInt("type");
            item.uniqueId = obj.optString("uniqueid");

            // The key is spelled native_htm, and toJsonObject uses the same spelling, so the two
            // must change together.
            item.nativeHtml = obj.optString("native_htm");
            item.nativeRelativeMedia = obj.optString("native_relative_media");

            return item;
        } catch (Throwable ignore) {
        }

        return null;
    }

    public AlbumTemplate() {
    }

    /**
     * 转为json 串 {@link JSONObject}
     */
    @Override
    public String toJsonString() {
        JSONObject obj = toJsonObject();
        // toJsonObject here always returns a new object, so the null branch is only a guard.
        return obj != null ? obj.toString() : null;
    }

    /**
     * Key for key the inverse of fromJson; a field added to one list but not the other is lost on
     * the next reload.
     */
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        JsonUtils.put(obj, "id", albumId);
        JsonUtils.put(obj, "name", albumName);
        JsonUtils.put(obj, "pic", picUrl);
        JsonUtils.put(obj, "ptitle", pageTitle);
        JsonUtils.put(obj, "pdate", pageDate);
        JsonUtils.put(obj, "update", updateInfo);
        JsonUtils.put(obj, "url", url);

        JsonUtils.put(obj, "tt", templateType);
        JsonUtils.put(obj, "index", index);
        JsonUtils.put(obj, "requestTs", requestTime);
        JsonUtils.put(obj, "responseTs", responseTime);
        JsonUtils.put(obj, "scene", scene);
        JsonUtils.put(obj, "subscene", subscene);
        JsonUtils.put(obj, "referScene", referScene);
        JsonUtils.put(obj, "referSubscene", referSubscene);
        JsonUtils.put(obj, "customViewWidth", customViewWidth);
        JsonUtils.put(obj, "stype", stype);
        JsonUtils.put(obj, "forceHideIgnoreButton", forceHideIgnoreButton);
        JsonUtils.put(obj, "forceJumpVideoDetail", forceJumpVideoDetail);
        JsonUtils.put(obj, "forceShowOnTop", forceShowOnTop);
        JsonUtils.put(obj, "forceShowFullscreen", forceShowFullscreen);
        JsonUtils.put(obj, "action", action);
        JsonUtils.put(obj, "channel", channel);
        JsonUtils.put(obj, "type", type);
        JsonUtils.put(obj, "uniqueid", uniqueId);

        JsonUtils.put(obj, "native_htm", nativeHtml);
        JsonUtils.put(obj, "native_relative_media", nativeRelativeMedia);

        return obj;
    }

}
