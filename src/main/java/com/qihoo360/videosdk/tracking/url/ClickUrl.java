/*
 * Builds the GET URL for a click event from scene numbers and strings the caller passes in
 * directly, not from a card. The constructor used decides which optional values are set: the
 * nine-argument one sets none of where, url and baseUrl, the eleven-argument one adds where and
 * url, and only the twelve-argument one also sets baseUrl. buildUrl appends the SDK identity
 * values, the scene pair and its refer pair, stype, a timestamp, func, act and net, then whichever
 * optional parts are present.
 */
package com.qihoo360.videosdk.tracking.url;

import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.tracking.ReportEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ClickUrl extends ReportEvent {
    private final String network;
    private final int scene;
    private final int subscene;
    private final int referScene;
    private final int referSubscene;
    private final String stype;
    private final String act;
    private final String func;
    private String where;
    private String url;
    /**
     * Set only by the twelve-argument constructor. When null or empty, the default click endpoint
     * is used.
     */
    private String baseUrl;
    /**
     * Holds the push_id constructor argument, which is appended word for word at the end of the
     * URL.
     */
    private final String extra;

    public ClickUrl(String net, int curScene, int curSubscene, int referScene, int referSubscene, String stype, String act, String func, String push_id) {
        network = net;
        this.act = act;
        this.extra = push_id;
        this.scene = curScene;
        this.subscene = curSubscene;
        this.referScene = referScene;
        this.referSubscene = referSubscene;
        this.stype = stype;
        this.func = func;
    }

    public ClickUrl(String net, int curScene, int curSubscene, int referScene, int referSubscene, String stype, String act, String func, String where, String url, String push_id) {
        network = net;
        this.act = act;
        this.extra = push_id;
        this.scene = curScene;
        this.subscene = curSubscene;
        this.referScene = referScene;
        this.referSubscene = referSubscene;
        this.stype = stype;
        this.func = func;
        this.where = where;
        this.url = url;
    }

    public ClickUrl(String net, int curScene, int curSubscene, int referScene, int referSubscene, String stype, String act, String func, String where, String baseUrl, String url, String push_id) {
        network = net;
        this.scene = curScene;
        this.subscene = curSubscene;
        this.referScene = referScene;
        this.referSubscene = referSubscene;
        this.stype = stype;
        this.act = act;
        this.func = func;
        this.where = where;
        this.baseUrl = baseUrl;
        this.url = url;
        this.extra = push_id;
    }

    /**
     * The result is not cached. Each call reads VideoSDK again and adds a fresh timestamp.
     */
    @Override
    public String buildUrl() {
        final StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(baseUrl)) {
            builder.append(baseUrl);
        } else {
            builder.append("http://stats.videosdk.example/reader_open/click.gif");
        }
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
        // func and act are always written, so a null value produces the text null, for example
        // "&func=null", through Java string concatenation.
        builder.append("&func=" + func);
        builder.append("&act=" + act);
        builder.append("&net=" + network);
        if (!TextUtils.isEmpty(where)) {
            builder.append("&where=" + where);
        }
        // url is percent-encoded as UTF-8 and skipped when null or empty. If encoding fails, only
        // this parameter is dropped.
        if (!TextUtils.isEmpty(url)) {
            try {
                builder.append("&url=" + URLEncoder.encode(url, "utf8"));
            } catch (UnsupportedEncodingException ex) {
                //ignore
            }
        }
        // Appended with no separator, so a non-empty extra must start with '&' to form a separate
        // parameter.
        if (!TextUtils.isEmpty(extra)) {
            builder.append(extra);
        }
        return builder.toString();
    }

}
