package com.qihoo360.videosdk.data.template.item;

import com.qihoo360.videosdk.template.model.BaseTemplate;

import org.json.JSONObject;

/**
 * A command the server puts in a list (template type 7), such as clearing the cached list; it is
 * kept and replayed like the other templates but has no card.
 */
public class CommandTemplate extends BaseTemplate {

    public static BaseTemplate fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            CommandTemplate t = new CommandTemplate();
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
