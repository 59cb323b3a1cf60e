package com.qihoo360.videosdk.util;

import android.content.Context;

import com.qihoo360.videosdk.VideoSDK;

/**
 * The comment service's token of this device: the SDK has no login, so it is a digest of the
 * device id and the app's sign.
 */
public class TokenUtils {

    public static String getToken(Context context) {
        return ChannelKeyUtils.encode(DeviceIdUtil.getMid(context) + "|" + VideoSDK.getSign());
    }
}
