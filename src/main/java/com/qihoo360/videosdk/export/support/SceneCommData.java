/*
 * Holds a set of scene and view settings and converts them to and from a JSON object whose keys
 * are the field names. createFromJsonString builds a new instance from text. toJson and
 * toJsonString write the fields back out under the same keys.
 */
package com.qihoo360.videosdk.export.support;

import com.qihoo360.videosdk.util.JsonUtils;

import org.json.JSONObject;

public class SceneCommData {
    public int scene;
    public int subscene;
    public int referScene;
    public int referSubscene;
    public boolean enablePullToRefresh;
    public boolean enableInviewSearchbar;
    public int customViewWidth;
    public boolean forceIgnorePadding;
    public String stype;

    /**
     * Any parse failure, such as text that is not a JSON object, returns null rather than a partly
     * filled object. Missing keys read as 0, false or an empty string. So enablePullToRefresh
     * comes out false here, while NewsExportArgsUtil.fetchEnablePullToRefresh falls back to true.
     */
    public static SceneCommData createFromJsonString(String data) {
        SceneCommData obj = null;
        try {
            JSONObject jsonObj = new JSONObject(data);
            obj = new SceneCommData();
            obj.scene = jsonObj.optInt("scene");
            obj.subscene = jsonObj.optInt("subscene");
            obj.referScene = jsonObj.optInt("referScene");
            obj.referSubscene = jsonObj.optInt("referSubscene");
            obj.enablePullToRefresh = jsonObj.optBoolean("enablePullToRefresh");
            obj.enableInviewSearchbar = jsonObj.optBoolean("enableInviewSearchbar");
            obj.customViewWidth = jsonObj.optInt("customViewWidth");
            obj.forceIgnorePadding = jsonObj.optBoolean("forceIgnorePadding");
            obj.stype = jsonObj.optString("stype");
        } catch (Throwable th) {
            obj = null;
        }
        return obj;
    }

    /**
     * Builds a new object on each call and writes every field through JsonUtils.put, using the
     * keys that createFromJsonString reads.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "scene", scene);
        JsonUtils.put(json, "subscene", subscene);
        JsonUtils.put(json, "referScene", referScene);
        JsonUtils.put(json, "referSubscene", referSubscene);
        JsonUtils.put(json, "enablePullToRefresh", enablePullToRefresh);
        JsonUtils.put(json, "enableInviewSearchbar", enableInviewSearchbar);
        JsonUtils.put(json, "customViewWidth", customViewWidth);
        JsonUtils.put(json, "forceIgnorePadding", forceIgnorePadding);
        JsonUtils.put(json, "stype", stype);
        return json;
    }

    public String toJsonString() {
        JSONObject json = toJson();
        return json != null ? json.toString() : null;
    }
}
