/*
 * Video-list request for one channel: it keeps the list fields in its parent, adds a channel id,
 * and builds the query itself instead of using the parent's URL. Unlike the parent it never
 * switches host on category, and it inserts channel_id right after c. Every value is read at toUrl
 * time from VideoSDK, PerformanceUtil and the stored fields.
 */
package com.qihoo360.videosdk.request.impl;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.core.performance.PerformanceUtil;
import com.qihoo360.videosdk.export.support.SceneCommData;

public class ChannelListRequest extends VideoListRequest {

    /**
     * Appended as given, so a null id shows up in the URL as the text "null".
     */
    public final String channelId;

    public ChannelListRequest(String net,
                              SceneCommData sceneData,
                              int action,
                              String category,
                              String channelId,
                              int count,
                              long newestShowtime,
                              long oldestShowtime) {
        super(net, sceneData, action, category, count, newestShowtime, oldestShowtime);
        this.channelId = channelId;
    }

    /**
     * Always targets the video list host, whatever the category; sceneData must be non-null or
     * reading its stype throws NullPointerException.
     */
    @Override
    public String toUrl() {
        StringBuilder result = new StringBuilder();
        result.append("http://video.example/video/list");
        result.append("?uid=" + VideoSDK.getMid());
        result.append("&sign=" + VideoSDK.getSign());
        result.append("&version=" + VideoSDK.getVersion());
        result.append("&market=" + VideoSDK.getMarket());
        result.append("&video_sdk_version=" + VideoSDK.getNewsSdkVersion()); // sdk版本号
        result.append("&stype=" + sceneData.stype);
        result.append("&net=" + net); // 网络类型
        result.append("&sdkv=3");
        result.append("&device=0");
        result.append("&v=1");
        result.append("&sv=8");
        result.append("&n=" + count); // 拉取的条数
        result.append("&newest_showtime=" + newestShowtime);
        result.append("&oldest_showtime=" + oldestShowtime);
        result.append("&c=" + category);
        result.append("&channel_id=" + channelId);
        result.append("&scene=" + sceneData.scene);
        result.append("&sub_scene=" + sceneData.subscene);
        result.append("&refer_scene=" + sceneData.referScene);
        result.append("&refer_subscene=" + sceneData.referSubscene);
        result.append("&action=" + action);
        result.append("&s_dn=" + VideoSDK.getModel()); // 机型
        result.append("&s_av=" + VideoSDK.getOsv()); // 系统版本
        result.append("&performance=" + PerformanceUtil.getPerformance());
        // In the test environment two extra parameters close the query; otherwise the URL ends
        // with performance.
        if (VideoSDK.isTestEnv()) {
            result.append("&engaddr=test");
            result.append("&demo=1");
        }
        return result.toString();
    }
}
