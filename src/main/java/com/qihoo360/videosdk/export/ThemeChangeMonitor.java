package com.qihoo360.videosdk.export;

/**
 * Implemented by the host app (registered with VideoSDK.setThemeChangeMonitor) to hear when a
 * scene's theme changes.
 */
public interface ThemeChangeMonitor {
    void onSceneThemeChanged(int scene, int subscene, int themeId);
}
