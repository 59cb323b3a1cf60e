/*
 * Asks the short-url service to shorten one URL, sending the encoded address plus a token tied to
 * the current time.
 */
package com.qihoo360.videosdk.request.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.request.SceneRequest;
import com.qihoo360.videosdk.util.ChannelKeyUtils;

public class ShortUrlRequest extends SceneRequest {

    public final String url;

    public ShortUrlRequest(String url) {
        this.url = url;
    }

    @Override
    public String toUrl() {
        StringBuilder result = new StringBuilder();

        result.append("http://m.example/service/shorturl");
        result.append("?uid=" + VideoSDK.getMid());
        result.append("&sign=" + VideoSDK.getSign());
        result.append("&video_sdk_version=" + VideoSDK.getNewsSdkVersion()); // sdk版本号
        result.append("&sdkv=3");
        try {
            // UTF-8 is always supported, so this catch does not drop the parameter in practice; a
            // null url throws NullPointerException here.
            result.append("&url=" + URLEncoder.encode(url, "UTF-8"));
        } catch (UnsupportedEncodingException ignore) {
        }

        String urlSecretKey = "SHORTURL_TOKEN_SECRET_PLACEHOLDER";
        try {
            // Whole seconds since the epoch; the same value goes into the encoded string and is
            // sent in clear before the "|", giving a token of the form
            // seconds|encode(key+seconds+url).
            final String timestamp = "" + System.currentTimeMillis() / 1000;
            final String str = urlSecretKey + timestamp + url;
            result.append("&token=" + URLEncoder.encode(timestamp + "|" + ChannelKeyUtils.encode(str)
                    , "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        result.append("&f=json");

        return result.toString();
    }
}
