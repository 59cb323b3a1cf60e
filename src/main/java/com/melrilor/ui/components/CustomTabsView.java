/*
 * Shows the browser's tabs as a RecyclerView list in which each item holds a pager of pages, and
 * routes URL loads and back/forward navigation into the current tab's pager. The current tab index
 * and page come from the BrowserSession singleton, not from the scroll position.
 * getCurrentTabContainer maps that index to a view holder, getCurrentView reaches the holder's
 * page pager, and getCurrentWebView reaches that pager's web view. Navigation edits the pager's
 * CustomPageAdapter and drops the pages after an insertion point, then posts delayed scrolls and
 * MainActivity.addPageAndSelect calls so they run after layout. Touch and fling handling return
 * false, so the list moves only through code-driven scrolls, and a debounced runnable reports each
 * settled scroll back to MainActivity.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.adapter.CustomPageAdapter;
import com.melrilor.model.adapter.TabListAdapter;
import com.melrilor.model.items.CustomPageItem;
import com.melrilor.model.items.CustomTabItem;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.BrowserConstants;
import com.melrilor.util.HttpHelper;
import com.melrilor.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * Expects a LinearLayoutManager and a TabListAdapter: the casts in setAdapter,
 * getCurrentLayoutManagerPosition and getCurrentTabContainer throw ClassCastException if other
 * types are attached.
 */
public class CustomTabsView extends RecyclerView {
    private static final String LOG_TAG = CustomTabsView.class.getSimpleName();
    /**
     * Vertical offsets that setOnePage switches between; both are read from BrowserConstants once,
     * when the class loads.
     */
    private static final int normalTranslationY = BrowserConstants.iconSizeSmall;
    private static final int onePageTranslationY = BrowserConstants.panelWidth;
    private int maxItemCount = 30;
    private PointF touchDownPoint = new PointF();
    private PointF lastTouchPoint = new PointF();

    public interface TouchInterceptListener {
    }

    private int touchSlop = -1;
    private int state = -1;
    private TouchInterceptListener interceptListener;
    private int childSize = -1;
    private boolean onePage = false;
    private boolean scrollingEnabled = false;
    private boolean isLoading = false;
    private float verticalMargin = 0;
    private TabListAdapter tabsAdapter = null;
    /**
     * Bound to the main looper, so the debounced pageSettleRunnable always runs on the UI thread,
     * whichever thread posted it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public CustomTabsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScrollContainer(false);
        if (touchSlop < 0) {
            // The system touch slop scaled for this display, read once per instance at
            // construction.
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        // Removes any earlier scroll listeners so that, at construction, the debounce listener
        // below is the only one registered.
        clearOnScrollListeners();
        addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scroll callbacks that arrive while the state is dragging are ignored; only
                // settling or idle scrolling schedules the settle report.
                int state = getScrollState();
                if (state == SCROLL_STATE_SETTLING || state == SCROLL_STATE_IDLE) {
                    Logger.logWarning(LOG_TAG, String.format("onScrolled tabid:%d", getCurrentPosition()));
                    // Debounce: each qualifying callback cancels the pending runnable and reposts
                    // it, so pageSettleRunnable runs once, 100 ms after the last scroll callback
                    // of a burst.
                    handler.removeCallbacks(pageSettleRunnable);
                    handler.postDelayed(pageSettleRunnable, 100);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    public CustomTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabsView(Context context) {
        this(context, null);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Keeps a typed reference for the notify calls in openNewPage and selectPage; the cast
        // fails for any adapter that is not a TabListAdapter.
        tabsAdapter = (TabListAdapter) adapter;
        super.setAdapter(adapter);
    }

    /**
     * Applies the width only when it changed. If no layout params exist yet, childSize is still
     * recorded, and a later call with the same width will not apply it.
     */
    public void setChildSize(int w) {
        if (childSize != w) {
            childSize = w;
            if (getLayoutParams() != null && getLayoutParams().width != w) {
                getLayoutParams().width = w;
                requestLayout();
            }
        }
    }

    /**
     * Counts the layout manager's items and returns 0 when no layout manager is attached.
     */
    public int getItemCount() {
        LayoutManager l = getLayoutManager();
        if (l != null)
            return l.getItemCount();
        return 0;
    }

    /**
     * Estimates the centred item from the visible range, preferring completely visible items and
     * falling back to partly visible ones when none is fully shown.
     */
    private int getCurrentLayoutManagerPosition() {
        LayoutManager l = getLayoutManager();
        if (l != null) {
            if (l.getChildCount() == 1)
                return 0;
            else if (l.getChildCount() > 1) {
                int first = ((LinearLayoutManager) l).findFirstCompletelyVisibleItemPosition();
                int last = ((LinearLayoutManager) l).findLastCompletelyVisibleItemPosition();
                first = first == -1 ? ((LinearLayoutManager) l).findFirstVisibleItemPosition() : first;
                last = last == -1 ? ((LinearLayoutManager) l).findLastVisibleItemPosition() : last;
                // Midpoint of the range; for example, first 2 and last 5 give (5 - 2) / 2 + 2 = 3,
                // because the integer division drops the half.
                int result = (last - first) / 2 + first;
                return result;
            }
        }
        // Returns -1 when there is no layout manager or no attached child; with exactly one child
        // it returns 0.
        return -1;
    }

    /**
     * Taken from the session, not the layout, so it can name a tab that is not currently on
     * screen.
     */
    public int getCurrentPosition() {
        int currentPostion = BrowserSession.getInstance().getCurrentTabIndex();
        return currentPostion;
    }

    public List<CustomTabItem> getTabItems() {
        // Returns the TabListAdapter's static tab list only while some adapter is attached, and
        // null otherwise.
        return getAdapter() != null ? TabListAdapter.getTabs() : null;
    }

    public CustomTabItem getCurrentTabItem() {
        return BrowserSession.getInstance().currentTab;
    }

    public PagingRecyclerView getCurrentView() {
        // The container's touchCallback field holds the tab's page pager; a null container gives a
        // null pager.
        TabContainerLayout pageContainer = (TabContainerLayout) getCurrentTabContainer();
        return pageContainer == null ? null : pageContainer.touchCallback;
    }

    public CustomWebView getCurrentWebView() {
        PagingRecyclerView currentView = getCurrentView();
        return currentView == null ? null : currentView.getCurrentWebView();
    }

    private View getCurrentTabContainer() {
        View pageContainer = null;
        // Looks up the holder at the session's tab index; this is null when that position is not
        // laid out.
        TabListAdapter.TabViewHolder holder = (TabListAdapter.TabViewHolder) findViewHolderForAdapterPosition(getCurrentPosition());
        if (holder != null)
            pageContainer = holder.itemView;
        else {
            LayoutManager l = getLayoutManager();
            if (l != null) {
                int currentPosition = getCurrentLayoutManagerPosition();
                // Fallback when the session's tab has no holder: it takes the child at the
                // midpoint index, or child 0 when the midpoint is -1, and then child 0 again if
                // that lookup returns null.
                pageContainer = ((LinearLayoutManager) l).getChildAt(currentPosition == -1 ? 0 : currentPosition);
                if (pageContainer == null)
                    pageContainer = l.getChildAt(0);
            }
        }
        return pageContainer;
    }

    public void setTopMargin(float topMargin) {
        // Requires RelativeLayout params. The margin is compared after truncation to int, so 12.7
        // and 12.2 both count as 12 and cause no new layout pass.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (lp != null && lp.topMargin != (int) topMargin) {
            lp.topMargin = (int) topMargin;
            setLayoutParams(lp);
        }
    }

    /**
     * Returning false from these overrides blocks horizontal scroll queries, flings and touch
     * handling, so the tab list moves only through scrollToPosition calls in code.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    public void setOnePage(boolean flag) {
        onePage = flag;
        // Only sets the translation when the truncated current value differs from the target,
        // which avoids a redundant property change.
        int currentyTranslation = (int) ViewCompat.getTranslationY(this);
        int targetTranslationY = (onePage ? onePageTranslationY : normalTranslationY);
        if (currentyTranslation != targetTranslationY) {
            ViewCompat.setTranslationY(this, (onePage ? onePageTranslationY : normalTranslationY));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    public void setOnCustomInterceptTouchEvent(TouchInterceptListener listener) {
        interceptListener = listener;
    }

    //clean up navigate state, and open a new page or reuse current page to navigate url
    public final synchronized void navigateUrl(WebView webview, String url, Map<String, String> additionalHttpHeaders, int openmode) {
        CustomTabItem tab = getCurrentTabItem();
        // pcnt stays -1 when there is no current tab or the index is negative. Only an existing
        // tab with zero pages goes straight to openNewPage; a missing tab takes the else branch.
        int pcnt = -1;
        BrowserSession session = BrowserSession.getInstance();
        if (session.currentTab != null && session.getCurrentTabIndex() >= 0) {
            pcnt = session.currentTab.getPageItemCount();
        }
        if (pcnt == 0) {
            try {
                // Exceptions from opening the page are printed and swallowed, so navigateUrl never
                // throws from this path.
                openNewPage(tab, url, openmode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Pauses the web view of the tab's current page 60 ms from now before the new URL is
            // handled.
            scheduleCurrentPageRefresh();
            if (webview == null) {
                try {
                    openNewPage(tab, url, openmode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.logWithTag(LOG_TAG, String.format("navigateUrl view!=null url:%s", url));
                CustomPageItem currentPage = BrowserSession.getInstance().getCurrentPage();
                PagingRecyclerView page = null;
                // mode 2 opens a new page
                if (currentPage != null && (currentPage.isHomePagItem() || openmode == 2)) {
                    openmode = 2;
                }
                page = getCurrentView();
                // Without a page pager for the current tab nothing is loaded, although the pause
                // scheduled above still runs.
                if (page == null) {
                    return;
                }
                // In mode 2 the passed web view is ignored, which sends the flow into the adapter
                // branch that creates a page item.
                WebView currentWebView = openmode == 2 ? null : webview;
                if ("about:start".equals(url)) {
                    MainActivity.instance.goHome();
                } else {
                    // Normalization: URL-like text gets an HTTP prefix, other text that is not a
                    // javascript: URL becomes a search URL, and javascript: URLs and empty strings
                    // pass through unchanged.
                    if (!TextUtils.isEmpty(url)) {
                        if (HttpHelper.isUrlLike(url)) {
                            url = HttpHelper.addHttpPrefix(url);
                        } else if (!HttpHelper.isJavascriptUrl(url)) {
                            url = HttpHelper.getSearchUrl(url);
                        }
                    }
                    boolean newPage = openmode == 2;
                    // mode 3 loads the url as the base url of an html page
                    boolean useHtmlData = openmode == 3;
                    if (currentWebView == null) {
                        int currentIndex = page.getCurrentPosition();
                        CustomPageAdapter adapter = (CustomPageAdapter) page.getAdapter();
                        int pcnt2 = page.getItemCount();
                        // A page is added only when forcing a new page, when the pager is empty,
                        // or when the pager's current index lies inside its item count.
                        if (adapter != null &&
                                (newPage || pcnt2 == 0 || currentIndex < pcnt2)) {
                            MainActivity.cancelFlag = true;
                            // -1 marks an empty pager. With 0 pages, isLastPage is true and the
                            // item is appended.
                            int insertPageAt = pcnt2 == 0 ? -1 : currentIndex;
                            int pos;
                            CustomPageItem newitem = new CustomPageItem(page.tabItem, 0, url, null, null, 0);
                            newitem.needUpdate = true;

                            // Trace: with 3 pages and current index 1, 1 + 1 >= 3 is false, so the
                            // item is inserted at 2 and the pages after 2 are dropped. With
                            // current index 2, 3 >= 3 is true, so the item is appended.
                            boolean isLastPage = pcnt2 == 0 || insertPageAt + 1 >= pcnt2;
                            if (!newPage && isLastPage) {
                                pos = adapter.addPage(newitem);
                            } else {
                                pos = adapter.insertPage(newPage ? 0 : insertPageAt + 1, newitem);
                            }

                            // Any insertion that is not an append also drops the pages after the
                            // new item; in mode 2 that leaves only the new page, at position 0.
                            if (newPage || !isLastPage) {
                                adapter.removePagesAfter(newPage ? 0 : insertPageAt + 1);
                            }
                            // Scrolls and animates from the old index to the new position on the
                            // pager's queue, before the page is selected.
                            page.post(new ScrollAndAnimateTask(page, currentIndex, pos));
                            MainActivity.addPageAndSelect(newitem, true);
                        }
                    } else {
                        ((CustomWebView) currentWebView).resume();
                        // For any URL other than javascript:, an incognito web view stops its
                        // current load before the new one starts.
                        if (!HttpHelper.isJavascriptUrl(url)) {
                            if (((CustomWebView) currentWebView).isIncognitoFlag) {
                                ((CustomWebView) currentWebView).stopLoading();
                            }
                        }
                        // Mode 3 passes the URL as the last argument (the history URL), with a
                        // null base URL and null data.
                        if (useHtmlData) {
                            ((CustomWebView) currentWebView).loadDataWithBaseURL(null, null, "text/html", "UTF-8", url);
                        } else {
                            if (additionalHttpHeaders != null) {
                                ((CustomWebView) currentWebView).loadUrl(url, additionalHttpHeaders);
                            } else {
                                ((CustomWebView) currentWebView).loadUrl(url);
                            }
                        }
                    }
                    // Records a navigation analytics event on every non-home path that reaches
                    // here, including the case where the adapter condition above failed.
                    MobclickAgent.onEvent(page.getContext(), "click", page.getContext()
                            .getString(R.string.umeng_navurl));
                }
            }
        }
    }

    private void openNewPage(CustomTabItem tabItem, String url, int openmode) {
        PagingRecyclerView page = null;
        // Null tabs and empty URLs return without doing anything.
        if (tabItem != null && !TextUtils.isEmpty(url)) {
            if ("about:start".equals(url)) {
                MainActivity.instance.goHome();
            } else {
                // Uses the same URL normalization as navigateUrl, but on a copy, so the raw url is
                // still what is compared against about:start.
                String tempUrl = url;

                if (!TextUtils.isEmpty(url)) {
                    if (HttpHelper.isUrlLike(url)) {
                        tempUrl = HttpHelper.addHttpPrefix(url);
                    } else if (!HttpHelper.isJavascriptUrl(url)) {
                        tempUrl = HttpHelper.getSearchUrl(url);
                    }
                }

                // The page count is captured before any session change; only mode 2 uses it, to
                // choose between insert-and-truncate and append.
                int pcnt = tabItem.getPageItemCount();
                final CustomPageItem pageItem = new CustomPageItem(tabItem, 0, tempUrl, null, null, 0);
                final PagingRecyclerView clientPage = getCurrentView();
                page = clientPage;
                // A pager that belongs to another tab is treated as missing, so the page is
                // registered through the session instead of that pager's adapter.
                if (page != null && page.getTabIndex() != tabItem.getTabItemIndex()) {
                    page = null;
                }
                if (page == null) {
                    // Registers the page in the session and makes it current, then rebinds the tab
                    // item and posts the scroll and select so they run after the rebind.
                    if (!TextUtils.isEmpty(tempUrl)) {
                        BrowserSession.getInstance().addPage(tabItem, pageItem);
                        BrowserSession.getInstance().setCurrentPageItem(pageItem);
                    }
                    if (tabsAdapter != null) {
                        final int tabIndex = tabItem.getTabItemIndex();
                        // Bounds check so that notifyItemChanged and scrollToPosition only get an
                        // index that exists in the tab adapter.
                        if (tabIndex >= 0 && tabIndex < tabsAdapter.getItemCount()) {
                            tabsAdapter.notifyItemChanged(tabIndex);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomTabsView.this.scrollToPosition(tabIndex);
                                    MainActivity.addPageAndSelect(pageItem, true);
                                }
                            });
                        }
                    }
                } else {
                    PagingRecyclerView finalPage = page;
                    CustomPageAdapter adapter = (CustomPageAdapter) finalPage.getAdapter();
                    if (adapter != null) {
                        boolean isNotlast = false;
                        int pos = -1;
                        // Mode 2 replaces the pager's contents: it inserts at 0 and removes
                        // everything after it, or appends when the tab had no pages.
                        if (openmode == 2) {
                            if (pcnt > 0) {
                                pos = adapter.insertPage(0, pageItem);
                                adapter.removePagesAfter(0);
                            } else {
                                pos = adapter.addPage(pageItem);
                            }
                        } else {
                            int currentPageIndex = tabItem.getCurrentPageIndex();
                            // Trace: with 4 pages and current index 1, 1 < 3 is true, so the page
                            // goes in at 2 and the old pages from 3 on are dropped; at index 3 it
                            // is appended instead.
                            isNotlast = (currentPageIndex >= 0) && (currentPageIndex < (tabItem.getPageItemCount() - 1));
                            if (isNotlast) {
                                pos = adapter.insertPage(currentPageIndex + 1, pageItem);
                                adapter.removePagesAfter(currentPageIndex + 1);
                            } else {
                                pos = adapter.addPage(pageItem);
                            }
                        }
                        // Scrolling and selection are scheduled only when the adapter returned a
                        // non-negative position.
                        if (pos >= 0) {
                            final PagingRecyclerView currentView = page;
                            final int pos2 = pos;
                            // After 120 ms the scroll is reposted onto the pager's own queue, so
                            // it runs after the pager has handled its pending adapter changes.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    currentView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            currentView.scrollToPosition(pos2);
                                        }
                                    });
                                }
                            }, 120);
                        }
                        if (pos >= 0) {
                            final PagingRecyclerView finalPage1 = page;
                            // At 200 ms, later than the 120 ms scroll, so addPageAndSelect sees
                            // the pager already moved to the new page.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finalPage1.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainActivity.addPageAndSelect(pageItem, true);
                                        }
                                    });
                                }
                            }, 200);
                        }
                    }
                }
            }
        }
    }

    //clean up navigate state, and go back to previous page
    public final synchronized void navigatePreviousPage() {
        PagingRecyclerView ctp = getCurrentView();
        if (ctp != null) {
            Logger.logWithTag(LOG_TAG, String.format("navigatePreviousPage ctp!=null %b", ctp != null));
            // The page index comes from the session's current tab, not from the pager's scroll
            // position.
            int currentPagePos = BrowserSession.getInstance().currentTab.getCurrentPageIndex();
            int nextPostion = currentPagePos;
            //try better WebView in current page,navigate page if failed.
            CustomWebView webView = null;
            View contentView = ctp.getCurrentView();
            if (contentView != null && contentView instanceof PageView) {
                webView = ((PageView) contentView).webView;
            }
            // In-page web history takes priority; the pager moves to another page only when the
            // web view cannot go back.
            if (webView != null && webView.canGoBack()) {
                if (webView != null)
                    webView.resume();
                webView.goBack();
                // Animates the visible content after the back navigation, passing a 60 ms
                // duration.
                MainActivity.animateSwitch(ctp, contentView, 60);
            } else {
                // At the first page, or with no current page (-1), back leaves the tab for the
                // home page.
                if (currentPagePos <= 0) {
                    MainActivity.instance.showHomePage(MainActivity.isNewsPagerShown());
                    return;
                }
                int pcnt = ctp.getItemCount();
                // Trace: current 2 of 3 pages moves to 1. An index at or past the pager's count is
                // left as is, so setCurrentPage is not called.
                if (currentPagePos > 0 && currentPagePos < pcnt) {
                    nextPostion--;
                }
                if (nextPostion != currentPagePos)
                    ctp.setCurrentPage(nextPostion);
            }
        }
    }

    public final synchronized void selectPage(CustomPageItem pageItem) {
        if (pageItem != null) {
            // Cancels any pending reloadRunnable posted on this view before the selection changes.
            removeCallbacks(reloadRunnable);
            boolean isHome = false;
            int tabid = pageItem.getTabItemIndex();
            CustomTabItem currentTab = BrowserSession.getInstance().currentTab;
            if (currentTab != null && currentTab.currentPageisHome()) {
                isHome = true;
            }
            boolean isDiffTab = !pageItem.isCurrentTabItem();
            boolean isDifPage = !pageItem.isCurrentPageItem();
            // The selection counts as different if the page's tab is not the current tab object,
            // if the current tab shows its home page, if the page's tab is not the session's
            // current tab, or (below) if the page is not the current page.
            boolean isDiff = (pageItem.mTabItem != currentTab || isHome);
            isDiff = isDiff || isDiffTab;
            if (isDifPage) {
                // Switching to a different page marks it for update, so its content is refreshed
                // when it is shown.
                pageItem.needUpdate = true;
                isDiff = true;
            }
            if (isDiff) {
                // Pauses the outgoing tab's web view; delay 0 still posts, so the pause runs on a
                // later loop pass.
                if (currentTab != null && currentTab.getCurrentPageIndex() >= 0) {
                    scheduleWebViewRefresh(currentTab.getTabItemIndex(), 0);
                }

                // Page changes take priority over tab changes; the two paths pass different update
                // flags, 4 and 1.
                if (isDifPage) {
                    pageItem.setToCurrentPageItem();
                    pageItem.setSelfTabItemAddUpdate(4);
                } else if (isDiffTab) {
                    pageItem.setToCurrentTabItem();
                    pageItem.setSelfTabItemAddUpdate(1);
                }
                final boolean scrollToTab = isDiffTab;
                final int tabIndex = tabid;
                tabsAdapter.notifyItemChanged(tabIndex);
                // Posted after notifyItemChanged so the rebind comes first; the tab list scrolls
                // only when the tab itself changed.
                post(new Runnable() {
                    public void run() {
                        if (scrollToTab)
                            scrollToPosition(tabIndex);
                        MainActivity.addPageAndSelect(pageItem, true);
                    }
                });
            } else {
                // Same page already selected: it is selected again and its web view is brought to
                // the front after 500 ms.
                scheduleBringToFront(tabid, 500);
                MainActivity.addPageAndSelect(pageItem, true);
            }
        }
    }

    //clean up navigate state, and go forward to next page
    public final synchronized void navigateNextPage() {
        PagingRecyclerView ctp = getCurrentView();
        Logger.logWithTag(LOG_TAG, String.format("navigateNext ctp!=null %b", ctp != null));
        if (ctp != null) {
            int currentPagePos = BrowserSession.getInstance().currentTab.getCurrentPageIndex();
            int nextPostion = currentPagePos;
            CustomWebView webView = null;
            View currentView = ctp.getCurrentView();
            if (currentView instanceof PageView) {
                webView = ((PageView) currentView).webView;
            }
            // Forward history is tried only when the tab has a valid current page index.
            if (nextPostion >= 0 && webView != null && webView.canGoForward()) {
                if (webView != null)
                    webView.resume();
                webView.goForward();
                MainActivity.animateSwitch(ctp, currentView, 60);
            } else {
                int pcnt = ctp.getItemCount();
                // pcnt now holds the last index. Trace: with 3 pages, current 1 moves to 2, while
                // current 2 stays and setCurrentPage is not called.
                pcnt--;
                if (nextPostion >= 0 && nextPostion < pcnt) {
                    nextPostion++;
                }
                if (nextPostion != currentPagePos)
                    ctp.setCurrentPage(nextPostion);
            }
        }
    }

    private void scheduleBringToFront(final int tabid, int delay) {
        if (tabid >= 0) {
            CustomTabItem tab = BrowserSession.getInstance().getTab(tabid);
            // Home pages and pages without a registered web view are skipped.
            if (tab != null && tab.mCurentPageItem != null && !tab.mCurentPageItem.isHomePagItem()) {
                final CustomWebView webView = BrowserSession.getInstance().getWebView(tab.mCurentPageItem.uuid);
                if (webView != null) {
                    // Keeps a single pending runnable in the field, removing the previous one from
                    // this web view's queue before replacing it.
                    if (delayedFocusRunnable != null) {
                        webView.removeCallbacks(delayedFocusRunnable);
                        delayedFocusRunnable = null;
                    }
                    delayedFocusRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                webView.bringToFront();
                                webView.resume();
                            }
                        }
                    };
                    webView.postDelayed(delayedFocusRunnable, delay);
                }
            }
        }
    }

    /**
     * Posts a pause of the tab's current web view after the delay, skipped for home pages, empty
     * uuids and unregistered views.
     */
    private void scheduleWebViewRefresh(int index, int delay) {
        if (index >= 0) {
            CustomTabItem tab = BrowserSession.getInstance().getTab(index);
            if (tab != null && tab.mCurentPageItem != null && !tab.currentPageisHome()) {
                String uuid = tab.mCurentPageItem.uuid;
                if (!TextUtils.isEmpty(uuid)) {
                    final CustomWebView webView = BrowserSession.getInstance().getWebView(uuid);
                    if (webView != null) {
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null) {
                                    webView.pause();
                                }
                            }
                        }, delay);
                    }
                }
            }
        }
    }

    public final void scheduleCurrentPageRefresh() {
        CustomTabItem currentTabItem = getCurrentTabItem();
        // Pauses the current tab's page after 60 ms; navigateUrl calls this before it loads a new
        // URL.
        if (currentTabItem != null && !currentTabItem.currentPageisHome()) {
            scheduleWebViewRefresh(currentTabItem.getTabItemIndex(), 60);
        }
    }

    public final void bringCurrentPageToFront() {
        CustomTabItem currentTabItem = getCurrentTabItem();
        if (currentTabItem != null) {
            // Uses a 300 ms delay, shorter than the 500 ms that selectPage uses for the same call.
            scheduleBringToFront(currentTabItem.getTabItemIndex(), 300);
        }
    }

    private Runnable delayedFocusRunnable = null;
    /**
     * Re-fits the tabs to the screen width, typically after a size change, and then restores the
     * tab the session had selected.
     */
    public Runnable orientationRunnable = new Runnable() {
        @Override
        public void run() {
            // The tab index is captured before any resizing, so the final scroll goes back to the
            // tab that was selected when the runnable started.
            final int tabPosition = BrowserSession.getInstance().getCurrentTabIndex();
            setChildSize(AppUtils.getScreenWidth());
            Adapter pagerAdapter = getAdapter();
            if (pagerAdapter != null && pagerAdapter instanceof TabListAdapter) {
                final int pos2 = getCurrentPosition();

                int width = AppUtils.getScreenWidth();
                RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(pos2);
                // Resizes only the holder of the current tab; other holders get the new width
                // through the rebind below.
                if (holder != null && holder.itemView.getLayoutParams() != null && holder.itemView.getLayoutParams().width != width) {
                    holder.itemView.getLayoutParams().width = width;
                    holder.itemView.requestLayout();
                }

                TabListAdapter mTabsAdapter = (TabListAdapter) pagerAdapter;
                // sTile is the adapter's static width value. When it changes, every tab gets bit 8
                // in needUpdate and the whole range is rebound; a width of 0 or less is replaced
                // by a fresh screen-width reading.
                if (TabListAdapter.sTile != width) {
                    TabListAdapter.sTile = width <= 0 ? AppUtils.getScreenWidth() : width;
                    List<CustomTabItem> list = TabListAdapter.getTabs();
                    if (list != null && list.size() >= 0) {
                        for (CustomTabItem tab : list) {
                            tab.needUpdate |= 8;
                        }
                        mTabsAdapter.notifyItemRangeChanged(0, list.size());
                    }
                }
                // The scroll waits 200 ms so the rebinds and the layout pass caused by
                // setChildSize finish first.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logWithTag(LOG_TAG, String.format("mUpdateOrientationRunnable tpos %d scrollToPosition(%d)", tabPosition, pos2));
                        scrollToPosition(tabPosition);
                    }
                }, 200);
            }
        }
    };

    public int getState() {
        // Holds -1 until setState is called; no other code in this class reads or changes it.
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            // Resumes the web view of the session's current page unless it is a home page;
            // selectPage cancels this runnable if it is still pending on this view.
            final CustomPageItem page = BrowserSession.getInstance().getCurrentPage();
            if (page != null && !page.isHomePagItem()) {
                CustomWebView webView = BrowserSession.getInstance().getWebView(page.uuid);
                if (webView != null)
                    webView.resume();
            }
        }
    };

    public volatile CustomPageItem pendingPageItem = null;
    private Runnable pageSettleRunnable = new Runnable() {
        @Override
        public void run() {
            // Reports the settled current page to MainActivity.addPageAt with a delay of 60 * 2 +
            // 40 = 160.
            MainActivity.addPageAt(BrowserSession.getInstance().getCurrentPage(), 60 * 2 + 40);
        }
    };
}
