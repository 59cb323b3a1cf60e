/*
 * A RecyclerView that pages through the web pages of one tab, turning drags and flings into a snap
 * onto a single neighbouring page. dispatchTouchEvent records the page under the finger at touch
 * down, and onTouchEvent and onScrollStateChanged track how far the centred page moved. fling, or
 * the idle state after a plain drag, then picks the target and calls smoothScrollToPosition. When
 * scrolling settles on a new page, or a programmatic scrollToPosition finishes layout, the
 * registered PageChangeListeners run; the one installed by the constructor switches the session's
 * current page, pauses the old web view and resumes the new one. The volatile canScroll flag,
 * cleared while a page resumes, blocks flings and horizontal child offsets.
 */
package com.melrilor.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import com.melrilor.app.BrowserSession;
import com.melrilor.model.adapter.CustomPageAdapter;
import com.melrilor.model.items.CustomPageItem;
import com.melrilor.model.items.CustomTabItem;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.view.VoiceNew;
import com.melrilor.util.DeviceUtils;
import com.melrilor.util.Logger;
import com.melrilor.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PagingRecyclerView extends RecyclerView
{
  static final String TAG = PagingRecyclerView.class.getSimpleName();
  private boolean isDragging;
  /**
   * Centred child captured when a drag starts and cleared once settling begins, so a non-null
   * value at idle means the finger was lifted without any settling phase.
   */
  private volatile View settlingView;
  /**
   * Edges of settlingView at drag start; the displacement from them gives both scrollOffset and
   * the span checked at idle.
   */
  private int startLeft;
  private int startTop;
  /**
   * Stays -1 until the constructor reads the scaled system touch slop.
   */
  private int touchSlop = -1;
  private TouchInterceptor touchInterceptor;
  private PointF downPoint = new PointF();

  private Handler handler = new Handler(Looper.getMainLooper());
  public volatile CustomTabItem tabItem = null;
  /**
   * Fling velocity is cut to 15% both for the default fling and for the snap distance computed
   * from it.
   */
  private float flingRatio = 0.15F;
  /**
   * Fraction of a page's size a drag must cover to move to the neighbour; with 0.25 and a 1080 px
   * page that is 270 px.
   */
  private float swipeThresholdRatio = 0.25F;
  private boolean snapToPage = true;
  /**
   * Centred adapter position at the last ACTION_DOWN; with snapToPage a fling moves at most one
   * page away from it.
   */
  private int touchDownPosition = -1;
  /**
   * Extremes of settlingView's edges during a drag, reset to these sentinels at every idle; an
   * idle page step needs the edge to still be at its farthest point, so a drag that was pulled
   * back does not count.
   */
  private int maxLeftSeen = Integer.MIN_VALUE;
  private int minLeftSeen = Integer.MAX_VALUE;
  private int maxTopSeen = Integer.MIN_VALUE;
  private int minTopSeen = Integer.MAX_VALUE;
  /**
   * True while previousPosition may be retaken at the next drag start; cleared once taken and set
   * again after listeners hear of a change, so several drags before one change keep the first
   * start page.
   */
  private boolean positionPending = true;
  private int previousPosition = -1;
  /**
   * Page a scroll is heading to; listeners fire at idle only when it differs from
   * previousPosition.
   */
  private int targetPosition = -1;

  private CustomPageAdapter tabAdapter;
  private List<PageChangeListener> listeners;
  /**
   * Displacement of the dragged page from drag start to settling start, positive to the right or
   * down; fling falls back on it when velocity alone picks no new page.
   */
  private float scrollOffset;

  /**
   * Hands the tab's current page item to MainActivity.addPageAt; tabItem must be set before this
   * runs, and the default listener debounces it through handler.
   */
  private Runnable selectCurrentRunnable = new Runnable()
  {
    public void run()
    {
      MainActivity.addPageAt(PagingRecyclerView.this.tabItem.mCurentPageItem, 100);
    }
  };

  /**
   * Re-fits pages to the screen width: the current page's view goes to MATCH_PARENT, the adapter
   * gets the new item width, and on the next frame the list returns to the same index and that
   * page's web view resumes after 200 ms.
   */
  private Runnable relayoutPagesRunnable = new Runnable()
  {
    public void run()
    {
      RecyclerView.Adapter adapter = PagingRecyclerView.this.getAdapter();
      if ((adapter != null) && (adapter instanceof CustomPageAdapter))
      {
        final int index = PagingRecyclerView.this.tabItem.getCurrentPageIndex();
        int width = DeviceUtils.getScreenWidth();
        if (index >= 0)
        {
          RecyclerView.ViewHolder vh = PagingRecyclerView.this.findViewHolderForAdapterPosition(index);
          if ((vh != null) && (vh.itemView.getLayoutParams() != null))
          {
            // -1 is MATCH_PARENT
            vh.itemView.getLayoutParams().width = -1;
            vh.itemView.requestLayout();
          }
        }
        ((CustomPageAdapter)adapter).setItemWidth(width, true);
        // Posted so the scroll happens after the layout requested above.
        PagingRecyclerView.this.post(new Runnable()
        {
          public void run()
          {
            PagingRecyclerView.this.scrollToPosition(index);
            CustomPageItem pageItem = PagingRecyclerView.this.tabItem.getPageItem(index);
            if (pageItem != null) PagingRecyclerView.this.resumeWebViewLater(pageItem.uuid, 200);
          }
        });
      }
    }
  };

  /**
   * Resumes the current page's web view after 200 ms; cancelPendingLoad removes it from this
   * view's queue.
   */
  Runnable showCurrentRunnable = new Runnable()
  {
    public void run()
    {
      CustomPageItem currentPageItem = PagingRecyclerView.this.getCurrentPageitem();
      if (currentPageItem != null) PagingRecyclerView.this.resumeWebViewLater(currentPageItem.uuid, 200);
    }
  };

  /**
   * Gets old and new adapter positions when paging settles, or after a programmatic
   * scrollToPosition lays out, where from may equal to.
   */
  public static abstract interface PageChangeListener
  {
    public abstract void onPageChanged(int from, int to);
  }

  /**
   * When shouldIntercept returns true, onInterceptTouchEvent leaves every event to the children.
   */
  public static abstract interface TouchInterceptor
  {
    public abstract boolean shouldIntercept();
  }

  /**
   * Reads the touch slop, enables scrolling and registers the default listener, so each page
   * change from then on pauses and resumes web views.
   */
  public PagingRecyclerView(Context context)
  {
    super(context, null, 0);
    if (this.touchSlop < 0) this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    this.canScroll = true;
    if (this.listeners != null) this.listeners.clear();
    PageChangeListener pageChangeListener = new PageChangeListener()
    {
      public void onPageChanged(int from, int to)
      {
        // Equal positions skip the web view switch but still reschedule selectCurrentRunnable.
        if (from != to)
        {
          BrowserSession.getInstance().setCurrentPageAt(BrowserSession.getInstance().currentTab, to);
          if (tabItem != null)
          {
            CustomPageItem fromPageItem = tabItem.getPageItem(from);
            if (fromPageItem != null)
            {
              CustomWebView fromWebView = BrowserSession.getInstance().getWebView(fromPageItem.uuid);
              // The left page's timers pause 10 ms later on its own queue; the new page resumes
              // after 60 ms and then blocks paging for a further 600 ms.
              if (fromWebView != null) fromWebView.postDelayed(new PauseTimersTask(PagingRecyclerView.this, fromWebView), 10L);
            }
            CustomPageItem toPageItem = tabItem.getPageItem(to);
            if (toPageItem != null)
            {
              CustomWebView toWebView = BrowserSession.getInstance().getWebView(toPageItem.uuid);
              if (toWebView != null) toWebView.postDelayed(new ResumeThenEnableScrollTask(PagingRecyclerView.this, toWebView), 60L);
            }
          }
        }
        // Removing before posting keeps one pending call, so several changes within 100 ms trigger
        // only the last.
        handler.removeCallbacks(selectCurrentRunnable);
        handler.postDelayed(selectCurrentRunnable, 100L);
      }
    };
    if (this.listeners == null) this.listeners = new ArrayList();
    this.listeners.add(pageChangeListener);
  }

  /**
   * Skips empty ids and ids with no web view in the session; otherwise resumes the view after
   * delay ms on its own message queue.
   */
  private void resumeWebViewLater(String uuid, int delay)
  {
    if (!TextUtils.isEmpty(uuid))
    {
      CustomWebView webView = BrowserSession.getInstance().getWebView(uuid);
      if (webView != null) webView.postDelayed(new ResumeWebViewTask(this, webView), delay);
    }
  }

  /**
   * 0 while no layout manager is attached.
   */
  public int getItemCount()
  {
    LayoutManager layoutManager = getLayoutManager();
    return layoutManager == null ? 0 : layoutManager.getItemCount();
  }

  /**
   * -1 sends the app home; any other negative index falls back to the current one, so nothing
   * changes. A real change pauses the current web view, marks the new item current and rebinds it,
   * then on the next frame scrolls there, resumes its web view after 300 ms and reposts
   * selectCurrentRunnable. An out-of-range index only cancels the pending load.
   */
  public final void setCurrentPage(int index)
  {
    if (index == -1)
    {
      MainActivity.instance.goHome();
      return;
    }
    int oldIndex = this.tabItem == null ? -1 : this.tabItem.getCurrentPageIndex();
    if (index < 0) index = this.tabItem == null ? -1 : this.tabItem.getCurrentPageIndex();
    if (oldIndex != index) cancelPendingLoad();
    if ((oldIndex != index) && (this.tabItem != null) && (index >= 0) && (index < this.tabItem.getPageItemCount()))
    {
      final CustomPageItem pageItem = this.tabItem.getPageItem(index);
      pageItem.setToCurrentPageItem();
      getAdapter().notifyItemChanged(index);
      final int i = index;
      post(new Runnable()
      {
        public void run()
        {
          PagingRecyclerView.this.scrollToPosition(i);
          if (pageItem != null)
            if (!TextUtils.isEmpty(pageItem.uuid))
            {
              CustomWebView wv = BrowserSession.getInstance().getWebView(pageItem.uuid);
              if (wv != null) wv.postDelayed(new ResumeWebViewTask(PagingRecyclerView.this, wv), 300);
            }
          PagingRecyclerView.this.removeCallbacks(PagingRecyclerView.this.selectCurrentRunnable);
          PagingRecyclerView.this.post(PagingRecyclerView.this.selectCurrentRunnable);
        }
      });
    }
  }

  /**
   * Middle of the visible adapter range, preferring completely visible items: first 3 and last 5
   * give 4, and if none is fully visible the partly visible bounds are used. One child gives 0; no
   * children or no layout manager give -1. More than one child requires a LinearLayoutManager for
   * the casts.
   */
  private int getCurrentLayoutManagerPosition()
  {
    LayoutManager layoutManager = getLayoutManager();
    if (layoutManager != null)
    {
      if (layoutManager.getChildCount() == 1) return 0;
      if (layoutManager.getChildCount() > 1)
      {
        int firstVisiblePosition = ((LinearLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition();
        int lastVisiblePosition = ((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition();
        firstVisiblePosition = firstVisiblePosition == -1 ? ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition() : firstVisiblePosition;
        lastVisiblePosition = lastVisiblePosition == -1 ? ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition() : lastVisiblePosition;
        return firstVisiblePosition + (lastVisiblePosition - firstVisiblePosition) / 2;
      }
    }
    return -1;
  }

  /**
   * Prefers the holder bound at the centred adapter position; if none is bound, falls back to the
   * layout manager child at getCurrentLayoutManagerPosition, or child 0 when that is -1.
   */
  public View getCurrentView()
  {
    int position = getCurrentPosition();
    if (position >= 0)
    {
      RecyclerView.ViewHolder vh = findViewHolderForAdapterPosition(position);
      if (vh != null) return vh.itemView;
      LayoutManager layoutManager = getLayoutManager();
      int itemIndex = getCurrentLayoutManagerPosition();
      if (layoutManager != null)
      {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
        if (itemIndex == -1) itemIndex = 0;
        return linearLayoutManager.getChildAt(itemIndex);
      }
    }
    return null;
  }

  /**
   * Null unless the current view is a PageView holding a web view.
   */
  public CustomWebView getCurrentWebView()
  {
    View view = getCurrentView();
    return (view != null) && ((view instanceof PageView)) && (((PageView)view).webView != null) ? ((PageView)view).webView : null;
  }

  public VoiceNew getCurrentVoiceNew()
  {
    View view = getCurrentView();
    return (view != null) && ((view instanceof VoiceNew)) ? (VoiceNew)view : null;
  }

  /**
   * When the interceptor answers true the children get every gesture; otherwise the down point is
   * stored and moves are judged against it.
   */
  public boolean onInterceptTouchEvent(MotionEvent e)
  {
    boolean canIntercept = this.touchInterceptor != null ? this.touchInterceptor.shouldIntercept() : false;
    if (canIntercept) return false;
    switch (e.getAction())
    {
      case MotionEvent.ACTION_DOWN:
        this.downPoint.set(e.getRawX(), e.getRawY());
        break;
      case MotionEvent.ACTION_MOVE:
        float deltaX = e.getRawX() - this.downPoint.x;
        float deltaY = e.getRawY() - this.downPoint.y;
        // take over only mostly horizontal moves (under 30 degrees) past the touch slop
        int angle = (int)Math.abs(180.0D * Math.atan2(Math.abs(deltaY), Math.abs(deltaX)) / 3.141592653589793D);
        // dx 40 and dy 10 give about 14 degrees, so with a slop up to 40 the pager takes the
        // gesture.
        if ((Math.abs(deltaX) >= this.touchSlop) && (angle < 30))
        {
          if (deltaX > 0.0F)
          {
            CustomWebView curWebView = getCurrentWebView();
            // A rightward swipe stays with the web view while it reports being at its first page.
            if ((curWebView != null) && (curWebView.isAtFirstPage())) return false;
          }
          return true;
        }
        return false;
    }
    // Other actions, such as up and cancel, get the default handling.
    return super.onInterceptTouchEvent(e);
  }

  public void setOnCustomInterceptTouchEvent(TouchInterceptor l)
  {
    this.touchInterceptor = l;
  }

  public int getTabPageCurrentIndex()
  {
    return this.tabItem == null ? -1 : this.tabItem.getCurrentPageIndex();
  }

  public CustomTabItem getTabItem()
  {
    return this.tabItem;
  }

  public int getTabIndex()
  {
    return this.tabItem == null ? -1 : this.tabItem.getTabItemIndex();
  }

  /**
   * Drops a queued showCurrentRunnable and pauses the web view of the page shown now, ahead of a
   * page change.
   */
  public final void cancelPendingLoad()
  {
    removeCallbacks(this.showCurrentRunnable);
    CustomWebView webView = getCurrentWebView();
    if (webView != null) webView.pause();
  }

  public CustomPageItem getCurrentPageitem()
  {
    return this.tabItem != null ? this.tabItem.mCurentPageItem : null;
  }

  public void setTabitem(CustomTabItem tabItem)
  {
    if (this.tabItem != tabItem) this.tabItem = tabItem;
  }

  /**
   * The adapter must be a CustomPageAdapter or the cast throws; fling and the idle snap read its
   * item count.
   */
  public void setAdapter(RecyclerView.Adapter adapter)
  {
    this.tabAdapter = ((CustomPageAdapter)adapter);
    super.setAdapter(adapter);
  }

  /**
   * During a drag, widens the recorded extremes of the dragged page's left and top before default
   * handling.
   */
  public boolean onTouchEvent(MotionEvent e)
  {
    if ((e.getAction() == MotionEvent.ACTION_MOVE) && (this.settlingView != null))
    {
      this.maxLeftSeen = Math.max(this.settlingView.getLeft(), this.maxLeftSeen);
      this.maxTopSeen = Math.max(this.settlingView.getTop(), this.maxTopSeen);
      this.minLeftSeen = Math.min(this.settlingView.getLeft(), this.minLeftSeen);
      this.minTopSeen = Math.min(this.settlingView.getTop(), this.minTopSeen);
    }
    return super.onTouchEvent(e);
  }

  /**
   * While canScroll is false children are not shifted sideways, so pages stay put while a web view
   * resumes.
   */
  public void offsetChildrenHorizontal(int dx)
  {
    if (this.canScroll) super.offsetChildrenHorizontal(dx);
  }

  /**
   * Centred adapter position along the scroll axis, or the last target when none is centred; needs
   * a layout manager.
   */
  public int getCurrentPosition()
  {
    int spos = (getLayoutManager().canScrollHorizontally()) ? ViewUtils.getHorizontallyCenteredPosition(this) : ViewUtils.getVerticallyCenteredPosition(this);
    return spos < 0 ? this.targetPosition : spos;
  }

  /**
   * Returns false while scrolling is blocked. Otherwise the snap page is the centred position plus
   * computeSnapDistance or, with snapToPage, one step from the touch-down page in the fling
   * direction; if that keeps the centred page, the stored drag offset can still move one page.
   */
  public boolean fling(int velocityX, int velocityY)
  {
    if (!this.canScroll)
    {
      return this.canScroll;
    } else
    {
      boolean superResult = super.fling((int)(velocityX * this.flingRatio), (int)(velocityY * this.flingRatio));
      // When the default fling does not start, no snap target is chosen.
      if (!superResult) return superResult;
      if (getLayoutManager().canScrollHorizontally())
      {
        if (getChildCount() <= 0) return superResult;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int centeredPosition = ViewUtils.getHorizontallyCenteredPosition(this);
        int distance = computeSnapDistance(velocityX, width);
        int fixedPosition = centeredPosition + distance;
        if (this.snapToPage)
        {
          // Touch down on page 2 with distance 3 gives step 1 and target 3; distance 0 keeps the
          // centred page.
          int step = Math.max(-1, Math.min(1, distance));
          fixedPosition = step == 0 ? centeredPosition : step + this.touchDownPosition;
        }
        // Keeps the target within 0..count-1; with no items this yields -1, which
        // smoothScrollToPosition ignores.
        fixedPosition = Math.min(Math.max(fixedPosition, 0), this.tabAdapter.getItemCount() - 1);
        // The drag offset decides only when velocity chose no new page and, under snapToPage, the
        // finger started on the centred page.
        if ((fixedPosition == centeredPosition) && ((this.snapToPage && this.touchDownPosition == centeredPosition) || !this.snapToPage))
        {
          View view = ViewUtils.findHorizontallyCenteredChild(this);
          if (view != null) {
              if ((this.scrollOffset > view.getWidth() * this.swipeThresholdRatio * this.swipeThresholdRatio) && (fixedPosition != 0)) {
                  fixedPosition--;
              } else if ((this.scrollOffset < view.getWidth() * -this.swipeThresholdRatio) && (fixedPosition != this.tabAdapter.getItemCount() - 1))
              {
                  // A leftward drag past a quarter of the page width moves forward one page unless
                  // already on the last.
                  fixedPosition++;
              }
          }
        }
        fixedPosition = clampPosition(fixedPosition, this.tabAdapter.getItemCount());
        smoothScrollToPosition(fixedPosition);
      } else if (getLayoutManager().canScrollVertically())
      {
        if (getChildCount() <= 0) return superResult;
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int centeredPosition = ViewUtils.getVerticallyCenteredPosition(this);
        int distance = computeSnapDistance(velocityY, height);
        int fixedPosition = centeredPosition + distance;
        if (this.snapToPage)
        {
          int step = Math.max(-1, Math.min(1, distance));
          fixedPosition = step == 0 ? centeredPosition : step + this.touchDownPosition;
        }
        fixedPosition = Math.min(Math.max(fixedPosition, 0), this.tabAdapter.getItemCount() - 1);
        if ((fixedPosition == centeredPosition) && ((this.snapToPage && this.touchDownPosition == centeredPosition) || !this.snapToPage))
        {
          View view = ViewUtils.findVerticallyCenteredChild(this);
          // A downward drag past a quarter of the height goes back one page and an upward one goes
          // forward, within the list bounds.
          if (view != null) if ((this.scrollOffset > view.getHeight() * this.swipeThresholdRatio) && (fixedPosition != 0))
          {
            fixedPosition--;
          } else if ((this.scrollOffset < view.getHeight() * -this.swipeThresholdRatio) && (fixedPosition != this.tabAdapter.getItemCount() - 1))
          {
            fixedPosition++;
          }
        }
        fixedPosition = clampPosition(fixedPosition, this.tabAdapter.getItemCount());
        smoothScrollToPosition(fixedPosition);
      }
      return superResult;
    }
  }

  /**
   * Runs before interception and child handling, so the touch-down page is known even for gestures
   * a child consumes.
   */
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) this.touchDownPosition = (getLayoutManager().canScrollHorizontally()) ? ViewUtils.getHorizontallyCenteredPosition(this) : ViewUtils.getVerticallyCenteredPosition(this);
    return super.dispatchTouchEvent(ev);
  }

  public void onScrollStateChanged(int state)
  {
    super.onScrollStateChanged(state);
    // Drag start: remember the centred child and its edges; previousPosition is taken only while
    // positionPending is set.
    if (state == SCROLL_STATE_DRAGGING)
    {
      this.isDragging = true;
      this.settlingView = (getLayoutManager().canScrollHorizontally()) ? ViewUtils.findHorizontallyCenteredChild(this) : ViewUtils.findVerticallyCenteredChild(this);
      if (this.settlingView != null)
      {
        if (this.positionPending)
        {
          this.previousPosition = getChildLayoutPosition(this.settlingView);
          this.positionPending = false;
        }
        this.startLeft = this.settlingView.getLeft();
        this.startTop = this.settlingView.getTop();
      } else
      {
        this.previousPosition = -1;
      }
      this.scrollOffset = 0.0F;
    } else if (state == SCROLL_STATE_SETTLING)
    {
      // Settling starts from a fling or a smooth scroll: the drag displacement is frozen into
      // scrollOffset and settlingView is cleared, so the next idle only notifies.
      this.isDragging = false;
      if (this.settlingView != null)
      {
        if (getLayoutManager().canScrollHorizontally())
        {
          this.scrollOffset = (this.settlingView.getLeft() - this.startLeft);
        } else if (getLayoutManager().canScrollVertically()) this.scrollOffset = (this.settlingView.getTop() - this.startTop);
      } else this.scrollOffset = 0.0F;
      this.settlingView = null;
    } else if (state == SCROLL_STATE_IDLE)
    {
      // Still dragging at idle means the finger lifted with no settling. A drag over a quarter
      // page steps one page only if the edge is still at its farthest point: on a 1080 px page
      // dragged right 300 px with left at its maximum, position goes back one.
      if (this.isDragging)
      {
        int position = (getLayoutManager().canScrollHorizontally()) ? ViewUtils.getHorizontallyCenteredPosition(this) : ViewUtils.getVerticallyCenteredPosition(this);
        if (this.settlingView != null)
        {
          position = getChildAdapterPosition(this.settlingView);
          if (getLayoutManager().canScrollHorizontally())
          {
            int spanX = this.settlingView.getLeft() - this.startLeft;
            if ((spanX > this.settlingView.getWidth() * this.swipeThresholdRatio) && (this.settlingView.getLeft() >= this.maxLeftSeen))
            {
              position--;
            } else if ((spanX < this.settlingView.getWidth() * -this.swipeThresholdRatio) && (this.settlingView.getLeft() <= this.minLeftSeen))
            {
              position++;
            }
            Logger.logWithTag(TAG, String.format("onScrollStateChanged spanX %d left:%d fisrtLeft:%d", new Object[]{Integer.valueOf(spanX), Integer.valueOf(this.settlingView.getLeft()), Integer.valueOf(this.startLeft)}));
          } else if (getLayoutManager().canScrollVertically())
          {
            int spanY = this.settlingView.getTop() - this.startTop;
            if ((spanY > this.settlingView.getHeight() * this.swipeThresholdRatio) && (this.settlingView.getTop() >= this.maxTopSeen))
            {
              position--;
            } else if ((spanY < this.settlingView.getHeight() * -this.swipeThresholdRatio) && (this.settlingView.getTop() <= this.minTopSeen))
            {
              position++;
            }
          }
        }
        position = clampPosition(position, this.tabAdapter.getItemCount());
        smoothScrollToPosition(position);
        // The smooth scroll above passes through settling, so the following idle takes the notify
        // branch.
        this.settlingView = null;
      } else
      {
        // Listeners hear previous and target once per change; afterwards the next drag may take a
        // new previousPosition.
        if (this.targetPosition != this.previousPosition)
        {
          if (this.listeners != null)
          {
            Iterator localIterator = this.listeners.iterator();
            while (localIterator.hasNext())
            {
              PageChangeListener listener = (PageChangeListener)localIterator.next();
              if (listener != null) listener.onPageChanged(this.previousPosition, this.targetPosition);
            }
          }
          this.positionPending = true;
          this.previousPosition = this.targetPosition;
        }
      }
      // Fresh extremes for the next drag.
      this.maxLeftSeen = Integer.MIN_VALUE;
      this.minLeftSeen = Integer.MAX_VALUE;
      this.maxTopSeen = Integer.MIN_VALUE;
      this.minTopSeen = Integer.MAX_VALUE;
    }
  }

  /**
   * Pages a fling should cover: scaled speed over page size minus the threshold, rounded up and
   * signed. Velocity 4000 on 1080 px gives 600/1080 - 0.25 ≈ 0.31, ceil 1; -4000 gives -1; 1000
   * gives about -0.11, ceil 0; zero velocity gives 0.
   */
  private int computeSnapDistance(int velocity, int size)
  {
    if (velocity == 0) return 0;
    int sign = velocity > 0 ? 1 : -1;
    return (int)(Math.ceil((sign * velocity * this.flingRatio) / size - this.swipeThresholdRatio) * sign);
  }

  /**
   * Clamps to 0..count-1; a count of 0 gives -1.
   */
  private static int clampPosition(int initPosition, int itemsCount)
  {
    if (initPosition < 0) initPosition = 0;
    else if (initPosition >= itemsCount) initPosition = itemsCount - 1;
    return initPosition;
  }

  /**
   * Jumps without animation, recording the page before and the target. A one-shot global layout
   * listener then tells every listener the old page and the position actually centred, if the
   * target lies inside the adapter, using the pre-16 removal method on older systems.
   */
  public void scrollToPosition(int p)
  {
    this.previousPosition = getCurrentPosition();
    this.targetPosition = p;
    super.scrollToPosition(p);
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      @SuppressLint("NewApi")
      public void onGlobalLayout()
      {
        if (Build.VERSION.SDK_INT < 16) PagingRecyclerView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        else PagingRecyclerView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if ((PagingRecyclerView.this.targetPosition >= 0) && (PagingRecyclerView.this.targetPosition < PagingRecyclerView.this.tabAdapter.getItemCount()) && (PagingRecyclerView.this.listeners != null))
        {
          Iterator localIterator = PagingRecyclerView.this.listeners.iterator();
          while (localIterator.hasNext())
          {
            PagingRecyclerView.PageChangeListener listener = (PagingRecyclerView.PageChangeListener)localIterator.next();
            if (listener != null) listener.onPageChanged(PagingRecyclerView.this.previousPosition, PagingRecyclerView.this.getCurrentPosition());
          }
        }
      }
    });
  }

  /**
   * Negative positions are ignored. The target is stored for the idle notification; linear layouts
   * get a decelerating custom scroller, other layout managers the default.
   */
  public void smoothScrollToPosition(int position)
  {
    if (position >= 0)
    {
      this.targetPosition = position;
      LayoutManager layoutManager = getLayoutManager();
      if ((getLayoutManager() == null) || (!(getLayoutManager() instanceof LinearLayoutManager)))
      {
        super.smoothScrollToPosition(position);
        return;
      }
      LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(getContext())
      {
        protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action)
        {
          RecyclerView.LayoutManager layoutManager = getLayoutManager();
          if (layoutManager != null)
          {
            int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
            int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
            // A positive dx is reduced by the target's left decoration width, otherwise the right
            // one is added, and likewise vertically: dx 120 with a 10 px left decoration moves
            // 110.
            dx = dx > 0 ? dx - layoutManager.getLeftDecorationWidth(targetView) : dx + layoutManager.getRightDecorationWidth(targetView);
            dy = dy > 0 ? dy - layoutManager.getTopDecorationHeight(targetView) : dy + layoutManager.getBottomDecorationHeight(targetView);
            // Duration comes from the straight-line length of the move; a zero time leaves the
            // action unchanged.
            int time = calculateTimeForDeceleration((int)Math.sqrt(dx * dx + dy * dy));
            if (time > 0) action.update(-dx, -dy, time, mDecelerateInterpolator);
          }
        }

        public PointF computeScrollVectorForPosition(int movement)
        {
          return getLayoutManager() == null ? null : ((LinearLayoutManager)getLayoutManager()).computeScrollVectorForPosition(movement);
        }
      };
      linearSmoothScroller.setTargetPosition(position);
      layoutManager.startSmoothScroll(linearSmoothScroller);
    }
  }

  /**
   * ResumeThenEnableScrollTask writes the field directly rather than through this setter.
   */
  public synchronized void setCanScroll(boolean flag)
  {
    this.canScroll = flag;
  }

  /**
   * Volatile so writes from posted tasks are seen by touch and fling handling; false blocks flings
   * and horizontal child offsets.
   */
  volatile boolean canScroll;
}
