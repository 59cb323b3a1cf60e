package com.qihoo360.videosdk.data.net;

import com.qihoo360.videosdk.VideoSDK;

/**
 * Whether the network layer logs its data: on when the host starts the SDK in debug mode.
 */
public class DebugConfig {

    public static boolean DEBUG = VideoSDK.isDebug();
}
