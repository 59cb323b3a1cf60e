package com.qihoo360.videosdk.data.template.item;

import com.qihoo360.videosdk.template.model.BaseTemplate;

import org.json.JSONObject;

/**
 * A notice the server puts in a list (template type 11): a text and an optional link.
 */
public class BulletinTemplate extends BaseTemplate {

    public static BaseTemplate fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            BulletinTemplate t = new BulletinTemplate();
            t.readFromJson(obj);
            return t;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        writeToJson(obj);
        return obj.toString();
    }
}
