/*
 * Provides an embeddable video list view that takes its scene settings either from XML attributes
 * at inflation or from a Bundle passed to manualStart. Both paths store scene, subscene, channel
 * and display options in the inherited sceneData, and push theme and display flags into
 * ThemeManager and NotifyFlags keyed by the scene/subscene pair. Start-up then runs once: the view
 * registers itself with ListenerRegistry, starts a one-minute LoopHandler timer and calls start()
 * and show(). Host lifecycle calls and timer ticks are forwarded to PageLifecycleRegistry for the
 * same pair. JSON template lists are parsed into templates and handed to refreshOnTop.
 */
package com.qihoo360.videosdk.exportui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.control.NotifyFlags;
import com.qihoo360.videosdk.control.display.ThemeManager;
import com.qihoo360.videosdk.export.support.LifeCycleInterface;
import com.qihoo360.videosdk.export.support.NewsExportArgsUtil;
import com.qihoo360.videosdk.export.support.StartInterface;
import com.qihoo360.videosdk.page.portal.PortalView;
import com.qihoo360.videosdk.page.lifecycle.CacheListener;
import com.qihoo360.videosdk.page.lifecycle.ListenerRegistry;
import com.qihoo360.videosdk.page.lifecycle.PageLifecycleRegistry;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.TemplateFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * News view for embedded view style
 */
public class VideoEmbedListView extends PortalView implements LifeCycleInterface, StartInterface, CacheListener {
    private static final boolean debug = VideoSDK.isDebug();

    /**
     * Built when the instance is created, but it posts nothing until setupSearchBar sends the
     * first tick.
     */
    private final LoopHandler loopHandler = new LoopHandler(this);

    /**
     * Guards setupSearchBar so that registration, the timer loop and start()/show() happen at most
     * once per instance.
     */
    private boolean started = false;
    /**
     * Set only when the XML gives a scene above zero; it makes onAttachedToWindow start the view
     * and turns manualStart into a no-op.
     */
    private boolean configured = false;

    public VideoEmbedListView(Context context) {
        super(context);
    }

    /**
     * Reads every attribute with its default (scene 0, pull-to-refresh true, theme -1), but
     * applies them only when the scene is above zero. For example, a layout with no scene
     * attribute reads 0, stores nothing and leaves configured false, so the host must call
     * manualStart.
     */
    public VideoEmbedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NewsSDKAttr);
        int tscene = ta.getInteger(R.styleable.NewsSDKAttr_newssdk_scene, 0);
        int tsubscene = ta.getInteger(R.styleable.NewsSDKAttr_newssdk_subscene, 0);
        int treferScene = ta.getInteger(R.styleable.NewsSDKAttr_newssdk_refer_scene, 0);
        int treferSubScene = ta.getInteger(R.styleable.NewsSDKAttr_newssdk_refer_subscene, 0);
        int tscTitlePos = ta.getInteger(R.styleable.NewsSDKAttr_newssdk_scene_title_pos, 100);
        int tsceneTheme = ta.getInt(R.styleable.NewsSDKAttr_newssdk_scene_theme, -1);
        boolean tenablePullToRefresh = ta.getBoolean(R.styleable.NewsSDKAttr_newssdk_enable_pull_to_refresh, true);
        boolean tenableInviewSearchbar = ta.getBoolean(R.styleable.NewsSDKAttr_newssdk_enable_inview_searchbar,
                false);
        boolean tforceHideIgnoreButton = ta.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_hide_ignore_button,
                false);
        boolean tforceJumpVideoDetail = ta.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_jump_video_detail, false);
        boolean tforceShowOnTop = ta.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_show_on_top, false);
        boolean tforceShowFullscreen = ta.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_show_fullscreen, false);
        boolean tenableNoImageMode = ta.getBoolean(R.styleable.NewsSDKAttr_newssdk_enable_no_image_mode, false);
        int tcustomViewWidth = ta.getInteger(R.styleable.NewsSDKAttr_newssdk_custom_view_width, 0);
        boolean tforceIgnorePadding = ta.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_ignore_padding, false);
        String stype = ta.getString(R.styleable.NewsSDKAttr_newssdk_custom_stype);
        // Recycled after the last read, because a TypedArray must not be used once it is recycled.
        ta.recycle();
        if (tscene > 0) {
            sceneData.scene = tscene;
            sceneData.subscene = tsubscene;
            sceneData.referScene = treferScene;
            sceneData.referSubscene = treferSubScene;
            sceneData.enablePullToRefresh = tenablePullToRefresh;
            sceneData.enableInviewSearchbar = tenableInviewSearchbar;
            sceneData.customViewWidth = tcustomViewWidth;
            sceneData.forceIgnorePadding = tforceIgnorePadding;
            sceneData.stype = stype;
            // The XML path always uses the "video" channel, while manualStart takes the channel
            // from the Bundle.
            channel = "video";

            // Set scene theme id and setup flags
            ThemeManager.setSceneThemeId(sceneData.scene, sceneData.subscene, tsceneTheme);
            // These flags are stored per scene/subscene pair, so any code that reads NotifyFlags
            // for this pair sees them, not only this view.
            NotifyFlags.setHideIgnoreButton(sceneData.scene, sceneData.subscene, tforceHideIgnoreButton);
            NotifyFlags.setJumpVideoDetail(sceneData.scene, sceneData.subscene, tforceJumpVideoDetail);
            NotifyFlags.setShowOnTop(sceneData.scene, sceneData.subscene, tforceShowOnTop);
            NotifyFlags.setShowFullscreen(sceneData.scene, sceneData.subscene, tforceShowFullscreen);
            NotifyFlags.setNoImageMode(sceneData.scene, sceneData.subscene, tenableNoImageMode);
            configured = true;
        }
    }

    /**
     * Repeats the attribute handling of the two-argument constructor and only adds defStyle to the
     * super call, so any change must be made in both.
     */
    public VideoEmbedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NewsSDKAttr);
        int tscene = ta.getInteger(R.styleable.NewsSDKAttr_newssdk_scene, 0);
        int tsubscene = ta.getInteger(R.styleable.NewsSDKAttr_newssdk_subscene, 0);
        int treferScene = ta.getInteger(R.styleable.NewsSDKAttr_newssdk_refer_scene, 0);
        int treferSubScene = ta.getInteger(R.styleable.NewsSDKAttr_newssdk_refer_subscene, 0);
        int tscTitlePos = ta.getInteger(R.styleable.NewsSDKAttr_newssdk_scene_title_pos, 100);
        int tsceneTheme = ta.getInt(R.styleable.NewsSDKAttr_newssdk_scene_theme, -1);
        boolean tenablePullToRefresh = ta.getBoolean(R.styleable.NewsSDKAttr_newssdk_enable_pull_to_refresh, true);
        boolean tenableInviewSearchbar = ta.getBoolean(R.styleable.NewsSDKAttr_newssdk_enable_inview_searchbar,
                false);
        boolean tforceHideIgnoreButton = ta.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_hide_ignore_button,
                false);
        boolean tforceJumpVideoDetail = ta.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_jump_video_detail, false);
        boolean tforceShowOnTop = ta.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_show_on_top, false);
        boolean tforceShowFullscreen = ta.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_show_fullscreen, false);
        boolean tenableNoImageMode = ta.getBoolean(R.styleable.NewsSDKAttr_newssdk_enable_no_image_mode, false);
        int tcustomViewWidth = ta.getInteger(R.styleable.NewsSDKAttr_newssdk_custom_view_width, 0);
        boolean tforceIgnorePadding = ta.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_ignore_padding, false);
        String stype = ta.getString(R.styleable.NewsSDKAttr_newssdk_custom_stype);
        ta.recycle();
        if (tscene > 0) {
            sceneData.scene = tscene;
            sceneData.subscene = tsubscene;
            sceneData.referScene = treferScene;
            sceneData.referSubscene = treferSubScene;
            sceneData.enablePullToRefresh = tenablePullToRefresh;
            sceneData.enableInviewSearchbar = tenableInviewSearchbar;
            sceneData.customViewWidth = tcustomViewWidth;
            sceneData.forceIgnorePadding = tforceIgnorePadding;
            sceneData.stype = stype;
            channel = "video";

            // Set scene theme id and setup flags
            ThemeManager.setSceneThemeId(sceneData.scene, sceneData.subscene, tsceneTheme);
            NotifyFlags.setHideIgnoreButton(sceneData.scene, sceneData.subscene, tforceHideIgnoreButton);
            NotifyFlags.setJumpVideoDetail(sceneData.scene, sceneData.subscene, tforceJumpVideoDetail);
            NotifyFlags.setShowOnTop(sceneData.scene, sceneData.subscene, tforceShowOnTop);
            NotifyFlags.setShowFullscreen(sceneData.scene, sceneData.subscene, tforceShowFullscreen);
            NotifyFlags.setNoImageMode(sceneData.scene, sceneData.subscene, tenableNoImageMode);
            configured = true;
        }
    }

    /**
     * Despite its name, performs one-time start-up: registers this view as a CacheListener under
     * its scene, subscene and channel, schedules the first timer tick, then calls start() and
     * show(). Reached from onAttachedToWindow on the XML path and from manualStart on the Bundle
     * path.
     */
    private void setupSearchBar() {
        if (!started) {
            started = true;
            ListenerRegistry.register(sceneData.scene, sceneData.subscene, channel, this);
            // Start check loop
            loopHandler.sendEmptyMessageDelayed(LoopHandler.MSG_ON_TIMER, LoopHandler.LOOP_CHECK_TIME);
            start();
            show();
        }
    }

    @Override
    public void callOnCreate() {
    }

    @Override
    public void callOnNewIntent() {
    }

    @Override
    public void callOnDestroy() {
        // The lifecycle callbacks do no work themselves and only dispatch to PageLifecycleRegistry
        // for this view's scene/subscene pair.
        PageLifecycleRegistry.dispatchDestroy(sceneData.scene, sceneData.subscene);
    }

    @Override
    public void callOnResume() {
        PageLifecycleRegistry.dispatchResume(sceneData.scene, sceneData.subscene);
    }

    @Override
    public void callOnPause() {
        PageLifecycleRegistry.dispatchPause(sceneData.scene, sceneData.subscene);
    }

    @Override
    public void callOnFocus(boolean isFocus) {
        PageLifecycleRegistry.dispatchFocus(sceneData.scene, sceneData.subscene, isFocus);
    }

    @Override
    public boolean callOnBackPressed() {
        // Returns whatever the registry reports for this pair, so this view handles the back press
        // only if a registered receiver does.
        return PageLifecycleRegistry.dispatchBackPressed(sceneData.scene, sceneData.subscene);
    }

    /**
     * Called on each LoopHandler tick; it only dispatches a timer event, and any staleness check
     * is left to the registry's receivers.
     */
    private void refreshIfStale() {
        PageLifecycleRegistry.dispatchTimer(sceneData.scene, sceneData.subscene);
    }

    /**
     * LoopHandler to check refresh status
     */
    static class LoopHandler extends Handler {
        /**
         * 60 * 1000 = 60,000 ms, so the loop ticks about once a minute.
         */
        public static final int LOOP_CHECK_TIME = 60 * 1000;
        public static final int MSG_ON_TIMER = 0;

        public LoopHandler(VideoEmbedListView view) {
            // Holds the view only weakly, so queued messages do not keep the view from being
            // collected.
            viewRef = new WeakReference<VideoEmbedListView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoEmbedListView view = viewRef.get();
            // Once the view is gone, the message is dropped without a reschedule, which ends the
            // loop.
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case MSG_ON_TIMER:
                    // Clears any other pending ticks first, so only one chain of timer messages
                    // stays queued.
                    removeMessages(MSG_ON_TIMER);
                    view.refreshIfStale();
                    // Start next loop
                    sendEmptyMessageDelayed(MSG_ON_TIMER, LOOP_CHECK_TIME);
                    break;
            }
            return;
        }

        private final WeakReference<VideoEmbedListView> viewRef;
    }

    @Override
    public void manualStart(Bundle args) {
        if (!configured) {
            sceneData.scene = NewsExportArgsUtil.fetchScene(args);
            sceneData.subscene = NewsExportArgsUtil.fetchSubscene(args);
            sceneData.referScene = NewsExportArgsUtil.fetchReferScene(args);
            sceneData.referSubscene = NewsExportArgsUtil.fetchReferSubscene(args);
            sceneData.enablePullToRefresh = NewsExportArgsUtil.fetchEnablePullToRefresh(args);
            sceneData.enableInviewSearchbar = NewsExportArgsUtil.fetchEnableInviewSearchbar(args);
            sceneData.customViewWidth = NewsExportArgsUtil.fetchCustomViewWidth(args);
            sceneData.forceIgnorePadding = NewsExportArgsUtil.fetchForceIgnorePadding(args);
            sceneData.stype = NewsExportArgsUtil.fetchCustomStype(args);
            channel = NewsExportArgsUtil.fetchChannel(args);

            // Set scene theme id and setup flags
            int tsceneTheme = NewsExportArgsUtil.fetchSceneTheme(args);
            ThemeManager.setSceneThemeId(sceneData.scene, sceneData.subscene, tsceneTheme);
            boolean flag = NewsExportArgsUtil.fetchForceHideIgnoreButton(args);
            NotifyFlags.setHideIgnoreButton(sceneData.scene, sceneData.subscene, flag);
            flag = NewsExportArgsUtil.fetchForceJumpVideoDetail(args);
            NotifyFlags.setJumpVideoDetail(sceneData.scene, sceneData.subscene, flag);
            flag = NewsExportArgsUtil.fetchForceShowOnTop(args);
            NotifyFlags.setShowOnTop(sceneData.scene, sceneData.subscene, flag);
            flag = NewsExportArgsUtil.fetchForceShowFullscreen(args);
            NotifyFlags.setShowFullscreen(sceneData.scene, sceneData.subscene, flag);
            flag = NewsExportArgsUtil.fetchEnableNoImageMode(args);
            NotifyFlags.setNoImageMode(sceneData.scene, sceneData.subscene, flag);
            setupSearchBar();
            // The initial templates come from the same Bundle, as a JSON string.
            addOnTop(NewsExportArgsUtil.fetchInitialTemplateList(args));
        }
    }

    @Override
    public void addOnTop(Bundle args) {
        // Pulls the template-list JSON out of the Bundle and reuses the string overload.
        addOnTop(NewsExportArgsUtil.fetchInitialTemplateList(args));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only XML-configured views start on attach; the others wait for manualStart.
        if (configured)
            setupSearchBar();
    }

    @Override
    public List<String> getViewDatas() {
        return null;
    }

    @Override
    public void addOnTop(String templateListJson) {
        List<BaseTemplate> tempList = null;
        List<String> list = null;
        tempList = new ArrayList<BaseTemplate>();
        list = NewsExportArgsUtil.conventJsonStringToListData(templateListJson);
        if (list != null && list.size() > 0) {
            BaseTemplate temp = null;
            for (String data : list) {
                temp = TemplateFactory.parseTemplate(data);
                if (temp != null) {
                    tempList.add(temp);
                }
            }
        }
        refreshOnTop(tempList);
    }

    @Override
    public void enableNoImageMode(boolean e) {
        NotifyFlags.setNoImageMode(sceneData.scene, sceneData.subscene, e);
    }

    @Override
    public void addOnChannelTop(String channel, String templateListJson) {
        List<BaseTemplate> tempList = null;
        List<String> list = null;
        tempList = new ArrayList<BaseTemplate>();
        list = NewsExportArgsUtil.conventJsonStringToListData(templateListJson);
        if (list != null && list.size() > 0) {
            BaseTemplate temp = null;
            for (String data : list) {
                temp = TemplateFactory.parseTemplate(data);
                if (temp != null) {
                    tempList.add(temp);
                }
            }
        }
        refreshOnTop(tempList);
    }

    @Override
    public void addOnChannelTop(String channel, Bundle args) {
        addOnChannelTop(channel, NewsExportArgsUtil.fetchInitialTemplateList(args));
    }

    @Override
    public void changeStype(String stype) {
        // Only updates sceneData.stype; nothing here reloads content with the new value.
        sceneData.stype = stype;
    }

    @Override
    public void forceHideIgnoreButton(boolean e) {
        // The force* setters write NotifyFlags under the current scene pair; called before
        // manualStart, they use whatever pair sceneData holds at that moment.
        NotifyFlags.setHideIgnoreButton(sceneData.scene, sceneData.subscene, e);
    }

    @Override
    public void forceJumpVideoDetail(boolean e) {
        NotifyFlags.setJumpVideoDetail(sceneData.scene, sceneData.subscene, e);
    }

    @Override
    public void forceShowOnTop(boolean e) {
        NotifyFlags.setShowOnTop(sceneData.scene, sceneData.subscene, e);
    }

    @Override
    public void forceShowFullscreen(boolean e) {
        NotifyFlags.setShowFullscreen(sceneData.scene, sceneData.subscene, e);
    }

    @Override
    public void changeSceneTitlePos(int sceneTitlePos) {
        // Always throws, so callers of this view must not use scene title positions.
        throw new RuntimeException("NewsEmbedListView not support changeSceneTitlePos");
    }

    @Override
    public void changeSceneTheme(int sceneTheme) {
        // Updates the theme stored for the current scene/subscene pair in ThemeManager.
        ThemeManager.setSceneThemeId(sceneData.scene, sceneData.subscene, sceneTheme);
    }

    /**
     * Returns true when there is no list, when the list holds no data rows, or when it is scrolled
     * fully to the top; otherwise it returns false.
     */
    public boolean enableIntentcept() {
        boolean flag = true;
        if (listView == null) {
            return true;
        }
        // Data rows are the adapter count minus headers and footers; for example, an adapter count
        // of 3 with 1 header and 2 footers gives 0, so the result is true.
        if (listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() == 0) {
            return true;
        }
        // Counts as at the top only if the first visible position is 0 and the first child's top
        // edge is at 0; a partly scrolled first row returns false.
        if (listView.getFirstVisiblePosition() != 0
                || listView.getChildAt(0).getTop() != 0) {
            flag = false;
        }
        return flag;
    }

    public boolean canJumpToChannel(String channel) {
        // Channel jumps are not supported by this view: this method and the two below always
        // throw.
        throw new RuntimeException("NewsEmbedListView not support canJumpToChannel");
    }

    public void jumpToChannelTop(String channel, boolean refresh) {
        throw new RuntimeException("NewsEmbedListView not support jumpToChannelTop");
    }

    public void jumpToChannelInner(String channel, boolean refresh) {
        throw new RuntimeException("NewsEmbedListView not support jumpToChannelInner");
    }

    public void jumpToTopInner(String channel, boolean refresh) {
        // Acts only when the given channel equals this view's channel; any other channel is
        // ignored.
        if (this.channel.equals(channel)) {
            jumpToTop(refresh);
        }
    }

    public void jumpToTop(boolean refresh) {
        // Scrolls to the top and, when refresh is true, also refreshes.
        if (refresh) {
            jump2TopAndRefresh();
        } else {
            jump2Top();
        }
    }

}
