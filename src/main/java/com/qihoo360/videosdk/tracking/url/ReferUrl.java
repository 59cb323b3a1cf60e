/*
 * Builds a referral event URL on top of the prefix that ListUrlBuilder produces for the card and
 * act. It then appends the SDK identity values, the card's encoded url, its scene, refer and
 * content fields, act, net and an optional raw extra. All card values are read from info when
 * buildUrl runs, so info must be non-null at that point.
 */
package com.qihoo360.videosdk.tracking.url;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.tracking.ReportEvent;
import com.qihoo360.videosdk.url.ListUrlBuilder;

import java.net.URLEncoder;

public class ReferUrl extends ReportEvent {

    private final String network;
    private final CardTemplate info;
    private final String act;
    private final String extra;

    public ReferUrl(String network, CardTemplate info, String act, String extra) {
        this.network = network;
        this.info = info;
        this.act = act;
        this.extra = extra;
    }

    @Override
    public String buildUrl() {
        // No '?' or '&' is added before uid below, so any separator must already be at the end of
        // the builder returned here.
        final StringBuilder builder = ListUrlBuilder.buildUrl(info, act);
        builder.append("uid=" + VideoSDK.getMid());
        builder.append("&sign=" + VideoSDK.getSign());
        builder.append("&version=" + VideoSDK.getVersion());
        builder.append("&market=" + VideoSDK.getMarket());
        builder.append("&video_sdk_version=" + VideoSDK.getNewsSdkVersion());
        builder.append("&device=" + 0);
        builder.append("&sdkv=3");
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
        builder.append("&s=" + info.summary);
        builder.append("&style=" + info.style);
        builder.append("&type=" + info.type);

        builder.append("&act=" + act);
        builder.append("&net=" + network);
        // extra is appended as-is. A null extra is skipped, and a value such as "&k=v" must carry
        // its own '&'.
        if (extra != null) {
            builder.append(extra);
        }
        return builder.toString();
    }
}
