/*
 * Builds the URL for related videos of one link, unless the caller supplies a ready URL to use
 * instead. Only the link is encoded; the other parameters are fixed values or SDK identity fields.
 */
package com.qihoo360.videosdk.request.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.request.SceneRequest;

public class RelatedRequest extends SceneRequest {

    private final String link;
    private final String overrideUrl;

    public RelatedRequest(String link, String overrideUrl) {
        this.link = link;
        this.overrideUrl = overrideUrl;
    }

    @Override
    public String toUrl() {
        StringBuilder result = new StringBuilder();

        // TextUtils.isEmpty treats null and "" alike, so either one builds the default query; a
        // non-empty override is returned verbatim with no SDK parameters added.
        if (!TextUtils.isEmpty(overrideUrl)) {
            result.append(overrideUrl);
        } else {
            result.append("http://m.example/relate");
            result.append("?wid=" + VideoSDK.getMid());
            result.append("&sign=" + VideoSDK.getSign());
            result.append("&video_sdk_version=" + VideoSDK.getNewsSdkVersion()); // sdk版本号
            result.append("&sdkv=3");
            // link is URL-encoded, so any "&" in it stays inside the url value.
            result.append("&url=" + Uri.encode(link));
            result.append("&refer=list");
            result.append("&rel_pos=0");
            result.append("&ser=0");
            result.append("&a_id=video_detail");
            result.append("&b_id=0");
            result.append("&f=json");
        }

        return result.toString();
    }
}
