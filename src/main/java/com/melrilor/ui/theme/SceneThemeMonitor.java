/*
 * Implements the video SDK's theme-change callback, building a text description of the scene,
 * subscene and theme id carried by each notification.
 */
package com.melrilor.ui.theme;

import com.qihoo360.videosdk.export.ThemeChangeMonitor;

/**
 * 内容主题监听
 */
public final class SceneThemeMonitor implements ThemeChangeMonitor {

    @Override
    public final void onSceneThemeChanged(int scene, int subscene, int themeId) {
        StringBuilder sb = new StringBuilder();
        sb.append("ThemeChangeMonitor onSceneThemeChanged scene:");
        sb.append(scene);
        sb.append(" subscene:");
        sb.append(subscene);
        sb.append(" themeId:");
        sb.append(themeId);
    }
}
