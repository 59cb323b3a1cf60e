/*
 * Abstract vertical LinearLayout for one feed scene built from a BaseTemplate. The template
 * constructor reads the scene's theme, lets the subclass build and fill its views, then registers
 * the view for theme changes and notify flags under the template's scene, subscene and uniqueId.
 * Theme callbacks store the new values and then call the subclass hook. The no-image flag is
 * forwarded to onImageEnableChange, and the other flag and lifecycle callbacks do nothing unless
 * overridden.
 */
package com.qihoo360.videosdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qihoo360.videosdk.control.NotifyFlags;
import com.qihoo360.videosdk.control.NotifyFlagListener;
import com.qihoo360.videosdk.control.display.ThemeChangeListener;
import com.qihoo360.videosdk.control.display.ThemeManager;
import com.qihoo360.videosdk.page.lifecycle.LifecycleListener;
import com.qihoo360.videosdk.template.model.BaseTemplate;

/**
 * 场景View基类
 */
public abstract class BaseSceneView extends LinearLayout implements
        NotifyFlagListener, ThemeChangeListener, LifecycleListener {

    /**
     * Set from ThemeManager for the template's scene and replaced on each theme callback. It stays
     * 0 for views made through the XML constructors, which also register no listeners.
     */
    protected int themeId;
    protected int themeStyle;

    public BaseSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSceneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseSceneView(Context context, BaseTemplate template) {
        super(context);
        this.setOrientation(VERTICAL);
        themeId = ThemeManager.getSceneThemeId(template.scene, template.subscene);
        themeStyle = ThemeManager.getSceneTheme(template.scene, template.subscene);
        // initView and updateView run from this constructor, before the subclass's own field
        // initializers, so overrides may rely only on the template and on base fields.
        initView(template);
        updateView(template);

        // 注册监听
        ThemeManager.registerSceneThemeChangeByUniqueid(template.scene, template.subscene, template.uniqueId, this);
        NotifyFlags.registerListener(template.scene, template.subscene, template.uniqueId, this);
    }

    /**
     * 通知接口
     */
    @Override
    public void forceHideIgnoreButtonNotify(boolean forceHideIgnoreButton) {
    }

    @Override
    public void forceJumpVideoDetailNotify(boolean forceJumpVideoDetail) {
    }

    @Override
    public void forceShowFullscreenNotify(boolean forceShowFullscreen) {
    }

    @Override
    public void forceShowOnTopNotify(boolean forceShowOnTop) {
    }

    @Override
    public void enableNoImageModeNotify(boolean enableNoImageMode) {
        onImageEnableChange(enableNoImageMode);
    }

    /**
     * 状态
     */
    @Override
    public void onFocus(boolean isFocused) {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onTimer() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onBackPressed() {
        // Returns false by default, leaving the back press unhandled.
        return false;
    }

    /**
     * 获取模板
     */
    public abstract BaseTemplate getTemplate();

    /**
     * 初始化控件 子类需要实现
     */
    public abstract void initView(BaseTemplate template);

    /**
     * 更新控件数据 子类需要实现
     */
    public abstract void updateView(BaseTemplate template);

    /**
     * 主题切换 子类需要实现
     */
    public abstract void onThemeChanged();

    /**
     * 无图状态切换
     */
    public abstract void onImageEnableChange(boolean enableNoImageMode);

    /**
     * 主题切换回调
     */
    @Override
    public void onThemeChanged(int themeId, int themeStyle) {
        this.themeId = themeId;
        this.themeStyle = themeStyle;
        // The fields are assigned first so the hook reads the new theme.
        onThemeChanged();
    }

}
