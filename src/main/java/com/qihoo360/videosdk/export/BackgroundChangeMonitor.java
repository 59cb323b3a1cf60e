package com.qihoo360.videosdk.export;

/**
 * Implemented by the host app (registered with VideoSDK.setBackgroundChangeMonitor) to hear when
 * a scene's content background changes.
 */
public interface BackgroundChangeMonitor {
    void onBackgroundChanged(int scene, int subscene, int backgroundType, String background);
}
