/*
 * Base model shared by every template type: the scene, request-timing, display-flag and identity
 * fields that each subclass fills from a server item or from its own saved JSON. readFromJson and
 * writeToJson use the same key for each field, so what one writes the other reads back.
 * indexComparator orders templates by their list position, and toSceneComm turns a template's
 * scene fields back into a SceneCommData.
 */
package com.qihoo360.videosdk.template.model;

import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.util.JsonUtils;

import java.util.Comparator;

import org.json.JSONObject;

/**
 * 模板基类
 */
public abstract class BaseTemplate {
    /**
     * Dispatch key for TemplateFactory.parseTemplate: 3 card, 4 related video, 5 album, 7 command,
     * 11 bulletin.
     */
    public int templateType;
    /**
     * Position of the item in the parsed response array; indexComparator sorts on it.
     */
    public int index;
    public long requestTime;
    public long responseTime;
    public int scene;
    public int subscene;
    public int referScene;
    public int referSubscene;
    /**
     * readFromJson and writeToJson skip it, unlike the other scene fields; AlbumTemplate and
     * CardTemplate persist it under their own customViewWidth key.
     */
    public int customViewWidth;
    public String stype;
    public boolean forceHideIgnoreButton;
    public boolean forceJumpVideoDetail;
    public boolean forceShowOnTop;
    public boolean forceShowFullscreen;
    public int action;
    /**
     * No JSON key carries it in readFromJson, writeToJson or the subclass serializers here, so it
     * lives only in memory and reaches toSceneComm from there.
     */
    public boolean forceIgnorePadding;
    public String channel; //频道名称
    public int type;
    public String uniqueId;

    /**
     * 布尔标记
     */
    public boolean flagOne = false;

    /**
     * 布尔标记
     */
    public boolean flagTwo = false;

    /**
     * 布尔标记
     */
    public boolean flagThree = false;

    /** set once the template's show is reported in its session */
    public boolean showReported;

    /**
     * 转换成Json字符串
     *
     * @return {@link String json}
     */
    public abstract String toJsonString();

    /**
     * index 属性的比较器
     */
    public static final Comparator<BaseTemplate> indexComparator = new Comparator<BaseTemplate>() {
        public final int compareByIndex(BaseTemplate template1, BaseTemplate template2) {
            // Sorts ascending by index: index 2 against index 5 yields -3, so the first template
            // sorts ahead.
            return template1.index - template2.index;
        }

        @Override
        public final int compare(BaseTemplate lhs, BaseTemplate rhs) {
            return compareByIndex(lhs, rhs);
        }
    };

    /**
     * Missing keys fall back to the opt defaults, which are 0, false or an empty string; a null
     * json leaves every field untouched.
     */
    protected void readFromJson(JSONObject json) {
        if (json != null) {
            templateType = json.optInt("tt");
            index = json.optInt("index");
            requestTime = json.optLong("requestTs");
            responseTime = json.optLong("responseTs");
            scene = json.optInt("scene");
            subscene = json.optInt("subscene");
            referScene = json.optInt("referScene");
            referSubscene = json.optInt("referSubscene");
            stype = json.optString("stype");
            forceHideIgnoreButton = json.optBoolean("forceHideIgnoreButton");
            forceJumpVideoDetail = json.optBoolean("forceJumpVideoDetail");
            forceShowOnTop = json.optBoolean("forceShowOnTop");
            forceShowFullscreen = json.optBoolean("forceShowFullscreen");
            action = json.optInt("action");
            channel = json.optString("channel");
            type = json.optInt("type");
            uniqueId = json.optString("uniqueid");
        }

    }

    /**
     * Writes the same keys that readFromJson reads, so keep the two lists in step when adding a
     * field.
     */
    protected void writeToJson(JSONObject json) {
        if (json != null) {
            JsonUtils.put(json, "tt", templateType);
            JsonUtils.put(json, "index", index);
            JsonUtils.put(json, "requestTs", requestTime);
            JsonUtils.put(json, "responseTs", responseTime);
            JsonUtils.put(json, "scene", scene);
            JsonUtils.put(json, "subscene", subscene);
            JsonUtils.put(json, "referScene", referScene);
            JsonUtils.put(json, "referSubscene", referSubscene);
            JsonUtils.put(json, "stype", stype);
            JsonUtils.put(json, "forceHideIgnoreButton", forceHideIgnoreButton);
            JsonUtils.put(json, "forceJumpVideoDetail", forceJumpVideoDetail);
            JsonUtils.put(json, "forceShowOnTop", forceShowOnTop);
            JsonUtils.put(json, "forceShowFullscreen", forceShowFullscreen);
            JsonUtils.put(json, "action", action);
            JsonUtils.put(json, "channel", channel);
            JsonUtils.put(json, "type", type);
            JsonUtils.put(json, "uniqueid", uniqueId);
        }
    }

    /**
     * 获取场景值
     *
     * @return {@see SceneCommData}
     */
    public SceneCommData toSceneComm() {

        // Builds a fresh SceneCommData from this template's scene fields; pull-to-refresh is
        // switched off for every scene derived this way.
        SceneCommData data = new SceneCommData();

        data.scene = this.scene;
        data.subscene = this.subscene;
        data.referScene = this.referScene;
        data.referSubscene = this.referSubscene;
        data.customViewWidth = this.customViewWidth;
        data.forceIgnorePadding = this.forceIgnorePadding;
        data.enablePullToRefresh = false;
        data.stype = this.stype;

        return data;
    }
}
