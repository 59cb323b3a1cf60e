/*
 * Shows one channel's list of content templates as a pull-to-refresh list, filling it from a
 * per-channel cache or from a PolicyDispatcher request. initialize() registers the view with the
 * lifecycle, tab, template-removal and theme registries and builds the child views; onTabSelected
 * then calls onShow and loadChannel. requestData first queues a six-second timeout message and
 * then makes the request. Its callback posts a result, a tip or a cache fallback to the handler,
 * so the later list and popup changes run as handler messages. Request type 0 is the first load, 1
 * is a pull refresh and 2 is the next page, and a delivered result cancels the pending timeout.
 * Load, refresh and first-request times are kept in SceneChannelStatus under the CacheKeyBuilder
 * key for the scene, subscene and channel id.
 */
package com.qihoo360.videosdk.page.portal;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.qihoo360.videosdk.control.display.ThemeManager;
import com.qihoo360.videosdk.control.display.ThemeChangeListener;
import com.qihoo360.videosdk.control.policy.PolicyDispatcher;
import com.qihoo360.videosdk.control.SessionReporter;
import com.qihoo360.videosdk.data.SceneReporter;
import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.cache.key.CacheKeyBuilder;
import com.qihoo360.videosdk.util.ChannelKeyUtils;
import com.qihoo360.videosdk.util.DisplayUtils;
import com.qihoo360.videosdk.util.NetworkUtil;
import com.qihoo360.videosdk.page.adapter.PageListAdapter;
import com.qihoo360.videosdk.page.lifecycle.ChannelListCache;
import com.qihoo360.videosdk.page.lifecycle.ItemRemovable;
import com.qihoo360.videosdk.page.lifecycle.LifecycleListener;
import com.qihoo360.videosdk.page.lifecycle.PageLifecycleRegistry;
import com.qihoo360.videosdk.page.lifecycle.TabSelectionDispatcher;
import com.qihoo360.videosdk.page.lifecycle.TemplateCache;
import com.qihoo360.videosdk.status.SceneChannelStatus;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.template.model.item.channel.Channel;
import com.qihoo360.videosdk.ui.common.LoadingView;
import com.qihoo360.videosdk.ui.common.RefreshListView;
import com.qihoo360.videosdk.view.ContainerFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChannelPortalView extends LinearLayout implements View.OnClickListener, ThemeChangeListener,
        TemplateCache.TemplateRemoveListener, ItemRemovable, LifecycleListener {
    private static final boolean DEBUG = VideoSDK.isDebug();

    // Message codes: 0 result, 1 request timeout, 2 hide tip, 3 show count tip,
    // 4 auto refresh, 6 report visible items, 7 show text tip
    static class ChannelHandler extends Handler {
        /**
         * Only a weak reference to the view is held, so queued delayed messages do not keep it
         * reachable; once it has been collected, handleMessage ignores every message.
         */
        private final WeakReference<ChannelPortalView> owner;

        public ChannelHandler(ChannelPortalView owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            final ChannelPortalView instance = this.owner.get();

            if (instance != null) {
                switch (msg.what) {
                    // A delivered result removes the pending timeout, so the same request cannot
                    // also show a timeout popup or a network error.
                    case 0: {
                        removeMessages(1);
                        instance.handleResult(msg);
                    }
                    break;

                    case 1: {
                        instance.handleErrorMessage(msg);
                    }
                    break;

                    case 2: {
                        instance.hidePopup();
                        // Drops any other hide message still queued, because the popup is already
                        // hidden.
                        removeMessages(2);
                    }
                    break;

                    case 3: {
                        instance.showPopupTip(null, msg.arg1);
                        removeMessages(3);

                    }
                    break;
                    case 4: {
                        instance.refreshFromHandler();
                        removeMessages(4);
                    }
                    break;
                    case 6: {
                        instance.reportPageView();
                        removeMessages(6);
                    }
                    break;
                    // The tip applies only while the request's timeout is still queued. For
                    // example, if an empty pull refresh answers after 5500 ms, this message is due
                    // at 6500 ms, the timeout fires first at 6000 ms, and this tip is dropped.
                    case 7: {
                        if (hasMessages(1)) {
                            removeMessages(1);
                            instance.handleTip(msg);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Built during construction with the no-argument Handler constructor, so it is bound to the
     * Looper of the thread that constructs the view.
     */
    private final ChannelHandler handler = new ChannelHandler(this);

    protected RefreshListView refreshListView;
    protected PageListAdapter adapter;
    /**
     * Holds the last tab key passed to onTabSelected; onResume compares it with this channel's
     * unique id.
     */
    protected String selectedChannel;
    /**
     * onScroll reports slips only after more than 10 seconds have passed since this time.
     */
    private long createTime;
    private LoadingView loadingView;
    private View netErrorView;
    protected String channelId;
    /**
     * Together with channelId this forms getChannelUniqueid. Both stay null when the constructor
     * gets a null channel.
     */
    protected String channelIndex;
    private TextView popText;
    private RelativeLayout popupParent;
    private Channel channelInfo;
    /**
     * Channel ids in this list get the video divider in onThemeChanged.
     */
    private List<String> channelNames = new ArrayList<>();

    /**
     * A non-null channel must carry a non-null info, because its id is read without a check.
     */
    public ChannelPortalView(Context context, SceneCommData sceneComm, Channel channel) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        createTime = System.currentTimeMillis();
        this.sceneComm = sceneComm;
        channelInfo = channel;
        if (channelInfo != null) {
            channelId = channel.info.id;
            channelIndex = String.valueOf(channel.index);
        }
    }

    /**
     * Field initializers run before the constructor body, so this default is always replaced by
     * the constructor argument, even a null one.
     */
    protected SceneCommData sceneComm = new SceneCommData();

    /**
     * The timeout is queued before the request starts, so a result or tip that arrives later can
     * cancel it. If nothing cancels it, handleErrorMessage runs after 6000 ms.
     */
    private void requestData(final int type) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = type;
        handler.sendMessageDelayed(msg, 6000);
        // high and low become the largest and the smallest positive showTime among the
        // CardTemplate items. For showTimes 0, 300, 100: the 0 sets both to 0, the 300 reseeds
        // both to 300 because they are still zero, and the 100 lowers low. The result is high 300
        // and low 100. With no cards, both stay 0.
        long high = 0;
        long low = 0;
        List<BaseTemplate> items = adapter.getItems();
        if (items != null && items.size() > 0) {

            for (BaseTemplate item : items) {
                if (item != null && item instanceof CardTemplate) {
                    CardTemplate base = (CardTemplate) item;
                    if (high == 0 && low == 0) {
                        high = base.showTime;
                        low = base.showTime;
                    }
                    if (high < base.showTime) {
                        high = base.showTime;
                    }
                    if (low > base.showTime) {
                        // A zero showTime never lowers low once it has been set to a positive
                        // value.
                        if (base.showTime > 0) {
                            low = base.showTime;
                        }
                    }
                }
            }
        }

        PolicyDispatcher.request(getContext(), sceneComm, type, channelId, channelIndex, high, low,
                new PolicyDispatcher.Callback() {
                    @Override
                    public void onResponse(List<BaseTemplate> list) {
                        int size = 0;
                        ContainerFactory.removeUnsupported(list);
                        if (list != null) {
                            // The size is read after the list has been through
                            // ContainerFactory.removeUnsupported. It becomes msg.arg2 and, in
                            // handleResult, the count in the popup.
                            size = list.size();
                        }
                        if (list != null && list.size() > 0) {

                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            msg.obj = list;
                            msg.arg1 = type;
                            msg.arg2 = size;
                            // Holds the result until at least 1000 ms have passed since the first
                            // item's requestTime. An answer after 400 ms is sent 600 ms later, and
                            // an answer after 1500 ms is sent at once.
                            long time = System.currentTimeMillis() - list.get(0).requestTime;
                            if (time < 1000) {
                                handler.sendMessageDelayed(msg, 1000 - time);
                            } else {
                                handler.sendMessage(msg);
                            }
                        } else {
                            // An empty pull refresh shows the time-out text when offline and the
                            // no-more text otherwise, after one second through message 7.
                            if (type == 1) {
                                Message msg = handler.obtainMessage();
                                if (!NetworkUtil.isConnected(getContext())) {
                                    msg.obj = getResources().getString(R.string.news_portal_title_bar_pop_text_time_out);
                                } else {
                                    msg.obj = getResources().getString(R.string.news_portal_title_bar_pop_text_no_more);
                                }
                                msg.what = 7;
                                msg.arg1 = type;
                                handler.sendMessageDelayed(msg, 1000);
                            } else if (type == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<BaseTemplate> list1 = ChannelListCache.loadInitChannelList(sceneComm.scene,
                                                sceneComm.subscene, getChannelUniqueid());
                                        if (list1 != null && list1.size() > 0) {
                                            if (handler.hasMessages(1)) {
                                                handler.removeMessages(1);
                                            }
                                            adapter.setItems(list1);
                                            adapter.notifyDataSetChanged();

                                            refreshListView.setVisibility(View.VISIBLE);
                                            loadingView.stopLoading();
                                            loadingView.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Types 0 and 1 may first reset or trim the channel cache. Then updateChannelList merges the
     * batch by type, and the whole list it returns replaces the adapter's items.
     */
    private void handleResult(Message msg) {
        if (msg != null && msg.obj != null) {
            List<BaseTemplate> list = (List<BaseTemplate>) msg.obj;
            int resType = msg.arg1;
            int size = msg.arg2;
            if (resType == 0 || resType == 1) {
                long now = System.currentTimeMillis();
                String key = CacheKeyBuilder.build(sceneComm.scene, sceneComm.subscene, getChannelUniqueid());
                long lastResTime = SceneChannelStatus.getTime(getContext(), key);
                // If the stored load time is more than 7,200,000 ms (two hours) away, the cache is
                // reset when the batch has at least 5 items and trimmed otherwise. loadChannel
                // stores the current time right after starting its request, so a type 0 result
                // that loadChannel started finds a recent time and skips this.
                if ((Math.abs(now - lastResTime) > (2 * 3600 * 1000))) {
                    if (list.size() >= 5) {
                        ChannelListCache.resetChannelCache(sceneComm.scene, sceneComm.subscene, getChannelUniqueid());
                    } else {
                        ChannelListCache.trimChannelCache(sceneComm.scene, sceneComm.subscene, getChannelUniqueid());
                    }
                }
            }
            List<BaseTemplate> items = ChannelListCache.updateChannelList(sceneComm.scene, sceneComm.subscene,
                    getChannelUniqueid(), resType, list);
            if (resType == 0) {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();

                refreshListView.setVisibility(View.VISIBLE);
                loadingView.stopLoading();
                loadingView.setVisibility(View.GONE);
                if (netErrorView != null) {
                    netErrorView.setVisibility(View.GONE);
                }
                // The popup count is the size of the new batch, not of the merged list. Any
                // earlier count message is removed, so only the latest count is shown.
                handler.removeMessages(3);
                Message message = Message.obtain();
                message.what = 3;
                message.arg1 = size;
                handler.sendMessage(message);
                // Below API level 19 another layout pass is requested 10 ms later.
                if (Build.VERSION.SDK_INT < 19) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestLayout();
                        }
                    }, 10);
                }
            } else if (resType == 1) {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                handler.removeMessages(3);
                Message message = Message.obtain();
                message.what = 3;
                message.arg1 = size;
                handler.sendMessage(message);
            } else if (resType == 2) {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                // 1 marks a load-more that succeeded; handleErrorMessage passes 2 when a load-more
                // times out.
                refreshListView.finishLoadMore(1);
            }
            // Only after a pull refresh, the visible items are reported 200 ms later through
            // message 6.
            if (resType == 1) {
                handler.sendEmptyMessageDelayed(6, 200);
            }
        }
    }

    private void handleTip(Message msg) {
        showPopupTip(msg.obj != null ? (String) msg.obj : null, 0);
    }

    /**
     * The request type in arg1 picks the reaction to the timeout: a time-out popup for a pull
     * refresh, the network error view for a first load, and a failed load-more for anything else.
     */
    private void handleErrorMessage(Message msg) {
        if (msg != null) {
            int resType = msg.arg1;
            if (resType == 1) {
                showPopupTip(null, -1);
            } else if (resType == 0) {
                showNetError();
            } else {
                refreshListView.finishLoadMore(2);
            }
        }
    }

    /**
     * The cache is shown when the last load was less than two hours ago and the cache is not
     * empty. Otherwise a type 0 request starts. setTime runs on every call, so the two-hour window
     * is counted from the previous showing, not from the last network fetch.
     */
    private void loadChannel() {
        long now = System.currentTimeMillis();
        String key = CacheKeyBuilder.build(sceneComm.scene, sceneComm.subscene, getChannelUniqueid());
        long lastResTime = SceneChannelStatus.getTime(getContext(), key);
        if (Math.abs(now - lastResTime) < (2 * 3600 * 1000)) {
            List<BaseTemplate> list = ChannelListCache.loadInitChannelList(sceneComm.scene, sceneComm.subscene, getChannelUniqueid());
            if (list != null && list.size() > 0) {
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
                refreshListView.setVisibility(View.VISIBLE);
                loadingView.stopLoading();
                loadingView.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT < 19) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestLayout();
                        }
                    }, 10);
                }
            } else {
                requestData(0);
                loadingView.startLoading();
                loadingView.setVisibility(View.VISIBLE);
                if (netErrorView != null) {
                    netErrorView.setVisibility(View.GONE);
                }
                // The first-request time stored here is read by checkAutoRefresh just below. On
                // this path it is about 0 ms old, so no auto refresh is scheduled right after a
                // network load.
                SceneChannelStatus.setFirstTime(getContext(), key, now);
                SceneReporter.reportClickData(getContext(), sceneComm, "auto_refresh", null);
            }
        } else {
            requestData(0);
            loadingView.startLoading();
            loadingView.setVisibility(View.VISIBLE);
            if (netErrorView != null) {
                netErrorView.setVisibility(View.GONE);
            }
            SceneChannelStatus.setFirstTime(getContext(), key, now);
            SceneReporter.reportClickData(getContext(), sceneComm, "auto_refresh", null);
        }
        SceneChannelStatus.setTime(getContext(), key, now);
        checkAutoRefresh();
    }

    private void refreshFromHandler() {
        scrollAndRefresh();
    }

    private void reportPageView() {
        SessionReporter.notifyPending(getContext(), sceneComm.scene, sceneComm.subscene, getChannelUniqueid());
    }

    /**
     * The first call only stores the refresh time. After that, message 4 (scroll to top and
     * refresh) is queued one second later when more than two hours have passed since the stored
     * refresh time and more than one minute since the last first-load request. For example, a
     * refresh 3 hours ago with a first request 30 seconds ago does not trigger it. Math.abs makes
     * a clock set backwards count the same as one set forwards.
     */
    private void checkAutoRefresh() {
        String key = CacheKeyBuilder.build(sceneComm.scene, sceneComm.subscene, getChannelUniqueid());
        long now = System.currentTimeMillis();
        long lastResTime = SceneChannelStatus.getRefreshTime(getContext(), key);
        long lastFirstNetReqTime = SceneChannelStatus.getFirstTime(getContext(), key);
        long autoRefreshDeltaTime = Math.abs(now - lastResTime);
        long firstReqDeltaTime = Math.abs(now - lastFirstNetReqTime);
        if (DEBUG) {
            StringBuilder info = new StringBuilder();
            info.append("autoRefreshCheck now:").append(now).append(" lastRefreshTime:").append(lastResTime)
                    .append(" lastFirstNetReqTime:").append(lastFirstNetReqTime)
                    .append(" autoRefreshDeltaTime:").append(autoRefreshDeltaTime)
                    .append(" firstReqDeltaTime:").append(firstReqDeltaTime);
        }
        if (lastResTime == 0) {
            SceneChannelStatus.setRefreshTime(getContext(), key, now);
        } else if (autoRefreshDeltaTime > (2 * 3600 * 1000) && firstReqDeltaTime > 1 * 60 * 1000) {
            handler.sendEmptyMessageDelayed(4, 1000);
            SceneChannelStatus.setRefreshTime(getContext(), key, now);
            SceneReporter.reportClickData(getContext(), sceneComm, "auto_refresh", null);
        }
    }

    /**
     * Slides the popup up by its own height over 300 ms, hides it and resets the list header.
     */
    private void hidePopup() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        popupParent.startAnimation(animation);
        popupParent.setVisibility(View.GONE);
        refreshListView.resetHeader();
    }

    private void showNetError() {
        if (netErrorView == null) {
            // A ViewStub can be inflated only once, and after that it is no longer in the
            // hierarchy. The inflated view is kept in netErrorView and reused, so this lookup runs
            // only on the first error.
            netErrorView = ((ViewStub) findViewById(R.id.vs_net_error)).inflate();
            netErrorView.setVisibility(View.VISIBLE);
            netErrorView.setOnClickListener(this);
        } else {
            netErrorView.setVisibility(View.VISIBLE);
        }
        refreshListView.setVisibility(View.GONE);
        loadingView.stopLoading();
        loadingView.setVisibility(View.GONE);
    }

    private void applyTheme() {
        onThemeChanged(ThemeManager.getSceneThemeId(sceneComm.scene, sceneComm.subscene),
                ThemeManager.getSceneTheme(sceneComm.scene, sceneComm.subscene));
    }

    /**
     * Registrations happen for every channel. The child views, the adapter and the listeners are
     * built only when the scene is positive and channelId is non-empty, and the other methods that
     * touch refreshListView, adapter or loadingView rely on that. The channel cache is also reset
     * here.
     */
    public void initialize() {
        String channelId1 = getChannelUniqueid();
        PageLifecycleRegistry.register(sceneComm.scene, sceneComm.subscene,
                ChannelKeyUtils.toKey(channelId1), this);
        ChannelListCache.resetChannelCache(sceneComm.scene, sceneComm.subscene, channelId1);
        TemplateCache.registerRemoveListener(sceneComm.scene, sceneComm.subscene, channelId1, this);
        TabSelectionDispatcher.registerTabListener(sceneComm.scene, sceneComm.subscene,
                ChannelKeyUtils.toKey(channelId1), this);
        ThemeManager.registerSceneThemeChangeByChannel(sceneComm.scene, sceneComm.subscene, channelId1, this);

        if (sceneComm.scene > 0 && !TextUtils.isEmpty(channelId)) {
            channelNames.add("duanzi");
            channelNames.add("pic");
            channelNames.add("beauty");
            channelNames.add("video");
            channelNames.add("photoGallery");
            inflate(getContext(), R.layout.videosdk_layout_listview, this);
            refreshListView = (RefreshListView) findViewById(R.id.lv_portal_fragment);
            refreshListView.init(sceneComm, channelId);
            adapter = new PageListAdapter(getContext());
            loadingView = (LoadingView) findViewById(R.id.news_listview_loading);
            popText = (TextView) findViewById(R.id.news_portal_pop_text);
            popupParent = (RelativeLayout) findViewById(R.id.news_portal_pop_text_parent);
            refreshListView.setAdapter(adapter);
            // Runs after popText and popupParent have been found, because onThemeChanged sets
            // their colours.
            applyTheme();
            loadingView.setVisibility(View.VISIBLE);
            if (netErrorView != null) {
                netErrorView.setVisibility(View.GONE);
            }
            if (!sceneComm.enablePullToRefresh) {
                refreshListView.setPullRefreshEnable(false);
            }

            refreshListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull refresh sends a type 1 request, and its result is added by
                    // updateChannelList with type 1.
                    requestData(1);
                    SceneReporter.reportClickData(getContext(), sceneComm, "refresh_pull", "&channel=" + getChannelUniqueid());
                }
            });
            refreshListView.setOnLoadNextPageListener(new RefreshListView.OnLoadNextPageListener() {
                @Override
                public void onLoadNextPage() {
                    // Reaching the end of the list sends a type 2 request. On success handleResult
                    // ends the load-more with finishLoadMore(1); on timeout, finishLoadMore(2).
                    requestData(2);
                    SceneReporter.reportClickData(getContext(), sceneComm, "refresh_slip", "&channel=" + getChannelUniqueid());
                }
            });
            refreshListView.setOnInterceptScrollListener(new RefreshListView.OnInterceptScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    // Pending session reports are sent whenever scrolling stops.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        SessionReporter.notifyPending(getContext(), sceneComm.scene, sceneComm.subscene, getChannelUniqueid());
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    long diff = Math.abs(System.currentTimeMillis() - createTime);
                    // Scroll events in the first 10 seconds after construction do not report
                    // slips.
                    if (diff > 10000) {
                        SessionReporter.reportSlipIfDue(getContext(), sceneComm);
                    }
                }
            });
        }
    }

    /**
     * A positive count shows the count text with a scale pop; 0 shows the given tip or, if it is
     * empty, the no-more text; -1 shows the time-out text. Any other negative count does nothing.
     * Each shown case stops the list's refresh state and replaces any pending hide with a new one
     * due in 1000 ms, so the latest tip stays for the full second.
     */
    protected void showPopupTip(String tips, int count) {
        if (count > 0) {
            popupParent.setVisibility(View.VISIBLE);
            popText.setText(getContext().getString(R.string.news_portal_title_bar_pop_text, Integer.toString(count)));

            popupParent.clearAnimation();

            AnimatorSet set = new AnimatorSet();
            // Both scales go 0.8 to 1.05 to 1.0 together over 300 ms, a short overshoot before
            // settling.
            ObjectAnimator sx = ObjectAnimator.ofFloat(popText, View.SCALE_X, 0.8f, 1.05f, 1.0f);
            ObjectAnimator sy = ObjectAnimator.ofFloat(popText, View.SCALE_Y, 0.8f, 1.05f, 1.0f);
            set.playTogether(sx, sy);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.setDuration(300);
            set.start();
            refreshListView.stopRefresh();
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 1000);
        } else if (count == 0) {
            refreshListView.stopRefresh();
            popupParent.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(tips)) {
                popText.setText(tips);
            } else {
                popText.setText(getContext().getString(R.string.news_portal_title_bar_pop_text_no_more));
            }

            popupParent.clearAnimation();

            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 1000);
        } else if (count == -1) {
            refreshListView.stopRefresh();
            popupParent.setVisibility(View.VISIBLE);
            popText.setText(getContext().getString(R.string.news_portal_title_bar_pop_text_time_out));

            popupParent.clearAnimation();

            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 1000);
        }
    }

    /**
     * Marks each CardTemplate in the list with the current time as its nativeKeepTopTime and then
     * passes the list to ChannelListCache.addTopChannels. The adapter is updated only when the
     * returned list is non-empty.
     */
    public void updateItems(List<BaseTemplate> list) {
        if (list != null && list.size() > 0) {
            for (BaseTemplate template : list) {
                if (template instanceof CardTemplate) {
                    ((CardTemplate) template).nativeKeepTopTime = System.currentTimeMillis();
                }
            }
        }
        List<BaseTemplate> items = ChannelListCache.addTopChannels(sceneComm.scene, sceneComm.subscene,
                getChannelUniqueid(), list);
        if (items != null && items.size() > 0) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        // Only the currently selected channel checks for an auto refresh when resumed.
        if (getChannelUniqueid().equals(selectedChannel)) {
            checkAutoRefresh();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onTabSelected(int tabIndex, String tabKey) {
        // The key is stored on every channel view, but only the view whose unique id matches it
        // loads.
        this.selectedChannel = tabKey;
        String channelUniqueid = getChannelUniqueid();
        if (!TextUtils.isEmpty(channelUniqueid) && channelUniqueid.equals(tabKey)) {
            onShow();
        }
    }

    @Override
    public void onFocus(boolean gain) {
    }

    public void onShow() {
        if (DEBUG) {
            StringBuilder builder = new StringBuilder();
            builder.append("show channel =").append(channelId);
        }
        loadChannel();
    }

    public void scrollToTop() {
        refreshListView.setSelection(0);
    }

    /**
     * Jumps to the first row before starting the refresh, so the refresh header is in view.
     * Message 4 from checkAutoRefresh leads here.
     */
    public void scrollAndRefresh() {
        scrollToTop();
        refreshListView.autoRefresh();
    }

    /**
     * For example, id "abc" at index 3 gives "abc_3". This same value is the channel key for the
     * cache and status lookups.
     */
    public String getChannelUniqueid() {
        return channelId + "_" + channelIndex;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * In the shown code only the network error view has this listener. A tap hides it, shows the
     * loading view and retries the first load.
     */
    @Override
    public void onClick(View view) {
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        loadingView.startLoading();
        loadingView.setVisibility(View.VISIBLE);
        requestData(0);
    }

    @Override
    public void onThemeChanged(int sceneThemeId, int sceneThemeResId) {
        if (DEBUG) {
            StringBuilder builder = new StringBuilder();
            builder.append("channel ").append(getChannelUniqueid()).append(" theme chanege");
        }
        // Before initialize has built the views there is nothing to theme.
        if (refreshListView == null) {
            return;
        }
        TypedArray sceneTheme = getContext().obtainStyledAttributes(sceneThemeResId, R.styleable.NewsSDKTheme);
        Drawable divider = sceneTheme.getDrawable(R.styleable.NewsSDKTheme_newssdk_listview_divider);
        Drawable videoDivider = sceneTheme.getDrawable(R.styleable.NewsSDKTheme_newssdk_listview_divider_video);
        int tipFontColor = sceneTheme.getColor(R.styleable.NewsSDKTheme_newssdk_tip_font_color, 0x278fd6);
        int tipBgColor = sceneTheme.getColor(R.styleable.NewsSDKTheme_newssdk_tip_bg_color, 0xd4eaf5);
        int bgColor = sceneTheme.getColor(R.styleable.NewsSDKTheme_newssdk_portal_bg_color, 0xfff5f5f5);

        // The attribute values are read before the TypedArray is recycled, because it must not be
        // used after that.
        sceneTheme.recycle();

        // Channels outside channelNames get the normal divider at 0.5 dp. Channels in the list get
        // the video divider and keep their current divider height.
        if (!channelNames.contains(channelId)) {
            refreshListView.setDivider(divider);
            refreshListView.setDividerHeight(DisplayUtils.dipToPx(getContext(), 0.5f));
        } else {
            refreshListView.setDivider(videoDivider);
        }
        popText.setTextColor(tipFontColor);
        popupParent.setBackgroundColor(tipBgColor);
        setBackgroundColor(bgColor);
        // Asks the adapter to redraw its rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void remove(BaseTemplate template) {
        // Uses the scene, subscene and channel of the removed template, not this view's own. The
        // list returned by removeChannel replaces the adapter's items.
        List<BaseTemplate> items = ChannelListCache.removeChannel(template.scene, template.subscene, template.channel,
                template);
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTimer() {
    }

}
