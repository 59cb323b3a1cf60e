/*
 * Builds a secondary event URL for the fixed c2 endpoint. It combines VideoSDK identity values
 * with the card fields from info and the caller's func, act and network values. Unlike the other
 * event URLs, the optional trailing value is sent under its own name, ext, instead of being
 * appended raw.
 */
package com.qihoo360.videosdk.tracking.url;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.tracking.ReportEvent;

import java.net.URLEncoder;

public class SecondaryUrl extends ReportEvent {

    private final String network;
    private final String func;
    private final CardTemplate info;
    private final String act;
    private final String ext;

    public SecondaryUrl(String action, String func, CardTemplate info, String act, String ext) {
        // The constructor's action argument is stored here and later sent as the net parameter.
        this.network = action;
        this.func = func;
        this.info = info;
        this.act = act;
        this.ext = ext;
    }

    @Override
    public String buildUrl() {
        final StringBuilder builder = new StringBuilder();
        builder.append("http://openapi.videosdk.example/srv/c2");
        builder.append("?uid=" + VideoSDK.getMid());
        builder.append("&sign=" + VideoSDK.getSign());
        builder.append("&version=" + VideoSDK.getVersion());
        builder.append("&market=" + VideoSDK.getMarket());
        builder.append("&video_sdk_version=" + VideoSDK.getNewsSdkVersion());
        builder.append("&sdkv=3");
        builder.append("&device=" + 0);
        builder.append("&t=" + System.currentTimeMillis());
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
        // func sits between sid and s in the query and is written even when null, as the text
        // null.
        builder.append("&func=" + func);
        builder.append("&s=" + info.summary);
        builder.append("&style=" + info.style);
        builder.append("&type=" + info.type);
        builder.append("&act=" + act);
        builder.append("&net=" + network);
        // ext is prefixed with "&ext=" but not encoded, so an ext of "a b" is sent as "&ext=a b".
        if (ext != null) {
            builder.append("&ext=" + ext);
        }
        return builder.toString();
    }

}
