/*
 * Builds the hot-channel query from device facts read at call time: encoded IMEI, mid, the host
 * app's version code, model, network type and SDK level. It holds no state, so each toUrl call
 * reflects the current device values.
 */
package com.qihoo360.videosdk.request.impl;

import android.os.Build;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.request.SceneRequest;
import com.qihoo360.videosdk.util.ChannelKeyUtils;
import com.qihoo360.videosdk.util.NetworkUtil;
import com.qihoo360.videosdk.util.VersionUtil;

import java.net.URLEncoder;

public class HotChannelRequest extends SceneRequest {
    @Override
    public String toUrl() {
        StringBuilder result = new StringBuilder();
        result.append("http://video.example/hotrizon/channel");
        result.append("?m=").append(ChannelKeyUtils.encode(VideoSDK.getImei()));
        result.append("&m2=").append(VideoSDK.getMid());
        result.append("&vc=").append(String.valueOf(VersionUtil.getVersionCode(VideoSDK.getContext(), VideoSDK.getContext().getPackageName())));
        // Build.MODEL is URL-encoded with the platform default charset because it can contain
        // spaces; the other values go in raw.
        result.append("&sys=").append(URLEncoder.encode(Build.MODEL));
        result.append("&net=").append(NetworkUtil.getNetworkType(VideoSDK.getContext()));
        result.append("&os=").append(String.valueOf(Build.VERSION.SDK_INT));
        return result.toString();
    }
}
