/*
 * Builds the place query on the sdk host from SDK identity, version, market and performance
 * values, fixed to sdkv=3 and JSON output; it takes no inputs and holds no state.
 */
package com.qihoo360.videosdk.request.impl;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.core.performance.PerformanceUtil;
import com.qihoo360.videosdk.request.SceneRequest;

public class PlaceRequest extends SceneRequest {
    @Override
    public String toUrl() {
        StringBuilder result = new StringBuilder();
        result.append("http://sdk.example/sdkv2/place");
        result.append("?u=" + VideoSDK.getMid());
        result.append("&sign=" + VideoSDK.getSign());
        result.append("&version=" + VideoSDK.getVersion());
        result.append("&market=" + VideoSDK.getMarket());
        result.append("&video_sdk_version=" + VideoSDK.getNewsSdkVersion()); // sdk版本号
        // Performance is read afresh on each toUrl call.
        result.append("&performance=" + PerformanceUtil.getPerformance());
        result.append("&sdkv=3");
        result.append("&f=json");

        return result.toString();
    }
}
