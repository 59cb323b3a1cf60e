package com.qihoo360.videosdk.data.template.helper;

import com.qihoo360.videosdk.util.ChannelKeyUtils;
import com.qihoo360.videosdk.view.ContainerConfig;

import org.json.JSONObject;

/**
 * Picks the container type (a ContainerConfig sceneId) and the unique id of a feed card.
 */
public class TemplateTypeResolver {

    /**
     * A type the card names itself wins when a container exists for it. Otherwise cards of the
     * "video" channel (the recommended list, which plays inline) get the CT9 card and the other
     * channels the CT21 card.
     */
    public static int resolveType(JSONObject item, String channel) {
        int named = item.optInt("type", 0);
        if (ContainerConfig.ContainerType.containerClassNames.get(named) != null) {
            return named;
        }
        return "video".equals(channel) ? ContainerConfig.ContainerType.CT9.sceneId
                : ContainerConfig.ContainerType.CT21.sceneId;
    }

    /** The card's uniq_id, or a digest of its url, followed by the type. */
    public static String resolveUniqueId(JSONObject item, int type) {
        String id = item.optString("uniq_id");
        if (id.length() == 0) {
            id = ChannelKeyUtils.encode(item.optString("u"));
        }
        return id + "_" + type;
    }
}
