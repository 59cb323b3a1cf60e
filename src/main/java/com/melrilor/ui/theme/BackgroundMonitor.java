/*
 * Implements the video SDK's background-change callback by assembling, in a StringBuilder, a text
 * description of each notification's scene, subscene, background type and background value.
 */
package com.melrilor.ui.theme;

import com.qihoo360.videosdk.export.BackgroundChangeMonitor;

/**
 * 内容背景监听
 */
public final class BackgroundMonitor implements BackgroundChangeMonitor {

    @Override
    public final void onBackgroundChanged(int scene, int subscene, int backgroundType, String background) {
        StringBuilder sb = new StringBuilder();
        sb.append("BackgroundChangeMonitor onBackgroundChanged scene:");
        sb.append(scene);
        sb.append(" subscene:");
        sb.append(subscene);
        sb.append(" backgroundType:");
        sb.append(backgroundType);
        sb.append(" background:");
        sb.append(background);
    }

}
