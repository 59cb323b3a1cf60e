package com.qihoo360.videosdk.comment;

import android.content.Context;

import com.qihoo360.videosdk.comment.model.CommentData;
import com.qihoo360.videosdk.comment.model.CommentInfo;
import com.qihoo360.videosdk.status.pref.PrefStore;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The comments of a video kept on the device, by the video's url, so a page shows them even
 * before the server lists them.
 */
public class CommentCache {

    private static final String PREF = "video_sdk_comment_cache";

    public static List<CommentData> loadLocal(Context context, String url) {
        List<CommentData> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(PrefStore.getString(context, url, "[]", PREF));
            for (int i = 0; i < array.length(); i++) {
                CommentInfo c = CommentInfo.fromJson(array.optJSONObject(i));
                if (c != null) {
                    list.add(c);
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    public static void saveLocal(Context context, String url, List<CommentData> comments) {
        if (url == null || comments == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (CommentData c : comments) {
            array.put(c.toJson());
        }
        PrefStore.putString(context, url, array.toString(), PREF);
    }

    /**
     * The server's comments with the local ones it does not list yet on top. The server's
     * comments missing from local are added to it, so local grows when there are new ones.
     */
    public static List<CommentData> merge(List<CommentData> server, List<CommentData> local) {
        List<CommentData> merged = new ArrayList<>();
        Set<String> serverIds = new HashSet<>();
        if (server != null) {
            for (CommentData c : server) {
                serverIds.add(c.id);
            }
        }
        Set<String> localIds = new HashSet<>();
        for (CommentData c : local) {
            localIds.add(c.id);
            if (!serverIds.contains(c.id)) {
                merged.add(c);
            }
        }
        if (server != null) {
            merged.addAll(server);
            for (CommentData c : server) {
                if (!localIds.contains(c.id)) {
                    local.add(c);
                }
            }
        }
        return merged;
    }
}
