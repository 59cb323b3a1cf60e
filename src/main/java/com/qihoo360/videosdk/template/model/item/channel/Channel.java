package com.qihoo360.videosdk.template.model.item.channel;

import com.qihoo360.videosdk.data.model.item.channel.ChannelMeta;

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
        try {
            json.put("id", id);
            json.put("index", index);
            JSONObject i = new JSONObject();
            i.put("id", info.id);
            i.put("channel", info.channel);
            json.put("info", i);
            JSONObject m = new JSONObject();
            m.put("name", info.name);
            json.put("meta", m);
            json.put("red_dot", info.redDot ? "1" : "0");
        } catch (Exception e) {
        }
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
