/*
 * Builds the GET URL for an action on a card. It starts with fixed SDK identity values from
 * VideoSDK, adds the card's url, scene and content fields from the CardTemplate, then act and
 * network, and finally the optional func, where and extra values. The three constructors differ
 * only in whether where and baseUrl are set; either one left unset stays null, so buildUrl uses
 * the default endpoint and leaves out where. Nothing is sent here: buildUrl only returns the
 * string, and it can be called more than once.
 */
package com.qihoo360.videosdk.tracking.url;

import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.tracking.ReportEvent;

import java.net.URLEncoder;

public class ActionUrl extends ReportEvent {

    private final String network;
    private final CardTemplate info;
    private final String act;
    private final String func;
    private String where;
    private final String extra;
    /**
     * When null or empty, the default action endpoint is used instead.
     */
    private String baseUrl;

    public ActionUrl(String network, CardTemplate info, String act, String func, String extra) {
        this.network = network;
        this.info = info;
        this.act = act;
        this.func = func;
        this.extra = extra;
    }

    public ActionUrl(String network, CardTemplate info, String act, String func, String baseUrl, String extra) {
        this.network = network;
        this.info = info;
        this.act = act;
        this.func = func;
        this.baseUrl = baseUrl;
        this.extra = extra;
    }

    public ActionUrl(String network, CardTemplate info, String act, String func, String where, String baseUrl, String extra) {
        this.network = network;
        this.info = info;
        this.act = act;
        this.func = func;
        this.where = where;
        this.baseUrl = baseUrl;
        this.extra = extra;
    }

    /**
     * info must not be null. The info.url read is inside the try, but the card field reads after
     * it are not. Card fields other than url are added without encoding, and a null field is
     * written as the text null.
     */
    @Override
    public String buildUrl() {
        final StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(baseUrl)) {
            builder.append(baseUrl);
        } else {
            builder.append("http://openapi.videosdk.example/srv/c");
        }
        builder.append("?uid=" + VideoSDK.getMid());
        builder.append("&sign=" + VideoSDK.getSign());
        builder.append("&version=" + VideoSDK.getVersion());
        builder.append("&market=" + VideoSDK.getMarket());
        builder.append("&video_sdk_version=" + VideoSDK.getNewsSdkVersion());
        builder.append("&device=" + 0);
        builder.append("&sdkv=3");
        // Current time in milliseconds, so the built string differs from call to call.
        builder.append("&t=" + System.currentTimeMillis());
        // Any exception here is swallowed and only the url parameter is left out. info.url is the
        // only card value that is percent-encoded.
        try {
            builder.append("&url=" + URLEncoder.encode(info.url, "utf8"));
        } catch (Exception ex) {
            //ignore
        }
        builder.append("&scene=" + info.scene);
        builder.append("&subscene=" + info.subscene);
        builder.append("&refer_scene=" + info.referScene);
        builder.append("&refer_subscene=" + info.referSubscene);
        builder.append("&stype=" + info.stype);
        builder.append("&channel=" + info.channel);
        builder.append("&a=" + info.author);
        builder.append("&c=" + info.contentType);
        builder.append("&source=" + info.source);
        builder.append("&sid=" + info.sessionId);
        builder.append("&s=" + info.summary);
        builder.append("&style=" + info.style);
        builder.append("&type=" + info.type);

        builder.append("&act=" + act);
        builder.append("&net=" + network);
        if (!TextUtils.isEmpty(func)) {
            builder.append("&func=" + func);
        }

        if (!TextUtils.isEmpty(where)) {
            builder.append("&where=" + where);
        }
        // extra is appended as-is with no separator, so it must supply its own leading '&'. For
        // example, extra "&push_id=7" turns "...&net=wifi" into "...&net=wifi&push_id=7".
        if (extra != null) {
            builder.append(extra);
        }
        return builder.toString();
    }
}
