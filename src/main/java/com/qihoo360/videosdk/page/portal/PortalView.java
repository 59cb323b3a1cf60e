/*
 * Shows one channel's feed as a pull-to-refresh list with a loading spinner, a network-error panel
 * and a pop-up banner that reports how many items arrived. The host must call start before
 * anything else, since start builds the views and registers this view for lifecycle, tab, theme
 * and removal callbacks. Each load (initial, pull refresh or next page) asks PolicyScheduler for
 * data and also posts a 6 s timeout message. Results pass through ChannelListCache before reaching
 * the adapter, all on the handler. SceneChannelStatus keeps per-channel timestamps that decide
 * whether to reuse the cache, reset it or auto-refresh.
 */
package com.qihoo360.videosdk.page.portal;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.control.SessionReporter;
import com.qihoo360.videosdk.control.display.DisplayState;
import com.qihoo360.videosdk.control.display.ThemeChangeListener;
import com.qihoo360.videosdk.control.display.ThemeManager;
import com.qihoo360.videosdk.control.policy.PolicyScheduler;
import com.qihoo360.videosdk.data.SceneReporter;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.page.adapter.PageListAdapter;
import com.qihoo360.videosdk.page.lifecycle.ChannelListCache;
import com.qihoo360.videosdk.page.lifecycle.ItemRemovable;
import com.qihoo360.videosdk.page.lifecycle.LifecycleListener;
import com.qihoo360.videosdk.page.lifecycle.PageLifecycleRegistry;
import com.qihoo360.videosdk.page.lifecycle.TabSelectionDispatcher;
import com.qihoo360.videosdk.page.lifecycle.TemplateCache;
import com.qihoo360.videosdk.status.SceneChannelStatus;
import com.qihoo360.videosdk.cache.key.CacheKeyBuilder;
import com.qihoo360.videosdk.ui.common.LoadingView;
import com.qihoo360.videosdk.ui.common.RefreshListView;
import com.qihoo360.videosdk.util.BitmapUtil;
import com.qihoo360.videosdk.util.ChannelKeyUtils;
import com.qihoo360.videosdk.util.DisplayUtils;
import com.qihoo360.videosdk.util.NetworkUtil;
import com.qihoo360.videosdk.view.ContainerFactory;
import com.qihoo360.videosdk.view.navigation.Navigator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PortalView extends LinearLayout implements View.OnClickListener, ThemeChangeListener,
        TemplateCache.TemplateRemoveListener, ItemRemovable, LifecycleListener {

    /**
     * Read once when the class loads, so later changes to the SDK debug flag are not seen here.
     */
    private static final boolean debugEnabled = VideoSDK.isDebug();
    /**
     * Channel key this view shows; it is used with sceneData's scene and subscene to build every
     * cache and status key.
     */
    protected String channel;
    protected PageListAdapter adapter;

    /**
     * Last tab passed to onTabSelected; onResume checks auto-refresh only while this equals
     * channel.
     */
    protected String selectedTab;

    /**
     * Every delayed step below goes through this one handler, so removeMessages on it cancels
     * pending work of that type.
     */
    private final PortalHandler handler = new PortalHandler(this);
    private static final int MSG_LOAD_RESULT = 0;
    /**
     * Timeout for a load; it is posted TIMER_TIME_OUT ms after a request starts and removed when a
     * result is handled in time.
     */
    private static final int MSG_TIMER = 1;
    private static final int MSG_HIDE_POP = 2;
    private static final int MSG_SHOW_POP = 3;
    private static final int MSG_TAB_REFRESH = 4;
    private static final int MSG_EMPTY_REPORT = 6;
    private static final int MSG_REFRESH_HIDE = 7;

    private static final long TIMER_TIME_OUT = 6000;

    /**
     * Load types go into Message.arg1 and decide how results and timeouts are handled.
     */
    private static final int LOAD_TYPE_INIT = 0;
    private static final int LOAD_TYPE_REFRESH = 1;
    private static final int LOAD_TYPE_NEXTPAGE = 2;

    protected RefreshListView listView;

    /**
     * Banner that shows the new-item count or an error text; it hides itself 1 s after being
     * shown.
     */
    private RelativeLayout popLayout;
    private TextView popText;
    /**
     * 上次滑动的时间
     */
    private long lastScrollTime;

    private View netErrorView;
    private LoadingView loadingView;
    // 使用视频分割线的频道
    private List<String> videoChannels = new ArrayList<String>();
    /**
     * Scene, subscene and feature switches for this page; they must be set before start, which
     * reads them.
     */
    protected SceneCommData sceneData = new SceneCommData();

    public PortalView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        lastScrollTime = System.currentTimeMillis();
    }

    public PortalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        lastScrollTime = System.currentTimeMillis();
    }

    public PortalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        lastScrollTime = System.currentTimeMillis();
    }

    /**
     * Adds a 40 dp search header above the list, with a pill-shaped, partly transparent background
     * of 15 dp corner radius; tapping it opens the search page and reports the click with
     * "&where=top".
     */
    private void setupSearchBar() {
        listView.setHeaderDividersEnabled(true);
        RelativeLayout searchbar = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.videosdk_layout_secord_level_search,
                null);
        LinearLayout searchbarParent = (LinearLayout) searchbar.findViewById(R.id.search_parent);
        TextView mContentText = (TextView) searchbar.findViewById(R.id.search_text);
        // While a theme change is in progress, the text shows DisplayState.backgroundPath when
        // that value is non-empty.
        if (DisplayState.isThemeChanging && !TextUtils.isEmpty(DisplayState.backgroundPath)) {
            mContentText.setText(DisplayState.backgroundPath);
        }
        searchbarParent.setBackgroundDrawable(BitmapUtil.createRoundRect(getContext(), DisplayUtils.dip2px(getContext(), 15.0f), 0,
                Color.parseColor("#cdf5f5f3"), false));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(getContext(), 40.0f));
        searchbar.setLayoutParams(params);
        listView.addTopHeader(searchbar);
        searchbarParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openSearchPage(getContext(), sceneData);
                SceneReporter.reportClickData(getContext(), sceneData, "opensearch", "&where=top");
            }
        });
    }

    /**
     * Runs all messages of the view on the looper of the thread that built it; the view is held
     * weakly, so messages that arrive after it is collected are dropped.
     */
    static class PortalHandler extends Handler {
        private final WeakReference<PortalView> ownerRef;

        public PortalHandler(PortalView owner) {
            ownerRef = new WeakReference<PortalView>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            PortalView owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_RESULT:
                    // A result arrived before the timeout, so the pending timeout must not also
                    // fire and show an error.
                    removeMessages(MSG_TIMER);
                    owner.handleLoadResult(msg);
                    break;
                case MSG_TIMER:
                    owner.handleRefreshMessage(msg);
                    break;
                case MSG_REFRESH_HIDE:
                    // An empty refresh shows its text only if the timeout is still pending; this
                    // consumes the timeout so only one message appears per refresh.
                    if (hasMessages(MSG_TIMER)) {
                        removeMessages(MSG_TIMER);
                        owner.handlePopMessage(msg);
                    }

                    break;
                case MSG_HIDE_POP:
                    owner.hidePopText();
                    removeMessages(MSG_HIDE_POP);
                    break;
                case MSG_SHOW_POP:
                    owner.showPopText(null, msg.arg1);
                    removeMessages(MSG_SHOW_POP);
                    break;
                case MSG_TAB_REFRESH:
                    owner.refreshFromTop();
                    removeMessages(MSG_TAB_REFRESH);
                    break;
                case MSG_EMPTY_REPORT:
                    owner.reportChannelView();
                    removeMessages(MSG_EMPTY_REPORT);
                    break;
                default:
                    break;
            }
        }
    }

    // 加载完更新
    private Message generateLoadResultMessage(List<BaseTemplate> items, int loadType, int newCount) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_LOAD_RESULT;
        msg.obj = items;
        msg.arg1 = loadType;
        msg.arg2 = newCount;
        return msg;
    }

    // 加载更新过程中的浮层
    private Message generateLoadingMessage(int loadType) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_TIMER;
        msg.arg1 = loadType;
        return msg;
    }

    /**
     * Finds the newest and oldest card show times in the current list and sends them with the
     * request so the server can return newer or older items. For example, show times 300, 100, 0,
     * 500 give lastNetTime 500 and oldestNetTime 100, since a zero time never lowers the oldest.
     * If the first card's time is 0, both stay 0 and the next card sets them again.
     */
    private void loadData(final int loadType) {
        long lastNetTime = 0, oldestNetTime = 0;
        Message timerMsg = generateLoadingMessage(loadType);
        // Posted before the request so a request that never answers still ends in an error state
        // after 6 s.
        handler.sendMessageDelayed(timerMsg, TIMER_TIME_OUT);

        List<BaseTemplate> items = this.adapter.getItems();
        if (items != null && items.size() > 0) {
            for (BaseTemplate bt : items) {
                if (bt == null || !(bt instanceof CardTemplate)) {
                    continue;
                }
                CardTemplate cardTemplate = (CardTemplate) bt;
                if (lastNetTime == 0 && oldestNetTime == 0) {
                    lastNetTime = cardTemplate.showTime;
                    oldestNetTime = cardTemplate.showTime;
                }
                if (lastNetTime < cardTemplate.showTime) {
                    lastNetTime = cardTemplate.showTime;
                }
                if (oldestNetTime > cardTemplate.showTime && cardTemplate.showTime > 0) {
                    oldestNetTime = cardTemplate.showTime;
                }
            }
        }

        PolicyScheduler.request(getContext(), sceneData, loadType, this.channel, lastNetTime, oldestNetTime,
                new PolicyScheduler.Callback() {
                    @Override
                    public void onResponse(List<BaseTemplate> items) {
                        List<BaseTemplate> templates = items;
                        // newCount below is taken from the same list after this call, so it counts
                        // the items that remain.
                        ContainerFactory.removeUnsupported(templates);
                        int newCount = items != null ? items.size() : 0;
                        Message msg = null;
                        if (templates != null && templates.size() > 0) {
                            msg = generateLoadResultMessage(templates, loadType, newCount);
                            // 距离请求至少间隔1秒再显示结果
                            long rt = System.currentTimeMillis() - items.get(0).requestTime;
                            long WAIT_TIME_MIN = 1000;
                            if (rt < WAIT_TIME_MIN) {
                                handler.sendMessageDelayed(msg, WAIT_TIME_MIN - rt);
                            } else {
                                handler.sendMessage(msg);
                            }
                        } else {
                            // 如果服务器没有新的，则显示刷新失败，或者网络异常，retry显示
                            if (loadType == LOAD_TYPE_REFRESH) {
                                msg = handler.obtainMessage();
                                if (!NetworkUtil.isConnected(getContext())) {
                                    msg.obj = getResources().getString(R.string.news_portal_title_bar_pop_text_time_out);
                                } else {
                                    msg.obj = getResources().getString(R.string.news_portal_title_bar_pop_text_no_more);
                                }
                                msg.what = MSG_REFRESH_HIDE;
                                msg.arg1 = loadType;
                                handler.sendMessageDelayed(msg, 1000);
                            } else if (loadType == LOAD_TYPE_INIT) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<BaseTemplate> items = ChannelListCache.loadInitChannelList(sceneData.scene, sceneData.subscene, channel);
                                        if (items != null && items.size() > 0) {
                                            // Cached data replaces the load, so the pending
                                            // timeout is removed to keep the error panel hidden.
                                            if (handler.hasMessages(MSG_TIMER)) {
                                                handler.removeMessages(MSG_TIMER);
                                            }
                                            adapter.setItems(items);
                                            adapter.notifyDataSetChanged();
                                            listView.setVisibility(VISIBLE);
                                            loadingView.stopLoading();
                                            loadingView.setVisibility(GONE);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Merges a load result into the channel cache and shows it on the main list; only initial and
     * refresh loads show the count banner, and next-page loads only reset the footer.
     */
    private void handleLoadResult(Message msg) {
        if (msg != null && msg.obj != null) {
            List<BaseTemplate> items = (List<BaseTemplate>) msg.obj;
            int loadType = msg.arg1;
            int newCount = msg.arg2;
            if (loadType == LOAD_TYPE_INIT || loadType == LOAD_TYPE_REFRESH) {
                long now = System.currentTimeMillis();
                String key = CacheKeyBuilder.build(sceneData.scene, sceneData.subscene, channel);
                // If the channel's stored time is over 2 hours away from now, the cache is treated
                // as stale; with 5 or more fresh items it is reset, and with fewer it is trimmed
                // so some old items stay.
                if (Math.abs(now - SceneChannelStatus.getTime(getContext(), key)) > 2 * 60 * 60 * 1000) {
                    // 缓存已过期时，根据返回条数决定缓存方式
                    if (items.size() >= 5) {
                        ChannelListCache.resetChannelCache(sceneData.scene, sceneData.subscene, channel);
                    } else {
                        ChannelListCache.trimChannelCache(sceneData.scene, sceneData.subscene, channel);
                    }
                }
            }
            // The adapter always gets the merged list returned by the cache, not the raw response.
            items = ChannelListCache.updateChannelList(sceneData.scene, sceneData.subscene, channel, loadType, items);
            if (loadType == LOAD_TYPE_INIT) {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                listView.setVisibility(VISIBLE);
                loadingView.stopLoading();
                loadingView.setVisibility(GONE);
                if (netErrorView != null) {
                    netErrorView.setVisibility(GONE);
                }
                // Drops any banner still waiting so only the count of this load is shown.
                handler.removeMessages(MSG_SHOW_POP);
                Message msgPop = Message.obtain();
                msgPop.what = MSG_SHOW_POP;
                msgPop.arg1 = newCount;
                handler.sendMessage(msgPop);
                // 低版本上延迟重新布局一次
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestLayout();
                        }
                    }, 10);
                }

            } else if (loadType == LOAD_TYPE_REFRESH) {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                handler.removeMessages(MSG_SHOW_POP);
                Message msgPop = Message.obtain();
                msgPop.what = MSG_SHOW_POP;
                msgPop.arg1 = newCount;
                handler.sendMessage(msgPop);
            } else if (loadType == LOAD_TYPE_NEXTPAGE) {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                listView.setFooterState(1);
            }
            if (loadType == LOAD_TYPE_REFRESH) {
                // After a refresh, a pending channel view is reported 200 ms later through
                // SessionReporter.
                handler.sendEmptyMessageDelayed(MSG_EMPTY_REPORT, 200);
            }
        }
    }

    /**
     * Entry point when the tab becomes visible; onTabSelected calls it for this channel.
     */
    public void show() {
        if (debugEnabled) {
            new StringBuilder("show channel =").append(this.channel);
        }
        refreshIfStale();
    }

    /**
     * Within 2 hours of the last show, a non-empty cache is displayed with no network call;
     * otherwise an initial load starts with the spinner shown. In both cases the channel time is
     * then set to now, so the 2-hour window counts from the latest show.
     */
    private void refreshIfStale() {
        long now = System.currentTimeMillis();
        String key = CacheKeyBuilder.build(sceneData.scene, sceneData.subscene, channel);
        if (Math.abs(now - SceneChannelStatus.getTime(getContext(), key)) < 2 * 60 * 60 * 1000) {
            List<BaseTemplate> items = ChannelListCache.loadInitChannelList(sceneData.scene, sceneData.subscene, channel);
            if (items != null && items.size() > 0) {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                listView.setVisibility(VISIBLE);
                loadingView.stopLoading();
                loadingView.setVisibility(GONE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestLayout();
                        }
                    }, 10);
                }
            } else {
                loadData(LOAD_TYPE_INIT);
                loadingView.startLoading();
                loadingView.setVisibility(VISIBLE);
                if (netErrorView != null) {
                    netErrorView.setVisibility(GONE);
                }
                // Records when this network load started; checkAutoRefresh skips auto-refresh for
                // 1 minute after it so two loads do not overlap.
                SceneChannelStatus.setFirstTime(getContext(), key, now);
                SceneReporter.reportClickData(getContext(), sceneData, "auto_refresh", null);
            }
        } else {
            loadData(LOAD_TYPE_INIT);
            loadingView.startLoading();
            loadingView.setVisibility(VISIBLE);
            if (netErrorView != null) {
                netErrorView.setVisibility(GONE);
            }
            SceneChannelStatus.setFirstTime(getContext(), key, now);
            SceneReporter.reportClickData(getContext(), sceneData, "auto_refresh", null);
        }
        SceneChannelStatus.setTime(getContext(), key, now);
        checkAutoRefresh();
    }

    private void handlePopMessage(Message msg) {
        // A null obj makes showPopText fall back to the no-more text.
        String message = (msg.obj != null) ? (String) msg.obj : null;
        showPopText(message, 0);
    }

    private void refreshFromTop() {
        jump2TopAndRefresh();
    }

    /**
     * Timeout action chosen by the load type that set it: a refresh shows the timeout banner, an
     * initial load shows the error panel, and a next-page load sets footer state 2.
     */
    private void handleRefreshMessage(Message msg) {
        if (msg != null) {
            if (msg.arg1 == LOAD_TYPE_REFRESH) {
                showPopText(null, -1);
            } else if (msg.arg1 == LOAD_TYPE_INIT) {
                showNetError();
            } else {
                listView.setFooterState(2);
            }
        }
    }

    private void reportChannelView() {
        SessionReporter.notifyPending(getContext(), sceneData.scene, sceneData.subscene, channel);
    }

    /**
     * Minimum gap between automatic refreshes of one channel.
     */
    private static final long AUTO_REFRESH_TIME_MIN = 2 * 60 * 60 * 1000; // 2hour
    /**
     * Quiet period after a network initial load during which no automatic refresh starts.
     */
    private static final long AUTO_REFRESH_CONTROL_TIME_MIN = 60 * 1000; // 1min

    /**
     * Schedules a scroll-to-top refresh when the last recorded refresh is over 2 hours old and the
     * last initial load is over 1 minute old. For example, after a stale show refreshIfStale has
     * just set the first-request time to now, so firstReqDeltaTime is 0 and no extra refresh is
     * added.
     */
    private void checkAutoRefresh() {
        String key = CacheKeyBuilder.build(sceneData.scene, sceneData.subscene, channel);
        long time = System.currentTimeMillis();
        long lastRefreshTime = SceneChannelStatus.getRefreshTime(getContext(), key);
        long lastFirstNetReqTime = SceneChannelStatus.getFirstTime(getContext(), key);
        long autoRefreshDeltaTime = Math.abs(time - lastRefreshTime);
        long firstReqDeltaTime = Math.abs(time - lastFirstNetReqTime);
        if (debugEnabled) {
            new StringBuilder("autoRefreshCheck").append(" now:").append(time).append(" lastRefreshTime:").append(lastRefreshTime)
                    .append(" lastFirstNetReqTime:").append(lastFirstNetReqTime).append(" autoRefreshDeltaTime:").append(autoRefreshDeltaTime)
                    .append(" firstReqDeltaTime:").append(firstReqDeltaTime);
        }
        // 第一次进来不自动刷新，只记录刷新时间
        if (lastRefreshTime == 0) {
            // With no refresh time stored yet, this call only stores one, so the first visit never
            // triggers an automatic refresh.
            SceneChannelStatus.setRefreshTime(getContext(), key, time);
        } else if (autoRefreshDeltaTime > AUTO_REFRESH_TIME_MIN && firstReqDeltaTime > AUTO_REFRESH_CONTROL_TIME_MIN) {
            // The refresh runs 1 s later through MSG_TAB_REFRESH and jump2TopAndRefresh, which
            // starts the list's own pull-refresh.
            handler.sendEmptyMessageDelayed(MSG_TAB_REFRESH, 1000);
            SceneChannelStatus.setRefreshTime(getContext(), key, time);
            SceneReporter.reportClickData(getContext(), sceneData, "auto_refresh", null);
        }
    }

    /**
     * Slides the banner up by its own height over 300 ms, then sets it GONE and resets the list
     * header.
     */
    private void hidePopText() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        popLayout.startAnimation(animation);
        // Visibility changes at once; the running animation still draws the slide.
        popLayout.setVisibility(GONE);
        listView.resetHeader();
    }

    /**
     * The error panel is inflated from its stub on first use and reused after that; this view
     * handles its clicks as a retry.
     */
    private void showNetError() {
        if (netErrorView == null) {
            ViewStub vs = (ViewStub) findViewById(R.id.vs_net_error);
            netErrorView = vs.inflate();
            netErrorView.setVisibility(VISIBLE);
            netErrorView.setOnClickListener(this);
        } else {
            netErrorView.setVisibility(VISIBLE);
        }
        listView.setVisibility(GONE);
        loadingView.stopLoading();
        loadingView.setVisibility(GONE);
    }

    @Override
    public void onFocus(boolean focus) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // channel is dereferenced directly, so this call expects channel to be set.
        if (channel.equals(selectedTab)) {
            checkAutoRefresh();
        }
    }

    @Override
    public void onTabSelected(int index, String tab) {
        selectedTab = tab;
        // Every registered page receives tab changes; only the page whose channel matches reacts.
        if (!TextUtils.isEmpty(channel) && channel.equals(tab)) {
            show();
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Applies the scene's current theme through the same path used for later theme changes.
     */
    private void applyTheme() {
        onThemeChanged(ThemeManager.getSceneThemeId(sceneData.scene, sceneData.subscene), ThemeManager.getSceneTheme(sceneData.scene,
                sceneData.subscene));
    }

    @Override
    public void onThemeChanged(int themeId, int themeRes) {
        if (debugEnabled) {
            new StringBuilder("channel ").append(channel).append(" theme chanege");
        }
        // Reads divider, banner and background colours from the theme array and recycles it before
        // use; the given defaults apply when an attribute is missing.
        TypedArray a = getResources().obtainTypedArray(themeRes);
        Drawable mDivider = a.getDrawable(R.styleable.NewsSDKTheme_newssdk_listview_divider);
        Drawable videoDivider = a.getDrawable(R.styleable.NewsSDKTheme_newssdk_listview_divider_video);
        int color = a.getColor(R.styleable.NewsSDKTheme_newssdk_tip_font_color, 0x00278fd6);
        int bgColor = a.getColor(R.styleable.NewsSDKTheme_newssdk_tip_bg_color, 0x00d4eaf5);
        int portalColor = a.getColor(R.styleable.NewsSDKTheme_newssdk_portal_bg_color, 0xfff5f5f5);
        a.recycle();
        // 视频类频道使用单独的分割线
        if (!videoChannels.contains(channel)) {
            listView.setDivider(mDivider);
            listView.setDividerHeight(DisplayUtils.dip2px(getContext(), 0.5f));
        } else {
            listView.setDivider(videoDivider);
        }
        popText.setTextColor(color);
        popLayout.setBackgroundColor(bgColor);
        setBackgroundColor(portalColor);
        // Redraws the items so adapter views pick up the new theme.
        adapter.notifyDataSetChanged();
    }

    /**
     * Registers this view for lifecycle, removal, tab and theme callbacks and resets the channel
     * cache before any checks. Views, adapter and listeners are created only when the scene is
     * positive and the channel is non-empty, and the other methods that touch listView or adapter
     * depend on that.
     */
    public void start() {
        if (debugEnabled) {
            new StringBuilder("start channel=").append(channel);
        }
        PageLifecycleRegistry.register(sceneData.scene, sceneData.subscene, ChannelKeyUtils.getKey(channel), this);
        ChannelListCache.resetChannelCache(sceneData.scene, sceneData.subscene, channel);
        TemplateCache.registerRemoveListener(sceneData.scene, sceneData.subscene, channel, this);
        TabSelectionDispatcher.registerTabListener(sceneData.scene, sceneData.subscene, ChannelKeyUtils.getKey(channel), this);
        ThemeManager.registerSceneThemeChangeByChannel(sceneData.scene, sceneData.subscene, channel, this);
        if (sceneData.scene <= 0 || TextUtils.isEmpty(channel)) {
            return;
        } else {
            videoChannels.add("duanzi");
            videoChannels.add("pic");
            videoChannels.add("beauty");
            videoChannels.add("video");
            videoChannels.add("photoGallery");

            inflate(getContext(), R.layout.videosdk_layout_listview, this);
            listView = (RefreshListView) findViewById(R.id.lv_portal_fragment);
            listView.setSceneData(sceneData, channel);
            adapter = new PageListAdapter(getContext());
            loadingView = (LoadingView) findViewById(R.id.news_listview_loading);
            popText = (TextView) findViewById(R.id.news_portal_pop_text);
            popLayout = (RelativeLayout) findViewById(R.id.news_portal_pop_text_parent);
            listView.setAdapter(adapter);
            // Runs after listView, popText, popLayout and adapter are set, because onThemeChanged
            // uses all of them.
            applyTheme();
            loadingView.setVisibility(VISIBLE);
            if (netErrorView != null) {
                netErrorView.setVisibility(GONE);
            }

            if (!sceneData.enablePullToRefresh) {
                listView.setPullRefreshEnable(false);
            }
            listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData(LOAD_TYPE_REFRESH);
                    SceneReporter.reportClickData(getContext(), sceneData, "refresh_pull", "&channel=" + PortalView.this.channel);
                }
            });

            listView.setOnLoadNextPageListener(new RefreshListView.OnLoadNextPageListener() {
                @Override
                public void onLoadNextPage() {
                    loadData(LOAD_TYPE_NEXTPAGE);
                    SceneReporter.reportClickData(getContext(), sceneData, "refresh_slip", "&channel=" + PortalView.this.channel);
                }
            });

            listView.setOnInterceptScrollListener(new RefreshListView.OnInterceptScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Each time scrolling stops, a pending channel view is reported.
                        SessionReporter.notifyPending(getContext(), sceneData.scene, sceneData.subscene, channel);
                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // lastScrollTime is set only in the constructors, so once 10 s have passed
                    // since construction every scroll callback calls reportSlipIfDue.
                    if (Math.abs(System.currentTimeMillis() - lastScrollTime) > 10 * 1000) {
                        SessionReporter.reportSlipIfDue(getContext(), sceneData);
                    }
                }
            });

            //add searchbar if enable
            if (sceneData.enableInviewSearchbar && channel.equals("youlike")) {
                setupSearchBar();
            }

        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Stamps every card with the current time as its keep-on-top time, then merges the items at
     * the top of the channel cache; the adapter is updated only when the merged list is non-empty.
     */
    public void refreshOnTop(List<BaseTemplate> items) {
        if (null != items && items.size() > 0) {
            for (BaseTemplate item : items) {
                if (item instanceof CardTemplate) {
                    CardTemplate cardTemplate = (CardTemplate) item;
                    cardTemplate.nativeKeepTopTime = System.currentTimeMillis();
                }
            }
        }

        items = ChannelListCache.addTopChannels(sceneData.scene, sceneData.subscene, channel, items);
        if (items != null && items.size() > 0) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    public String getChannel() {
        return channel;
    }


    public void jump2Top() {
        listView.setSelection(0);
    }

    /**
     * Scrolls to the first row, then starts the list's refresh, which reaches loadData through the
     * refresh listener.
     */
    public void jump2TopAndRefresh() {
        jump2Top();
        listView.startRefresh();
    }

    /**
     * Only the error panel uses this listener, so a click is a retry of the initial load.
     */
    @Override
    public void onClick(View v) {
        if (netErrorView != null) {
            netErrorView.setVisibility(GONE);
        }
        loadingView.startLoading();
        loadingView.setVisibility(VISIBLE);
        loadData(LOAD_TYPE_INIT);
    }

    @Override
    public void onTimer() {

    }

    @Override
    public void remove(BaseTemplate item) {
        // Uses the scene, subscene and channel of the item, not of this view, to find the cache
        // list.
        List<BaseTemplate> newitems = ChannelListCache.removeChannel(item.scene, item.subscene, item.channel, item);
        if (adapter != null) {
            adapter.setItems(newitems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * newCount chooses the banner: above 0 shows the count with a short scale bounce, 0 shows the
     * given message or the no-more text, and -1 shows the timeout text. Any other negative value
     * does nothing. Each shown case also stops the list refresh and hides the banner after 1 s.
     */
    protected void showPopText(String message, int newCount) {

        if (newCount > 0) {
            popLayout.setVisibility(VISIBLE);
            popText.setText(getContext().getString(R.string.news_portal_title_bar_pop_text, Integer.toString(newCount)));
            popLayout.clearAnimation();
            AnimatorSet animSet = new AnimatorSet();
            // Scales from 80% past 105% and back to full size over 300 ms.
            ObjectAnimator xScale = ObjectAnimator.ofFloat(popText, View.SCALE_X, 0.8f, 1.05f, 1.00f);
            ObjectAnimator yScale = ObjectAnimator.ofFloat(popText, View.SCALE_Y, 0.8f, 1.05f, 1.00f);
            animSet.playTogether(xScale, yScale);
            animSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animSet.setDuration(300);
            animSet.start();
            listView.stopRefresh();
            // Removes any earlier hide so the banner stays the full 1 s after the latest show.
            handler.removeMessages(MSG_HIDE_POP);
            handler.sendEmptyMessageDelayed(MSG_HIDE_POP, 1000);
        } else if (newCount == 0) {
            listView.stopRefresh();
            popLayout.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(message)) {
                popText.setText(message);
            } else {
                popText.setText(getContext().getString(R.string.news_portal_title_bar_pop_text_no_more));
            }
            popLayout.clearAnimation();
            handler.removeMessages(MSG_HIDE_POP);
            handler.sendEmptyMessageDelayed(MSG_HIDE_POP, 1000);
        } else if (newCount == -1) {
            listView.stopRefresh();
            popLayout.setVisibility(VISIBLE);
            popText.setText(getContext().getString(R.string.news_portal_title_bar_pop_text_time_out));
            popLayout.clearAnimation();
            handler.removeMessages(MSG_HIDE_POP);
            handler.sendEmptyMessageDelayed(MSG_HIDE_POP, 1000);
        }
    }
}
