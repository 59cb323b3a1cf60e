package com.melrilor.ui.theme;

/**
 * 主题监听器
 */
public final class ThemeListeners {
}
