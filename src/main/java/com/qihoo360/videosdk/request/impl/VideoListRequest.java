/*
 * Describes one page request for a video or news list and turns it into a GET URL. The constructor
 * only stores its inputs; toUrl picks the host from the category, then appends SDK identity, scene
 * data, paging bounds and device facts, reading VideoSDK and PerformanceUtil values at call time.
 * ChannelListRequest reuses these stored fields with its own URL.
 */
package com.qihoo360.videosdk.request.impl;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.core.performance.PerformanceUtil;
import com.qihoo360.videosdk.request.SceneRequest;
import com.qihoo360.videosdk.export.support.SceneCommData;

public class VideoListRequest extends SceneRequest {

    public final String net;
    /**
     * Supplies stype and the four scene numbers; it must be non-null before toUrl runs.
     */
    public final SceneCommData sceneData;
    public final int action;
    public final String category;
    public final int count;
    /**
     * The two show times bound the page and are copied into the URL unchanged, with no ordering
     * check here.
     */
    public final long newestShowtime;
    public final long oldestShowtime;

    public VideoListRequest(
            String net,
            SceneCommData sceneData,
            int action,
            String category,
            int count,
            long newestShowtime,
            long oldestShowtime) {
        this.net = net;
        this.sceneData = sceneData;
        this.action = action;
        this.category = category;
        this.count = count;
        this.newestShowtime = newestShowtime;
        this.oldestShowtime = oldestShowtime;
    }

    @Override
    public String toUrl() {
        StringBuilder result = new StringBuilder();
        // Only the exact, case-sensitive "video" selects the video host; any other value,
        // including null, goes to the sdk list host, so "Video" uses sdk.example.
        if ("video".equals(category)) {
            result.append("http://video.example/video/list");
        } else {
            result.append("http://sdk.example/sdkv2/list");
        }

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
        result.append("&scene=" + sceneData.scene);
        result.append("&sub_scene=" + sceneData.subscene);
        result.append("&refer_scene=" + sceneData.referScene);
        result.append("&refer_subscene=" + sceneData.referSubscene);
        result.append("&action=" + action);
        result.append("&s_dn=" + VideoSDK.getModel()); // 机型
        result.append("&s_av=" + VideoSDK.getOsv()); // 系统版本
        result.append("&performance=" + PerformanceUtil.getPerformance());
        // Test builds append two more parameters at the end.
        if (VideoSDK.isTestEnv()) {
            result.append("&engaddr=test");
            result.append("&demo=1");
        }
        return result.toString();
    }
}
