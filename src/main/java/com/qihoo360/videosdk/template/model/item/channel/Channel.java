package com.qihoo360.videosdk.template.model.item.channel;

import com.qihoo360.videosdk.data.model.item.channel.ChannelMeta;
import com.qihoo360.videosdk.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel of the feed's title bar. Read from the online list ({"id","index","info":{"id",
 * "channel"},"meta":{"name"}}) or from the flat built-in list ({"name","id","status","red_dot",
 * "seq"}); info and meta are the same ChannelMeta.
 */
public class Channel {
    public int id;
    public int channelId;
    public int index;
    public ChannelMeta info;
    public ChannelMeta meta;

    public static Channel fromJson(JSONObject json, int position) {
        if (json == null || "0".equals(json.optString("status", "1"))) {
            return null;
        }
        Channel c = new Channel();
        c.id = json.optInt("id");
        c.channelId = c.id;
        c.index = json.has("index") ? json.optInt("index") : json.optInt("seq", position);
        ChannelMeta m = new ChannelMeta();
        JSONObject info = json.optJSONObject("info");
        JSONObject meta = json.optJSONObject("meta");
        m.id = info != null ? info.optString("id", String.valueOf(c.id)) : String.valueOf(c.id);
        m.channel = info != null ? info.optString("channel", m.id) : json.optString("channel", m.id);
        m.name = meta != null ? meta.optString("name") : json.optString("name");
        m.redDot = "1".equals(json.optString("red_dot"));
        c.info = m;
        c.meta = m;
        return c;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "id", id);
        JsonUtils.put(json, "index", index);
        JSONObject i = new JSONObject();
        JsonUtils.put(i, "id", info.id);
        JsonUtils.put(i, "channel", info.channel);
        JsonUtils.put(json, "info", i);
        JSONObject m = new JSONObject();
        JsonUtils.put(m, "name", info.name);
        JsonUtils.put(json, "meta", m);
        JsonUtils.put(json, "red_dot", info.redDot ? "1" : "0");
        return json;
    }

    /** Channels of an array in its order; null for a null array. */
    public static List<Channel> parseList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<Channel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Channel c = fromJson(array.optJSONObject(i), i);
            if (c != null) {
                list.add(c);
            }
        }
        return list;
    }

    /** The list saved by toJsonObject (or the built-in one): {"channel_list":[...]}. */
    public static List<Channel> parseChannels(String json) {
        try {
            return parseList(new JSONObject(json).optJSONArray("channel_list"));
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject toJsonObject(List<Channel> channels) {
        if (channels == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (Channel c : channels) {
            array.put(c.toJson());
        }
        JSONObject json = new JSONObject();
        try {
            json.put("channel_list", array);
        } catch (Exception e) {
            return null;
        }
        return json;
    }
}
