package com.qihoo360.videosdk.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON writes that never throw: a null value or a failed put leaves the object unchanged.
 */
public class JsonUtils {

    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null || value == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (Exception e) {
        }
    }

    public static void add(JSONArray array, JSONObject item) {
        if (array != null && item != null) {
            array.put(item);
        }
    }
}
