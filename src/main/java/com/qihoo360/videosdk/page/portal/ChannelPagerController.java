/*
 * Connects a ViewPager of channel pages to a scrolling title strip for one scene and subscene. The
 * constructor loads the channel list, binds it to the ScenePagerAdapter and the ScrollTitle, then
 * asks ChannelManager and TemplateManager to fetch fresh data. Swipes and title taps keep pager
 * and title in step. A page counts as newly selected only when scrolling settles on a position
 * different from lastSelectedPosition. That selection clears red dots, notifies ChannelManager and
 * TabSelectionDispatcher, and delivers pending items. Switching by channel name reloads the list
 * and resets the adapter.
 */
package com.qihoo360.videosdk.page.portal;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.control.channel.ChannelManager;
import com.qihoo360.videosdk.control.display.ThemeManager;
import com.qihoo360.videosdk.control.policy.TemplateManager;
import com.qihoo360.videosdk.data.SceneReporter;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.item.channel.Channel;
import com.qihoo360.videosdk.data.model.item.channel.ChannelMeta;
import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.page.adapter.ScenePagerAdapter;
import com.qihoo360.videosdk.page.lifecycle.TabSelectionDispatcher;
import com.qihoo360.videosdk.status.NewsStatusPrefs;
import com.qihoo360.videosdk.ui.common.ScrollTitle;
import com.qihoo360.videosdk.util.DisplayUtils;
import com.qihoo360.videosdk.view.impl.ContainerNews9;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerController implements ViewPager.OnPageChangeListener, ScrollTitle.OnTitleItemClickListener {

    private final static boolean DEBUG = VideoSDK.isDebug();

    private final ViewGroup parentView;
    private final Context context;
    private final SceneCommData commData;

    private ViewPager viewPager;
    private ScrollTitle scrollTitle;
    private HorizontalScrollView titleScrollView;
    private RelativeLayout titleLayout;
    private View titleDivider;
    private RelativeLayout portalLayout;

    private ViewGroup nightOverlay;

    private ScenePagerAdapter pageAdapter;

    /**
     * Index-aligned with the pager pages and title items; switchToChannel reloads it and rebinds
     * both.
     */
    private List<Channel> channels;

    /**
     * -1 matches no page, so the first settled page is handled as a new selection.
     */
    private int lastSelectedPosition = -1;
    /**
     * When the settled page's channel equals pendingChannelKey, a copy of pendingChannelList goes
     * to that page once, and the pending list is then cleared and released.
     */
    private String pendingChannelKey;
    private List<BaseTemplate> pendingChannelList;

    /**
     * channels must exist before initViews, which feeds them to the title, and pageAdapter exists
     * only after initViews, so refreshAdapter runs last of the three.
     */
    public ChannelPagerController(ViewGroup parentView, SceneCommData commData) {
        this.parentView = parentView;
        this.context = this.parentView.getContext();
        this.commData = commData;

        this.channels = ChannelManager.loadChannels(context);

        initViews();
        refreshAdapter();

        ChannelManager.fetchChannels();
        TemplateManager.loadTemplates();
    }

    /**
     * Builds the tab key sent to TabSelectionDispatcher; channel "imedia" with id 7 gives
     * "imedia_7".
     */
    private String channelKeyOf(String channel, int channelId) {
        return channel + "_" + channelId;
    }

    private List<ChannelMeta> extractChannelInfos(List<Channel> channels) {
        List<ChannelMeta> meta = new ArrayList<>();
        for (Channel c : channels) {
            meta.add(c.info);
        }
        return meta;
    }

    /**
     * The title starts focused on position 0 to match the pager's initial item, and the pager
     * reports scroll and settle events to this controller.
     */
    private void initViews() {
        portalLayout = (RelativeLayout) parentView.findViewById(R.id.rl_portal);
        nightOverlay = (ViewGroup) parentView.findViewById(R.id.rl_night_overlay);
        titleLayout = (RelativeLayout) parentView.findViewById(R.id.rl_title);
        viewPager = (ViewPager) parentView.findViewById(R.id.news_vp);
        titleScrollView = (HorizontalScrollView) parentView.findViewById(R.id.news_sv_title);
        titleDivider = parentView.findViewById(R.id.v_title_divider);
        viewPager.addOnPageChangeListener(this);
        pageAdapter = new ScenePagerAdapter(context, commData);
        scrollTitle = (ScrollTitle) parentView.findViewById(R.id.news_ll_title);
        scrollTitle.setData(extractChannelInfos(channels));
        scrollTitle.setFocusPostion(0);
        scrollTitle.applyTheme(ThemeManager.getSceneTheme(commData.scene, commData.subscene));
        scrollTitle.notifyDataChanged();
        viewPager.setAdapter(pageAdapter);
        scrollTitle.setOnTitleItemClickListener(this);
    }

    private void refreshAdapter() {
        pageAdapter.setVideoInfos(channels);
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * Acts only when the current tab shows a red dot: it clears the dot and reports the channel to
     * ChannelManager. For the imedia channel it also records that the dot was clicked.
     */
    private void refreshCurrentPage() {
        if (scrollTitle.hasRedDot(viewPager.getCurrentItem())) {
            Channel current = channels.get(viewPager.getCurrentItem());
            if (current != null && "imedia".equals(current.info.channel)) {
                NewsStatusPrefs.setMedialNoReddotShowClicked(context, true);
            }

            scrollTitle.clearRedDot(viewPager.getCurrentItem());
            ChannelManager.onChannelChanged(channels.get(viewPager.getCurrentItem()));
        }
    }

    /**
     * A themeResId of -1, or a theme whose attributes cannot be obtained, leaves the colors
     * unchanged. Missing attributes fall back to the default colors given here, and the night
     * overlay shows only for NightTheme.
     */
    private void applyTheme(int themeResId) {
        if (themeResId == -1) {
            return;
        }
        TypedArray ta = null;
        try {
            ta = context.getResources().obtainTypedArray(themeResId);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        if (ta == null) {
            return;
        }

        int portalBg = ta.getColor(R.styleable.NewsSDKTheme_newssdk_portal_bg_color, 0xfff5f5f5);
        ta.getDrawable(R.styleable.NewsSDKTheme_newssdk_title_edit_bg);
        ta.getDrawable(R.styleable.NewsSDKTheme_newssdk_title_edit_add_img);
        int dividerColor = ta.getColor(R.styleable.NewsSDKTheme_newssdk_title_divider_color, 0xffe8e8e8);
        int titleBg = ta.getColor(R.styleable.NewsSDKTheme_newssdk_title_bg_color, 0xfff5f5f5);

        // Recycled only after every needed value has been read from the array.
        ta.recycle();

        titleScrollView.setBackgroundColor(titleBg);
        titleDivider.setBackgroundColor(dividerColor);
        portalLayout.setBackgroundColor(portalBg);

        if (themeResId == R.style.NightTheme) {
            nightOverlay.setVisibility(View.VISIBLE);
        } else {
            nightOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the channel list, reattaches the adapter, and selects the first channel whose name
     * equals channel. It falls back to index 0 when channel is empty or not found. With
     * [recommend, imedia, funny] and "imedia", index is 1. Returns false only when the reloaded
     * list is empty, after the adapter has already been reset.
     */
    private boolean switchToChannel(String channel) {
        boolean success = false;

        channels = ChannelManager.loadChannels(context);
        pageAdapter.setVideoInfos(channels);
        viewPager.setAdapter(pageAdapter);
        if (channels != null && channels.size() > 0) {
            int index = 0;
            if (!TextUtils.isEmpty(channel)) {
                for (int i = 0; i < channels.size(); i++) {
                    String channelStr = channels.get(i).info.channel;
                    if (channel.equals(channelStr)) {
                        index = i;
                        break;
                    }
                }
            }

            if (DEBUG) {
                StringBuilder s = new StringBuilder("jump to ");
                s.append(channels.get(index).info.name).append(" success");
            }

            // The pager moves without animation, then the title is rebuilt from the new list and
            // focused on the same index.
            viewPager.setCurrentItem(index, false);
            scrollTitle.setData(extractChannelInfos(channels));
            scrollTitle.setFocusPostion(index);
            scrollTitle.notifyDataChanged();
            if (scrollTitle.hasRedDot(index)) {
                scrollTitle.clearRedDot(index);
            }
            ChannelManager.onChannelChanged(channels.get(index));

            // An unmatched channel falls back to index 0, so neither a missing imedia channel nor
            // one at index 0 sets the flag.
            if ("imedia".equals(channel) && index != 0) {
                NewsStatusPrefs.setMedialNoReddotShowClicked(context, true);
            }

            success = true;
        }
        return success;
    }

    public void onThemeChanged(int themeResId) {
        applyTheme(themeResId);
        scrollTitle.applyTheme(themeResId);
    }

    @Override
    public void onTitleClick(View v) {
        // The tag holds the tapped title's position. Tapping the tab already shown refreshes its
        // page through setPageVisible(true); any other tab jumps without animation. The report
        // carries name and id, e.g. "&channel=imedia&channel_id=7".
        Integer pos = (Integer) v.getTag();
        if (pos == viewPager.getCurrentItem()) {
            setPageVisible(true);
        } else {
            viewPager.setCurrentItem(pos, false);
            scrollTitle.scrollToItem(pos);
        }

        String extData = "&channel=" + channels.get(pos).info.channel + "&channel_id=" + channels.get(pos).channelId;
        SceneReporter.reportClickData(context, commData, "refresh_channel", extData);
    }

    public void onChannelChanged(String channel, boolean visibleToUser) {
        setPageVisible(visibleToUser);
    }

    /**
     * true stops the shared video player and asks the current page to scroll and refresh; false
     * scrolls it to the top. Errors from stopping the player are ignored. Nothing more happens
     * unless the cached view at the current position is a ChannelPortalView.
     */
    public void setPageVisible(boolean visible) {
        try {
            if (visible && ContainerNews9.VIDEOPLAYER != null) {
                ContainerNews9.VIDEOPLAYER.stopPlayback();
            }
        } catch (Throwable e) {
        }

        ViewGroup currentPage = pageAdapter.getCachedView(viewPager.getCurrentItem());
        ChannelPortalView channelPortalView = null;
        if (currentPage instanceof ChannelPortalView) {
            channelPortalView = (ChannelPortalView) currentPage;
        }

        if (channelPortalView != null) {
            if (visible) {
                channelPortalView.scrollAndRefresh();
            } else {
                channelPortalView.scrollToTop();
            }
        }
    }

    /**
     * Returns true without reloading when channel already names the current page; otherwise
     * returns the result of switchToChannel. An empty list returns false before the current item
     * is read.
     */
    public boolean selectChannel(String channel) {
        boolean result = false;
        if (channels.isEmpty()) {
            return result;
        }

        Channel currentChannel = channels.get(viewPager.getCurrentItem());
        if (!TextUtils.isEmpty(channel) && currentChannel != null && !TextUtils.isEmpty(currentChannel.info.channel) && channel.equals(currentChannel.info.channel)) {
            result = true;
        } else {
            if (switchToChannel(channel)) {
                result = true;
            }
        }
        return result;
    }

    public void applyThemeAndScroll(int themeResId) {
        applyTheme(themeResId);
        scrollTitle.refreshTheme(themeResId);
    }

    /**
     * The argument is matched against channel names exactly as in selectChannel.
     */
    public boolean selectChannelByKey(String channelKey) {
        boolean result = selectChannel(channelKey);
        return result;
    }

    /**
     * progress is a percentage of the 36dp full height. The multiplication comes before the
     * division, so with 36dp at 108 px, progress 50 gives 54 px. Values above 100 make the title
     * taller.
     */
    public void setTitleHeight(int progress) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
        layoutParams.height = DisplayUtils.dip2px(context, 36.0F) * progress / 100;
        if (DEBUG) {
            new StringBuilder("height=").append(layoutParams.height);
        }
        titleLayout.requestLayout();
    }

    /**
     * onPageScrolled ignores an unchanged position. So when the pager still sits at
     * lastSelectedPosition after switching, this posts onShow to that page after 600 ms and
     * returns true. Otherwise it returns false and leaves selection handling to onPageScrolled.
     */
    public boolean switchAndRefresh(String lastRequestChannel) {
        switchToChannel(lastRequestChannel);

        boolean result = false;
        if (lastSelectedPosition == viewPager.getCurrentItem()) {
            result = true;
            parentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page is looked up when the delayed task runs, so it uses whatever view
                    // is cached at that moment.
                    ViewGroup currentPage = pageAdapter.getCachedView(viewPager.getCurrentItem());
                    ChannelPortalView channelPortalView = null;
                    if (currentPage instanceof ChannelPortalView) {
                        channelPortalView = (ChannelPortalView) currentPage;
                    }
                    if (channelPortalView != null) {
                        channelPortalView.onShow();
                    }
                }
            }, 600);
        }
        return result;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

        // Once scrolling stops, the title's focus and scroll follow the pager's current item.
        if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
            scrollTitle.setFocusPostion(viewPager.getCurrentItem());
            scrollTitle.scrollToItem(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        scrollTitle.onPageScrolled(arg0, arg1, arg2);
        if (DEBUG) {
            StringBuilder s = new StringBuilder("pagescroll position = ").append(arg0).append(",positionOffsetPixels").append(arg2);
        }

        // arg2 is the offset in pixels, so 0 means the pager rests exactly on arg0. In a swipe
        // from 0 to 1, the intermediate calls have a nonzero offset and are ignored. The call with
        // arg0 1 and offset 0 is handled once, because lastSelectedPosition then becomes 1.
        if (arg2 == 0 && arg0 != lastSelectedPosition) {
            lastSelectedPosition = arg0;
            refreshCurrentPage();
            // Dispatch errors are swallowed so the pending-items step below still runs.
            try {
                Channel channel = channels.get(arg0);
                TabSelectionDispatcher.dispatchTabSelected(commData.scene, commData.subscene, arg0, channelKeyOf(channel.info.channel, channel.channelId));
            } catch (Exception e) {
            }

            if (channels.get(arg0).info.channel.equals(pendingChannelKey)) {
                if (pendingChannelList != null && pendingChannelList.size() > 0) {
                    // The page gets a separate copy, so clearing pendingChannelList afterwards
                    // doesn't empty what was handed over.
                    List<BaseTemplate> items = new ArrayList<>();
                    items.addAll(pendingChannelList);

                    ViewGroup currentPage = pageAdapter.getCachedView(viewPager.getCurrentItem());
                    if (currentPage instanceof ChannelPortalView) {
                        ((ChannelPortalView) currentPage).updateItems(items);
                    }

                    pendingChannelList.clear();
                    pendingChannelList = null;
                }
            }
        }
    }

    /**
     * Selection is handled in onPageScrolled once the pager settles, not here.
     */
    @Override
    public void onPageSelected(int arg0) {

    }
}
