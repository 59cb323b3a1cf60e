/*
 * Static, process-wide flags and bitmaps for scene readiness, background loading and theme changes
 * in the list display.
 */
package com.qihoo360.videosdk.control.display;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 描述列表显示状态等信息
 */
public class DisplayState {
    public static boolean isSceneReady;

    public static boolean isBackgroundLoaded;

    public static boolean isThemeChanging;

    public static Bitmap backgroundBitmap;
    public static List<Bitmap> backgroundBitmaps;
    public static String backgroundPath;
}
