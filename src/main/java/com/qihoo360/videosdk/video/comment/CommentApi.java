/*
 * Calls the comment service over HTTP and turns its JSON replies into CommentList objects or
 * simple flags. Each request method builds a RequestParams map, flattens it with
 * ViewUtils.toNameValuePairs, sends it through HttpUtil with the cookie from getCookie, and parses
 * the text reply. Any failure is swallowed and comes back as null, false or the default code. The
 * static pendingIds list is shared by all callers and is changed here only through addPending and
 * removePending.
 */
package com.qihoo360.videosdk.video.comment;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.videosdk.comment.model.CommentList;
import com.qihoo360.videosdk.util.ChannelKeyUtils;
import com.qihoo360.videosdk.util.TokenUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentApi {

    /**
     * Posts only the common url and page key fields to the hot endpoint. A null body, or one that
     * fails to parse, lands in the catch, so the caller gets null.
     */
    public static CommentList getHotComments(Context context, String url, String pageKey) {
        CommentList mCommentList = null;
        RequestParams params = new RequestParams(url, pageKey);
        String cookie = getCookie(context);
        String result = HttpUtil.postAndRead("http://comments.example/comment/hot", ViewUtils.toNameValuePairs(params), false, cookie);
        try {
            mCommentList = CommentList.parseHot(new JSONObject(result));
        } catch (Exception e) {
        }
        return mCommentList;
    }

    /**
     * Adds a non-empty id only once. The contains check keeps the shared list free of duplicates,
     * so removePending needs just one remove per id.
     */
    public static void addPending(String cmtId) {
        if (!TextUtils.isEmpty(cmtId) && !TextUtils.isEmpty(cmtId) && !pendingIds.contains(cmtId))
            pendingIds.add(cmtId);
    }

    public static void removePending(String cmtId) {
        if (!TextUtils.isEmpty(cmtId))
            pendingIds.remove(cmtId);
    }

    /**
     * Returns -1 when the server answers errno 1200, otherwise 1.
     */
    public static int likeComment(Context context, String url, String pageKey, String o_cmt_id) {

        RequestParams params = new RequestParams(url, pageKey);
        params.put("comment_id", o_cmt_id);
        // 0=>文章， 1=>首页
        params.put("is_index", "0");

        String cookie = getCookie(context);
        String result = HttpUtil.postAndRead("http://comments.example/comment/like", ViewUtils.toNameValuePairs(params), false, cookie);
        // Any failure, including a null body, leaves code at 1, so only an explicit errno of 1200
        // yields -1. An errno of 0, or no errno at all, also gives 1.
        int code = 1;
        try {
            JSONObject obj = new JSONObject(result);
            int errno = obj.optInt("errno");
            if (errno == 1200) {
                code = -1;
            }
        } catch (Exception e) {
        }
        return code;
    }

    /**
     * Always returns null, so HttpUtil adds no Cookie header to these requests.
     */
    public static String getCookie(Context c) {
        return null;
    }

    public static CommentList getComments(Context context, int type, String id, String url, String pageKey, int page,
                                          int num) {
        // Numbers are sent as decimal strings. For example, type 1, page 2 and num 20 send type=1,
        // page=2, num=20 and sub_limit=0. An empty id is dropped by toNameValuePairs, so pid is
        // then not sent at all.
        RequestParams params = new RequestParams(url, pageKey);
        params.put("type", String.valueOf(type));
        params.put("pid", id);
        params.put("num", String.valueOf(num));
        params.put("page", String.valueOf(page));
        params.put("sub_limit", "0");

        String cookie = getCookie(context);
        String result = HttpUtil.postAndRead("http://comments.example/comment/lists", ViewUtils.toNameValuePairs(params), false, cookie);
        CommentList mCommentList = null;
        try {
            mCommentList = CommentList.parse(new JSONObject(result));
        } catch (Exception e) {
        }
        return mCommentList;
    }

    public static boolean checkFavorite(Context context, String url) {
        if (TextUtils.isEmpty(url))
            return false;

        // Any exception returns false, such as a null token making URLEncoder throw or a null body
        // failing JSON parsing.
        try {
            // The token is added as one more query pair after a trailing ampersand, URL-encoded as
            // UTF-8.
            if (!url.endsWith("&"))
                url += "&";
            url += "token=" + URLEncoder.encode(TokenUtils.getToken(context), "UTF-8");

            String result = HttpUtil.getText(url, false);

            JSONObject obj = new JSONObject(result);
            int errno = obj.optInt("errno");
            // The result is true only when errno is 0 and data is exactly 1. For example, errno 0
            // with data 0, or errno 5 with data 1, both give false.
            return errno == 0 ? obj.optInt("data") == 1 : false;
        } catch (Exception e) {
            return false;
        }
    }

    public final static List<String> pendingIds = new ArrayList<String>();

    /**
     * Holds the form fields for one comment request. client_id and src are always present; the
     * url-related fields are added only when url is non-empty. Because it is a HashMap, the order
     * of the posted fields is not fixed.
     */
    private static class RequestParams extends HashMap<String, String> {

        public RequestParams(String url, String pageKey) {
            this(url, pageKey, false);
        }

        public RequestParams(String url, String pageKey, boolean multi) {
            super();
            put("client_id", "15");
            put("src", "android");

            // An empty page key is derived from the url through ChannelKeyUtils.
            this.pageKey = pageKey;
            if (TextUtils.isEmpty(this.pageKey))
                this.pageKey = ChannelKeyUtils.getKey(url);

            try {
                if (!TextUtils.isEmpty(url)) {
                    // In multi mode the url and page key go into one JSON array of two single-key
                    // objects instead of two flat fields. For example, url u and key k give
                    // urls=[{"url":"u"},{"page_key":"k"}].
                    if (multi) {
                        JSONArray urls = new JSONArray();
                        {
                            JSONObject obj = new JSONObject();
                            obj.put("url", url);
                            urls.put(obj);
                        }
                        {
                            JSONObject obj = new JSONObject();
                            obj.put("page_key", this.pageKey);
                            urls.put(obj);
                        }

                        put("urls", urls.toString());
                    } else {
                        put("page_key", this.pageKey);
                        put("url", url);
                    }
                }
            } catch (Exception e) {
            }
        }

        private String pageKey;
    }

}
