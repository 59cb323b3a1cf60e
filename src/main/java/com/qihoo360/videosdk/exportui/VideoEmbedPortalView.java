/*
 * Hosts an embeddable video portal as a vertical LinearLayout that builds its channel pager once a
 * scene is known. It gets its configuration either from XML attributes in its constructors or from
 * a Bundle passed to manualStart, and XML configuration wins when both exist. The configuration
 * goes into a SceneCommData and into per-scene NotifyFlags and ThemeManager entries. initPortal
 * then inflates the layout, creates the ChannelPagerController and starts a 10-second
 * self-rescheduling handler loop. Host lifecycle calls update lifeState and focusState, and the
 * loop reads them to decide whether to add page time.
 */
package com.qihoo360.videosdk.exportui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.control.NotifyFlags;
import com.qihoo360.videosdk.control.PageTimeReporter;
import com.qihoo360.videosdk.control.display.ThemeChangeListener;
import com.qihoo360.videosdk.control.display.ThemeManager;
import com.qihoo360.videosdk.export.support.LifeCycleInterface;
import com.qihoo360.videosdk.export.support.NewsExportArgsUtil;
import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.export.support.StartInterface;
import com.qihoo360.videosdk.page.portal.ChannelPagerController;
import com.qihoo360.videosdk.page.lifecycle.CacheListener;
import com.qihoo360.videosdk.page.lifecycle.ListenerRegistry;
import com.qihoo360.videosdk.page.lifecycle.PageLifecycleRegistry;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Each scene-keyed call made by this view (ThemeManager, NotifyFlags, PageLifecycleRegistry,
 * ListenerRegistry) uses the pair commData.scene and commData.subscene, so it only has effect once
 * a positive scene has been set.
 */
public class VideoEmbedPortalView extends LinearLayout implements ThemeChangeListener,
		LifeCycleInterface, StartInterface, CacheListener {

	/**
	 * Read once when the class loads, so later changes to VideoSDK's debug setting do not reach
	 * this field.
	 */
	private static final boolean debug = VideoSDK.isDebug();

	/**
	 * Holds the view only through a WeakReference, so queued messages do not keep the view
	 * reachable; after the view is collected, incoming messages are dropped at the null check.
	 */
	static class LoopHandler extends Handler {
		public static final int LOOP_CHECK_TIME = 10000;// 10秒

		public static final int MSG_ON_TIMER = 0;

		public static final int MSG_CHECK_MEDIA_UPDATE = 2;

		private final WeakReference<VideoEmbedPortalView> viewRef;

		public LoopHandler(VideoEmbedPortalView view) {
			viewRef = new WeakReference<VideoEmbedPortalView>(view);
		}

		@Override
		public void handleMessage(final Message msg) {
			VideoEmbedPortalView host = viewRef.get();
			if (host == null) {
				return;
			}
			switch (msg.what) {
			case MSG_ON_TIMER:
				// Clears any other pending tick first, so exactly one tick is queued after the
				// re-post below.
				removeMessages(MSG_ON_TIMER);
				host.onLoopTick();
				// Re-arms itself after every tick, so the loop runs until callOnDestroy removes
				// all messages from this handler.
				sendEmptyMessageDelayed(MSG_ON_TIMER, LOOP_CHECK_TIME);
				break;
			case MSG_CHECK_MEDIA_UPDATE:
				host.checkMediaUpdate(msg);
				break;
			}
		}
	}

	/**
	 * Tick count for this view only; onLoopTick uses it to dispatch the timer on every sixth tick.
	 */
	private int loopCounter = 0;

	private final LoopHandler loopHandler = new LoopHandler(this);

	/**
	 * Makes initPortal a one-shot, so repeated window attaches or a later manualStart cannot
	 * inflate the layout or register listeners twice.
	 */
	private boolean initialized = false;

	/**
	 * Set only when XML attributes supplied a scene greater than 0. It makes manualStart return at
	 * once and lets onAttachedToWindow start the portal.
	 */
	private boolean configured = false;

	/**
	 * The single scene description handed to ChannelPagerController, PageTimeReporter and every
	 * scene-keyed registry call in this view.
	 */
	private final SceneCommData commData = new SceneCommData();

	private String channel;

	/**
	 * Per instance. Set by attributes or manualStart and read by initPortal.
	 */
	private int sceneTheme;

	/**
	 * Title position applied by initPortal. Attributes default it to 100 when unset.
	 */
	private int sceneTitlePos;

	public VideoEmbedPortalView(final Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public VideoEmbedPortalView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);

		// Reads every supported attribute first, then recycles the TypedArray. A missing scene
		// reads as 0, which leaves the view unconfigured until manualStart.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewsSDKAttr);
		int scene = typedArray.getInteger(R.styleable.NewsSDKAttr_newssdk_scene, 0);
		int subscene = typedArray.getInteger(R.styleable.NewsSDKAttr_newssdk_subscene, 0);

		String channelName = typedArray.getString(R.styleable.NewsSDKAttr_newssdk_channel);
		int referScene = typedArray.getInteger(R.styleable.NewsSDKAttr_newssdk_refer_scene, 0);
		int referSubscene = typedArray.getInteger(R.styleable.NewsSDKAttr_newssdk_refer_subscene, 0);
		int sceneTitlePos = typedArray.getInteger(R.styleable.NewsSDKAttr_newssdk_scene_title_pos, 100);
		// -1 is the fallback when no theme attribute is set. It is still passed to ThemeManager
		// below.
		int sceneTheme = typedArray.getInt(R.styleable.NewsSDKAttr_newssdk_scene_theme, -1);
		boolean enablePullToRefresh = typedArray.getBoolean(R.styleable.NewsSDKAttr_newssdk_enable_pull_to_refresh, true);
		boolean enableInviewSearchbar = typedArray.getBoolean(R.styleable.NewsSDKAttr_newssdk_enable_inview_searchbar, false);
		boolean forceHideIgnoreButton = typedArray.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_hide_ignore_button, false);
		boolean forceJumpVideoDetail = typedArray.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_jump_video_detail, false);
		boolean forceShowOnTop = typedArray.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_show_on_top, false);
		boolean forceShowFullscreen = typedArray.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_show_fullscreen, false);
		boolean enableNoImageMode = typedArray.getBoolean(R.styleable.NewsSDKAttr_newssdk_enable_no_image_mode, false);
		int customViewWidth = typedArray.getInteger(R.styleable.NewsSDKAttr_newssdk_custom_view_width, 0);
		boolean forceIgnorePadding = typedArray.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_ignore_padding, false);
		String customStype = typedArray.getString(R.styleable.NewsSDKAttr_newssdk_custom_stype);
		typedArray.recycle();

		// With no positive scene nothing is stored, configured stays false, and the view is inert
		// on attach.
		if (scene > 0) {
			commData.scene = scene;
			commData.subscene = subscene;
			commData.referScene = referScene;
			commData.referSubscene = referSubscene;
			commData.enablePullToRefresh = enablePullToRefresh;
			commData.enableInviewSearchbar = enableInviewSearchbar;
			commData.customViewWidth = customViewWidth;
			commData.forceIgnorePadding = forceIgnorePadding;
			// A null or empty custom stype falls back to "portal"; manualStart applies the same
			// rule.
			if (TextUtils.isEmpty(customStype)) {
				commData.stype = "portal";
			} else {
				commData.stype = customStype;
			}
			this.channel = channelName;
			this.sceneTitlePos = sceneTitlePos;

			ThemeManager.setSceneThemeId(commData.scene, commData.subscene, sceneTheme);
			// Reads the theme back from ThemeManager instead of using the raw attribute, so the
			// field holds whatever ThemeManager keeps for this scene/subscene pair.
			this.sceneTheme = ThemeManager.getSceneTheme(commData.scene, commData.subscene);

			// These flags are stored per scene/subscene, so other views using the same pair share
			// them.
			NotifyFlags.setHideIgnoreButton(commData.scene, commData.subscene, forceHideIgnoreButton);
			NotifyFlags.setJumpVideoDetail(commData.scene, commData.subscene, forceJumpVideoDetail);
			NotifyFlags.setShowOnTop(commData.scene, commData.subscene, forceShowOnTop);
			NotifyFlags.setShowFullscreen(commData.scene, commData.subscene, forceShowFullscreen);
			NotifyFlags.setNoImageMode(commData.scene, commData.subscene, enableNoImageMode);

			configured = true;
		}
	}

	/**
	 * Repeats the two-argument constructor's attribute handling line for line; a change to either
	 * must be mirrored in the other.
	 */
	public VideoEmbedPortalView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.setOrientation(LinearLayout.VERTICAL);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewsSDKAttr);
		int scene = typedArray.getInteger(R.styleable.NewsSDKAttr_newssdk_scene, 0);
		int subscene = typedArray.getInteger(R.styleable.NewsSDKAttr_newssdk_subscene, 0);

		String channelName = typedArray.getString(R.styleable.NewsSDKAttr_newssdk_channel);
		int referScene = typedArray.getInteger(R.styleable.NewsSDKAttr_newssdk_refer_scene, 0);
		int referSubscene = typedArray.getInteger(R.styleable.NewsSDKAttr_newssdk_refer_subscene, 0);
		int sceneTitlePos = typedArray.getInteger(R.styleable.NewsSDKAttr_newssdk_scene_title_pos, 100);
		int sceneTheme = typedArray.getInt(R.styleable.NewsSDKAttr_newssdk_scene_theme, -1);
		boolean enablePullToRefresh = typedArray.getBoolean(R.styleable.NewsSDKAttr_newssdk_enable_pull_to_refresh, true);
		boolean enableInviewSearchbar = typedArray.getBoolean(R.styleable.NewsSDKAttr_newssdk_enable_inview_searchbar, false);
		boolean forceHideIgnoreButton = typedArray.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_hide_ignore_button, false);
		boolean forceJumpVideoDetail = typedArray.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_jump_video_detail, false);
		boolean forceShowOnTop = typedArray.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_show_on_top, false);
		boolean forceShowFullscreen = typedArray.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_show_fullscreen, false);
		boolean enableNoImageMode = typedArray.getBoolean(R.styleable.NewsSDKAttr_newssdk_enable_no_image_mode, false);
		int customViewWidth = typedArray.getInteger(R.styleable.NewsSDKAttr_newssdk_custom_view_width, 0);
		boolean forceIgnorePadding = typedArray.getBoolean(R.styleable.NewsSDKAttr_newssdk_force_ignore_padding, false);
		String customStype = typedArray.getString(R.styleable.NewsSDKAttr_newssdk_custom_stype);
		typedArray.recycle();

		if (scene > 0) {
			commData.scene = scene;
			commData.subscene = subscene;
			commData.referScene = referScene;
			commData.referSubscene = referSubscene;
			commData.enablePullToRefresh = enablePullToRefresh;
			commData.enableInviewSearchbar = enableInviewSearchbar;
			commData.customViewWidth = customViewWidth;
			commData.forceIgnorePadding = forceIgnorePadding;
			if (TextUtils.isEmpty(customStype)) {
				commData.stype = "portal";
			} else {
				commData.stype = customStype;
			}
			this.channel = channelName;
			this.sceneTitlePos = sceneTitlePos;

			ThemeManager.setSceneThemeId(commData.scene, commData.subscene, sceneTheme);
			this.sceneTheme = ThemeManager.getSceneTheme(commData.scene, commData.subscene);

			NotifyFlags.setHideIgnoreButton(commData.scene, commData.subscene, forceHideIgnoreButton);
			NotifyFlags.setJumpVideoDetail(commData.scene, commData.subscene, forceJumpVideoDetail);
			NotifyFlags.setShowOnTop(commData.scene, commData.subscene, forceShowOnTop);
			NotifyFlags.setShowFullscreen(commData.scene, commData.subscene, forceShowFullscreen);
			NotifyFlags.setNoImageMode(commData.scene, commData.subscene, enableNoImageMode);

			configured = true;
		}
	}

	private void initPortal() {
		// Needs a positive scene. initialized is set before any work, so a re-entrant call returns
		// early.
		if (initialized || commData.scene <= 0) {
			return;
		}
		initialized = true;

		// The first tick comes 10 seconds after init, and after that the handler keeps
		// rescheduling itself.
		loopHandler.sendEmptyMessageDelayed(LoopHandler.MSG_ON_TIMER, LoopHandler.LOOP_CHECK_TIME);
		ListenerRegistry.register(commData.scene, commData.subscene, this);
		ThemeManager.registerSceneThemeChange(commData.scene, commData.subscene, this);

		// Inflates with this view as the parent before the controller is built around it, so the
		// controller is created after the layout is in place.
		this.inflate(getContext(), R.layout.videosdk_page_news_portal_view, this);
		pageController = new ChannelPagerController(this, commData);
		// Applies the title position stored earlier by the constructor, manualStart or
		// changeSceneTitlePos.
		pageController.setTitleHeight(sceneTitlePos);
		this.setOrientation(LinearLayout.VERTICAL);
		// Must follow the controller's creation because initTheme dereferences pageController.
		initTheme(sceneTheme);
	}

	@Override
	public void addOnChannelTop(String channel, Bundle bundle) {
		// Pulls the initial template list string out of the Bundle and passes it to the String
		// overload.
		addOnChannelTop(channel, NewsExportArgsUtil.fetchInitialTemplateList(bundle));
	}

	@Override
	public void addOnChannelTop(String channel, String viewDatas) {
	}

	@Override
	public void addOnTop(final Bundle bundle) {
		addOnTop(NewsExportArgsUtil.fetchInitialTemplateList(bundle));
	}

	@Override
	public void addOnTop(String viewDatas) {
		// Uses the channel taken from XML or the Bundle, which can be null if neither set it.
		addOnChannelTop(this.channel, viewDatas);
	}

	@Override
	public boolean callOnBackPressed() {
		// The result is whatever the registry returns for this scene/subscene pair.
		return PageLifecycleRegistry.dispatchBackPressed(commData.scene, commData.subscene);
	}

	public boolean canJumpToChannel(String channel) {
		return false;
	}

	@Override
	public void changeSceneTheme(int sceneTheme) {
		// Negative ids are ignored. The sceneTheme field is not updated here; only ThemeManager's
		// entry changes.
		if (sceneTheme >= 0) {
			ThemeManager.setSceneThemeId(commData.scene, commData.subscene, sceneTheme);
		}
	}
	
	@Override
	public void changeSceneTitlePos(int sceneTitlePos) {
		// Before initPortal the position is kept for it to apply.
		this.sceneTitlePos = sceneTitlePos;
		if (this.pageController != null) {
			this.pageController.setTitleHeight(sceneTitlePos);
		}
	}

	@Override
	public void changeStype(String stype) {
		// Writes straight into the shared commData and accepts null or empty values without the
		// "portal" fallback.
		commData.stype = stype;
	}

	@Override
	public void enableNoImageMode(boolean enableNoImageMode) {
		NotifyFlags.setNoImageMode(commData.scene, commData.subscene, enableNoImageMode);
	}

	@Override
	public void forceHideIgnoreButton(boolean forceHideIgnoreButton) {
		NotifyFlags.setHideIgnoreButton(commData.scene, commData.subscene, forceHideIgnoreButton);
	}

	@Override
	public void forceJumpVideoDetail(boolean forceJumpVideoDetail) {
		NotifyFlags.setJumpVideoDetail(commData.scene, commData.subscene, forceJumpVideoDetail);
	}

	@Override
	public void forceShowFullscreen(boolean forceShowFullscreen) {
		NotifyFlags.setShowFullscreen(commData.scene, commData.subscene, forceShowFullscreen);
	}

	@Override
	public void forceShowOnTop(boolean forceShowOnTop) {
		NotifyFlags.setShowOnTop(commData.scene, commData.subscene, forceShowOnTop);
	}

	/**
	 * Callers receive null from this implementation.
	 */
	@Override
	public List<String> getViewDatas() {
		return null;
	}

	/**
	 * Precondition: initPortal must have run, otherwise pageController is null.
	 */
	public void initTheme(int sceneTheme) {
		pageController.onThemeChanged(sceneTheme);
	}

	/**
	 * Only channel reaches the controller; needFresh is not passed on. Requires an initialized
	 * controller.
	 */
	public void jumpToChannelInner(String channel, boolean needFresh) {
		pageController.switchAndRefresh(channel);
	}

	public void jumpToChannelTop(String channel, boolean needFresh) {
		if (debug) {
			new StringBuilder("jumpToChannelTop channel:").append(channel).append(" needRefresh:").append(needFresh);
		}
		// Requires an initialized controller.
		pageController.selectChannelByKey(channel);
	}

	/**
	 * Only needFresh reaches the controller here, as the page visibility argument.
	 */
	public void jumpToTop(boolean needFresh) {
		pageController.setPageVisible(needFresh);
	}

	/**
	 * Passes both the channel and the refresh flag on to the controller.
	 */
	public void jumpToTopInner(String channel, boolean needFresh) {
		pageController.onChannelChanged(channel, needFresh);
	}

	@Override
	public void manualStart(final Bundle bundle) {
		if (configured) {
			// 免配置优先
			return;
		}
		// Values come from the bundle in place of the XML attributes. These fields and
		// NotifyFlags are set before initPortal, which reads them.
		commData.scene = NewsExportArgsUtil.fetchScene(bundle);
		commData.subscene = NewsExportArgsUtil.fetchSubscene(bundle);
		commData.referScene = NewsExportArgsUtil.fetchReferScene(bundle);
		commData.referSubscene = NewsExportArgsUtil.fetchReferSubscene(bundle);
		commData.enablePullToRefresh = NewsExportArgsUtil.fetchEnablePullToRefresh(bundle);
		commData.enableInviewSearchbar = NewsExportArgsUtil.fetchEnableInviewSearchbar(bundle);
		commData.customViewWidth = NewsExportArgsUtil.fetchCustomViewWidth(bundle);
		commData.forceIgnorePadding = NewsExportArgsUtil.fetchForceIgnorePadding(bundle);
		// Falls back to "portal" for a null or empty stype, as the constructors do.
		String stype = NewsExportArgsUtil.fetchCustomStype(bundle);
		if (TextUtils.isEmpty(stype)) {
			commData.stype = "portal";
		} else {
			commData.stype = stype;
		}

		this.channel = NewsExportArgsUtil.fetchChannel(bundle);
		this.sceneTitlePos = NewsExportArgsUtil.fetchSceneTitlePos(bundle);

		int sceneTheme = NewsExportArgsUtil.fetchSceneTheme(bundle);
		ThemeManager.setSceneThemeId(commData.scene, commData.subscene, sceneTheme);
		// The field takes ThemeManager's stored theme for the pair, not the raw bundle value.
		this.sceneTheme = ThemeManager.getSceneTheme(commData.scene, commData.subscene);

		NotifyFlags.setHideIgnoreButton(commData.scene, commData.subscene, NewsExportArgsUtil.fetchForceHideIgnoreButton(bundle));
		NotifyFlags.setJumpVideoDetail(commData.scene, commData.subscene, NewsExportArgsUtil.fetchForceJumpVideoDetail(bundle));
		NotifyFlags.setShowOnTop(commData.scene, commData.subscene, NewsExportArgsUtil.fetchForceShowOnTop(bundle));
		NotifyFlags.setShowFullscreen(commData.scene, commData.subscene, NewsExportArgsUtil.fetchForceShowFullscreen(bundle));
		NotifyFlags.setNoImageMode(commData.scene, commData.subscene, NewsExportArgsUtil.fetchEnableNoImageMode(bundle));

		// Initializes at once rather than waiting for attach. If the bundle gave no positive
		// scene, initPortal returns and the view stays empty.
		initPortal();
		// Passes the bundle's initial template list to the channel read from the bundle above.
		addOnChannelTop(this.channel, NewsExportArgsUtil.fetchInitialTemplateList(bundle));

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only XML-configured views start here; Bundle-configured views started in manualStart.
		// Re-attaching is harmless because initPortal runs once.
		if (configured) {
			initPortal();
		}
	}

	@Override
	public void onThemeChanged(int scene, int sceneTheme) {
		// Called through the ThemeManager registration made in initPortal; only the theme value is
		// used.
		pageController.applyThemeAndScroll(sceneTheme);
	}
	
	private ChannelPagerController pageController;

	/**
	 * 0 until a lifecycle call; then 1 for create or new intent, 2 for paused, 3 for resumed, 4
	 * for destroyed. onLoopTick skips page time in states 2 and 4.
	 */
	private int lifeState = 0;
	/**
	 * 0 means focused and 1 means unfocused. It only matters to onLoopTick when
	 * VideoSDK.isSupportFocus() is true.
	 */
	private int focusState = 0;

	@Override
	public void callOnCreate() {
		lifeState = 1;
	}

	@Override
	public void callOnNewIntent() {
		lifeState = 1;
	}

	@Override
	public void callOnPause() {
		lifeState = 2;
		PageLifecycleRegistry.dispatchPause(commData.scene, commData.subscene);
	}

	@Override
	public void callOnResume() {
		lifeState = 3;
		PageLifecycleRegistry.dispatchResume(commData.scene, commData.subscene);
	}

	@Override
	public void callOnDestroy() {
		lifeState = 4;
		// Passing null clears every pending message and callback, which stops the tick loop for
		// good.
		loopHandler.removeCallbacksAndMessages(null);
		PageLifecycleRegistry.dispatchDestroy(commData.scene, commData.subscene);
		// Resets reported page time for this scene after destroy is dispatched.
		PageTimeReporter.reset(commData, 0);
	}

	@Override
	public void callOnFocus(boolean hasFocus) {
		if (hasFocus) {
			focusState = 0;
		} else {
			focusState = 1;
		}
		// Focus is forwarded to page listeners regardless of VideoSDK.isSupportFocus().
		PageLifecycleRegistry.dispatchFocus(commData.scene, commData.subscene, hasFocus);
	}

	private void checkMediaUpdate(Message msg) {

	}

	/**
	 * Runs once per 10-second tick. loopCounter belongs to this instance and advances on each of
	 * its ticks.
	 */
	private void onLoopTick() {
		// Post-increment, so the first tick sees 0. Across seven ticks, counters 0 and 6 dispatch
		// the timer.
		int counter = loopCounter++;

		// The first tick uses counter 0. This dispatches the timer every sixth tick of this view,
		// i.e. every 60 seconds. It runs before the paused/destroyed check, so it also fires while
		// paused.
		if (counter % 6 == 0) {
			PageLifecycleRegistry.dispatchTimer(commData.scene, commData.subscene);
		}
		// Example: with focus support on, resumed (3) but unfocused (1), the tick returns here and
		// no time is added.
		if (lifeState == 2 || lifeState == 4 || (VideoSDK.isSupportFocus() && focusState == 1)) {
			return;
		}
		// Adds 10 for each counted tick, which matches the 10000 ms interval when read as seconds.
		PageTimeReporter.addPageTime(commData, 0, 10);
	}
}
