/*
 * Builds the GET URL for a display event, using the same parameters in the same order as ClickUrl.
 * It always goes to the fixed display endpoint because there is no base URL to override it. The
 * single constructor takes every value, but where and url are optional: each is left out of the
 * URL when null or empty.
 */
package com.qihoo360.videosdk.tracking.url;

import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.tracking.ReportEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DisplayUrl extends ReportEvent {

    private final String network;
    private final int scene;
    private final int subscene;
    private final int referScene;
    private final int referSubscene;
    private final String stype;
    private final String act;
    private final String func;
    private String url;
    private String where;
    /**
     * Holds the push_id argument, which is appended word for word, so it must carry its own
     * leading '&'.
     */
    private final String extra;

    public DisplayUrl(String net, int curScene, int curSubscene, int referScene, int referSubscene,
                      String stype, String act, String func, String where, String url, String push_id) {
        network = net;
        this.act = act;
        this.extra = push_id;
        this.scene = curScene;
        this.subscene = curSubscene;
        this.referScene = referScene;
        this.referSubscene = referSubscene;
        this.stype = stype;
        this.func = func;
        this.url = url;
        this.where = where;
    }

    @Override
    public String buildUrl() {
        final StringBuilder builder = new StringBuilder();
        builder.append("http://stats.videosdk.example/reader_open/disp.gif");
        builder.append("?uid=" + VideoSDK.getMid());
        builder.append("&sign=" + VideoSDK.getSign());
        builder.append("&version=" + VideoSDK.getVersion());
        builder.append("&market=" + VideoSDK.getMarket());
        builder.append("&video_sdk_version=" + VideoSDK.getNewsSdkVersion());
        builder.append("&sdkv=3");
        builder.append("&device=" + 0);
        builder.append("&scene=" + scene);
        builder.append("&subscene=" + subscene);
        builder.append("&refer_scene=" + referScene);
        builder.append("&refer_subscene=" + referSubscene);
        builder.append("&stype=" + stype);
        builder.append("&t=" + System.currentTimeMillis());
        // func, act and net are always written; any null among them appears as the text null.
        builder.append("&func=" + func);
        builder.append("&act=" + act);
        builder.append("&net=" + network);
        if (!TextUtils.isEmpty(where)) {
            builder.append("&where=" + where);
        }
        // A failure while encoding is caught, so a bad url drops only this parameter and the rest
        // of the URL is still built.
        if (!TextUtils.isEmpty(url)) {
            try {
                builder.append("&url=" + URLEncoder.encode(url, "utf8"));
            } catch (UnsupportedEncodingException ex) {
                //ignore
            }
        }
        if (!TextUtils.isEmpty(extra)) {
            builder.append(extra);
        }
        return builder.toString();
    }
}
