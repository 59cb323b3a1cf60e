package com.qihoo360.videosdk.control.display;

/**
 * 场景主题改变时的回调接口。
 * 
 */
public interface ThemeChangeListener {
	/**
	 * 主题发生变化时调用此接口。
	 * 
	 * @param theme
	 *            场景主题编号。
	 * @param sceneTheme
	 *            主题样式资源。
	 */
	public void onThemeChanged(int theme, int sceneTheme);
}
