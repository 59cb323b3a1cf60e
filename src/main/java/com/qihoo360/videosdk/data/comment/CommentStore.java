package com.qihoo360.videosdk.data.comment;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.status.pref.PrefStore;

/**
 * Counters the device keeps about comments: the comment count of a video (by its url), the
 * user's vote on a video (1 up, 2 down), and per comment id its like count, whether this user
 * liked it, and its reply count.
 */
public class CommentStore {

    private static final String PREF = "video_sdk_comment";

    private static int get(String prefix, String key) {
        return PrefStore.getInt(VideoSDK.getContext(), prefix + key, 0, PREF);
    }

    private static void put(String prefix, String key, int value) {
        PrefStore.putInt(VideoSDK.getContext(), prefix + key, value, PREF);
    }

    public static int getCommentCount(String url) {
        return get("count_", url);
    }

    public static void saveCommentCount(String url, int count) {
        put("count_", url, count);
    }

    /** The count a card shows next to the server's: what the detail page last saw. */
    public static int getLocalCommentCount(String url) {
        return getCommentCount(url);
    }

    public static int getVote(String url) {
        return get("vote_", url);
    }

    public static void recordVote(String url, int vote) {
        put("vote_", url, vote);
    }

    public static int getZanCount(String commentId) {
        return get("zan_count_", commentId);
    }

    public static void setZanCount(String commentId, int count) {
        put("zan_count_", commentId, count);
    }

    public static int getZanState(String commentId) {
        return get("zan_state_", commentId);
    }

    public static void setZanState(String commentId, int state) {
        put("zan_state_", commentId, state);
    }

    public static int getReplyCount(String commentId) {
        return get("reply_", commentId);
    }
}
