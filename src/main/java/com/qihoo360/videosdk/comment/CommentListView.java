/*
 * A ListView that adds a pull-down header and a footer that loads the next page when the list
 * nears its end. onTouchEvent sends moves to handlePullMove and lifts to handlePullUp, and these
 * move pullState through the values 0 to 4 while sizing the header through its top padding. The
 * header is measured in init, and onAttachedToWindow then hides it by giving the list a negative
 * top margin of headerHeight, so that padding alone decides how much of it shows. Scroll callbacks
 * go to checkAutoLoad and onScrollStateChanged, which set loadingMore and call startLoading.
 * loadingMore stays set until the caller reports the page through onLoadComplete.
 */
package com.qihoo360.videosdk.comment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.b.d_2;
import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.util.DisplayUtils;

public class CommentListView extends ListView implements AbsListView.OnScrollListener {
    
    /**
     * Only gates the building of diagnostic strings in the pull handlers.
     */
    private static final boolean debug = VideoSDK.isDebug();
    
    /**
     * header相关
     */
    private RelativeLayout headerView;

    private TextView headerTipView;

    private ImageView loadingIcon;

    /**
     * The measured header height. It is both the negative top margin applied on attach and the
     * padding at which state 1 turns into state 2. setPullRefreshEnable(false) sets it to 0.
     */
    private int headerHeight; // 下拉刷新高度

    /**
     * 0 is idle, 1 is pulling below headerHeight, 2 is pulled to headerHeight or beyond, and 3 is
     * set after a release in state 2; states 3 and 4 are handled alike in both touch handlers.
     */
    private int pullState;// 下拉刷新的状态

    private boolean pullRefreshEnabled = true; // 是否允许下拉刷新

    private boolean refreshing; // 是否刷新状态

    /**
     * The raw screen Y that deltaY is measured from. It is set on every ACTION_DOWN and set again
     * at the moment a pull starts, so the header grows from that point and not from the first
     * touch.
     */
    private float downY;

    private float nowY;

    /**
     * The pull distance turned into header padding pixels: raw pixels divided by half the density.
     */
    private int deltaY;

    private float density;

    /**
     * Makes sure the list's own handler gets at most one synthetic ACTION_CANCEL per gesture; it
     * is cleared on ACTION_DOWN.
     */
    private boolean cancelSent;

    private View footer; // 加载更多

    private TextView footerTipView;

    private boolean pullLoadEnabled = true; // 是否允许加载更多

    private boolean loadingMore = false; // 是否加载状态

    private boolean loadBlocked = false; // 加载需要暂时限制
    
    /**
     * The first + visible sum at the last auto-load, so the same scroll position cannot start a
     * second load.
     */
    private int lastLoadPosition; // 上次出发加载更多的位置
    
    private int triggerDistance;

    private int scrollState;

    /**
     * Set once a synthetic ACTION_DOWN has been forwarded while a refreshing header is pushed
     * closed. Cleared on the next lift.
     */
    boolean cancelForwarded = false;

    boolean touchEnabled = true;

    private OnRefreshListener refreshListener; // 刷新监听

    private OnInterceptScrollListener scrollListener;

    private OnLoadNextPageListener loadNextPageListener; // 加载下一页的回调

    public CommentListView(Context context) {
        super(context);
        init();
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Measures the header before it has a parent. Missing params default to match-parent by
     * wrap-content. The width is measured under an unspecified zero-size spec. The height is
     * EXACTLY only for a positive pixel height; wrap or match (negative constants) fall to
     * UNSPECIFIED, so the header reports its natural height.
     */
    private int measureHeight(View header) {
        ViewGroup.LayoutParams p = header.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidth = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height = p.height;
        int childHeight;
        if (height > 0) {
            childHeight = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
        } else {
            childHeight = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        header.measure(childWidth, childHeight);
        return header.getMeasuredHeight();
    }
    
    /**
     * Fires only when the visible rows end exactly two short of totalItemCount, which counts
     * header and footer. Example: first 10, visible 8, total 20 gives 10+8+2 = 20, so a load
     * starts and lastLoadPosition becomes 18. A fling that skips that exact sum does not trigger
     * here; the idle-state check in onScrollStateChanged covers the footer-visible case.
     */
    private void checkAutoLoad(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (pullLoadEnabled && !loadingMore && !loadBlocked
                && ((firstVisibleItem + visibleItemCount + 2) == totalItemCount)
                && totalItemCount != 0) {
            if ((firstVisibleItem + visibleItemCount) != lastLoadPosition) {
                lastLoadPosition = firstVisibleItem + visibleItemCount;
                loadingMore = true;
                startLoading();
            }
        }
    }

    /**
     * 处理下拉刷新在拉动时的操作
     * 
     * @param ev
     * @return
     */
    private boolean handlePullMove(MotionEvent ev) {
        // Returns true when the move belongs to the pull, and onTouchEvent then keeps it from the
        // list. Example for deltaY: density 2 and a 100 px drag give 100 / (2 * 0.5) = 100 px of
        // padding; density 3 and 90 px give 60.
        if (pullRefreshEnabled) {
            nowY = ev.getRawY();
            float distance = nowY - downY;
            deltaY = (int) (distance / (density * 0.5));
            // This is the header's top padding, not the list's margin.
            int marginTop = headerView.getPaddingTop();
            if (debug) {
                new StringBuilder().append("mNowY=").append(nowY).append(",mDownY=").append(downY)
                        .append(",distance=").append(distance).append(",mDensity = ").append(density)
                        .append(",dy= ").append(deltaY).append(",marginTop=").append(marginTop);
            }
            switch (pullState) {// pull_down,loose_release,releasing_back
                case 0:// 下拉状态
                    // A pull begins only with the header closed, the finger moving down, and the
                    // first child (the header row) at position 0 and flush with the top. Resetting
                    // downY here makes padding start from 0 instead of jumping.
                    if (marginTop == 0 && distance > 0
                            && getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0) {
                        // 第一个要显示，否则只点了还没动就直接出来状态栏了。
                        // ListView中第一个item全部都显示出来的总高度为0
                        downY = ev.getRawY();
                        pullState = 1;
                        updateTipText();
                        // 判断确实是个下拉操作
                    }
                    break;
                case 1:// 释放回退状态
                    // Padding follows deltaY directly, and reaching headerHeight arms the refresh.
                    if (marginTop >= headerHeight) {
                        pullState = 2;// 到了显示界限了
                        updateTipText();
                    }
                    setHeaderPaddingTop(deltaY);
                    return true;
                case 2:// 释放刷新状态 超过头部高度
                    // Dropping back under headerHeight disarms the refresh without ending the
                    // pull.
                    if (marginTop < headerHeight) {
                        pullState = 1;// 拉升高度规定高度以内了
                        updateTipText();
                    }
                    setHeaderPaddingTop(deltaY);
                    return true;
                case 3:// 刷新状态
                case 4: // 受松手控制的回退状态
                    // While refreshing, the header is shown at headerHeight, so the padding is
                    // headerHeight + deltaY: with headerHeight 60, deltaY -20 gives 40. Past
                    // -headerHeight the header is closed. A single synthetic ACTION_DOWN is then
                    // sent so the list starts a normal scroll from here, and control falls through
                    // to return false so the move reaches the list.
                    if (deltaY >= -headerHeight) {
                        setHeaderPaddingTop(headerHeight + deltaY);
                        return true;
                    } else {
                        if (!cancelForwarded) {
                            ev.setAction(MotionEvent.ACTION_DOWN);
                            super.onTouchEvent(ev);
                            cancelForwarded = true;
                        }
                    }
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Order matters here: headerHeight must be measured before the header is added and before
     * onAttachedToWindow uses it as the negative margin. On API 11+ the scroll friction is raised
     * to 1.5 times the default, which shortens flings.
     */
    @SuppressLint("NewApi")
    private void init() {
        Context context = getContext();
        density = DisplayUtils.getDensity(context);
        triggerDistance = DisplayUtils.dp2px(context, 36f);
        // 初始化顶部刷新
        initHeaderView();
        // 计算高度
        headerHeight = measureHeight(headerView);
        addHeaderView(headerView);
        // 底部添加加载更多
        initFooterView();
        addFooterView(footer);
        
        setOnScrollListener(new com.a.a.b.f.c(d_2.a(), this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setFriction(ViewConfiguration.getScrollFriction() * 1.5f);
        }
    }

    /**
     * Returns true only in states 3 and 4, where the lift is swallowed and the list gets a cancel
     * instead. In states 1 and 2 the ACTION_UP still reaches the list.
     */
    @SuppressLint("NewApi")
    private boolean handlePullUp(MotionEvent ev) {
        // 抬起手的时候 处理下拉刷新
        // 先获取当前的marginTop;
        int marginTop = getMarginTop();
        switch (pullState) {
            case 0:// 下拉状态
                break;
            case 1:// 释放回退状态
                // Released below the threshold: the header closes with no refresh.
                pullState = 0;// 直接释放到下拉状态
                updateTipText();
                // 回退到初始状态
                setHeaderPaddingTop(0);
                break;
            case 2:// 释放刷新状态
                // Released past the threshold: the header is pinned fully open and state 3 is
                // entered even with no listener set; refreshing is set only when there is a
                // listener to call.
                pullState = 3;// 直接进入刷新状态
                setHeaderPaddingTop(headerHeight);
                updateTipText();
                if (refreshListener != null) {
                    refreshing = true;
                    refreshListener.onRefresh();// 如果有刷新监听 则进行监听回调
                }
                break;
            case 3:// 刷新状态
            case 4: // 受松手控制的回退状态
                cancelForwarded = false;
                if (debug) {
                    new StringBuilder().append("action up:").append(marginTop).append(":").append(-headerHeight);
                }
                // A lift in state 3 or 4 closes any open header: on API 10 and below at once,
                // otherwise over 300 ms. The animation always starts from headerHeight, whatever
                // the current padding is. The state returns to 0 in both cases.
                if (headerView.getPaddingTop() != 0) {
                    if (Build.VERSION.SDK_INT <= 10) {
                        setHeaderPaddingTop(0);// 2.3不支持属性动画
                    } else {/***
                             * 判断v版本 实现动画：回退至0
                             */
                        ValueAnimator animator = ValueAnimator.ofInt(headerHeight, 0);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                setHeaderPaddingTop((Integer) animation.getAnimatedValue());
                            }
                        });
                        animator.setDuration(300).start();
                    }
                }
                pullState = 0;
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Every state sets the same string resource; a value outside 0 to 4 leaves the text as it is.
     */
    private void updateTipText() {
        switch (pullState) {
            case 0:
                headerTipView.setText(R.string.newssdk_comment_pullclose);
                break;
            case 1:
                headerTipView.setText(R.string.newssdk_comment_pullclose);
                break;
            case 2:
                headerTipView.setText(R.string.newssdk_comment_pullclose);
                break;
            case 3:
                headerTipView.setText(R.string.newssdk_comment_pullclose);
                break;
            case 4:
                headerTipView.setText(R.string.newssdk_comment_pullclose);
                break;
        }
    }

    /**
     * 开始加载
     */
    private void startLoading() {
        // Callers set loadingMore first, so scroll callbacks arriving during the listener call
        // cannot start a second load. The footer is rebuilt and added again if it is null, then
        // shown with its text and a spinning icon before the listener runs.
        if(footer == null){
            initFooterView();
            addFooterView(footer);
        }
        footer.setVisibility(VISIBLE);
        footerTipView.setText(R.string.loading_more);
        loadingIcon.startAnimation(createRotateAnimation());

        if (loadNextPageListener != null) {
            loadNextPageListener.onLoadNextPage();
        }
    }

    /**
     * 创建旋转动画
     * 
     * @return
     */
    private Animation createRotateAnimation() {
        // One full turn every 1500 ms around the icon's own centre, repeated without end at a
        // steady speed.
        Animation animation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(1500);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    /**
     * Inflating against a throwaway ListView with attachToRoot false gives the header list-type
     * layout params without attaching it, and measureHeight needs those params.
     */
    private void initHeaderView() {
        headerView = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.videosdk_layout_commentlistview_header, new ListView(getContext()), false);
        headerTipView = (TextView) headerView.findViewById(R.id.tv_commentlistview_refresh_tip);
    }

    /**
     * Does nothing if a footer already exists, so repeated calls keep the same views. The null
     * root leaves its layout params unset until addFooterView.
     */
    private void initFooterView() {
        if (footer == null) {
            footer = LayoutInflater
                    .from(getContext()).inflate(R.layout.videosdk_layout_listview_footer, null);
            footerTipView = (TextView) footer.findViewById(R.id.tv_listview_load_tip);
            loadingIcon = (ImageView) footer
                    .findViewById(R.id.iv_loading_progress);
        }
    }
    
    /**
     * 获取当前列表的topMargin
     * 
     * @return
     */
    private int getMarginTop() {
        // Reads the list's own top margin, or returns 0 when no layout params are set yet.
        int marginTop = 0;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        if (lp != null) {
            marginTop = lp.topMargin;
        }
        return marginTop;
    }

    /**
     * With the list shifted up by headerHeight, padding decides how much header shows: 0 is
     * hidden, headerHeight is fully visible, and more stretches it further.
     */
    private void setHeaderPaddingTop(int margin) {
        headerView.setPadding(0, margin, 0, 0);
        if (margin == 0) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 滚动到最后一个item
     */
    public void scrollToLastItem() {
        // Selects the last adapter position, which is the footer, since the adapter count includes
        // header and footer. It does nothing while a page is loading.
        if (!loadingMore) {
            setSelection(getAdapter().getCount() - 1);
        }
    }

    /**
     * 加载完成
     * 
     * @param loadedSize 为2且footer已添加时，延迟将footer滚出可见区域
     */
    public void onLoadComplete(int loadedSize) {
        // Clearing loadingMore lets the next scroll start a load. For a size of 2 with the footer
        // attached, after 200 ms the list scrolls back by the footer height plus 2 px over 200 ms;
        // a 48 px footer gives -50.
        loadingMore = false;
        if (2 == loadedSize && footer != null && footer.getParent()!= null) {
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollBy(-getFooterViewHeight()-2, 200);
                }
            }, 200);
        }
    }
    
    /**
     * Returns 0 before the footer is laid out as well as when it does not exist.
     */
    public int getFooterViewHeight(){
        if (footer == null) {
            return 0;
        }
        return footer.getHeight();
    }

    /**
     * 通过负的topMargin隐藏头部
     */
    @Override
    protected void onAttachedToWindow() {
        // Example: with headerHeight 60 the list is drawn 60 px higher, so the header sits just
        // above the visible area. Edit mode skips this because headerHeight is measured only when
        // init runs.
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            setMarginTop(-headerHeight);
            setHeaderPaddingTop(0);
        }
    }

    /**
     * Records downY for every gesture, including ones a child ends up handling, so handlePullMove
     * always has a starting point. Any exception from the list's own handler is swallowed and
     * reported as not intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downY = ev.getRawY();
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * The external listener sees each scroll before the auto-load check runs.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        checkAutoLoad(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onStateChanged(view, scrollState);
        }
        this.scrollState = scrollState;
        // Second load trigger: the list comes to rest with the footer as the last visible
        // position.
        if (pullLoadEnabled && !loadingMore && !loadBlocked) {
            try {
                if (footer != null) {
                    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getPositionForView(footer)) {// 滑到底部footer可见
                        loadingMore = true;
                        startLoading();
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouchEvent(MotionEvent ev) {
        // On API 14+, any negative scrollY left by overscroll is reset before the event is
        // handled.
        if (Build.VERSION.SDK_INT >= 14 && getScrollY() < 0) {
            setScrollY(0);
        }
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelSent = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // When the pull takes the move, the same event object is rewritten to
                    // ACTION_CANCEL once, so the list drops its own scroll and press handling.
                    // Later moves are consumed without reaching it.
                    if (handlePullMove(ev)) {
                        if (!cancelSent) {
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(ev);
                            cancelSent = true;
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (handlePullUp(ev)) { // 处理抬起手时的处理
                        // A lift in state 3 or 4 also sends the cancel if one was not already sent
                        // during the gesture.
                        if (!cancelSent) {
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(ev);
                        }
                        cancelSent = true;
                        return true;
                    }
                    break;
            }
            return super.onTouchEvent(ev);
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Creates match-parent margin params if none are set, otherwise changes the existing ones in
     * place. requestLayout applies the change.
     */
    public void setMarginTop(int marginTop) {
        
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(MarginLayoutParams.MATCH_PARENT,
                    MarginLayoutParams.MATCH_PARENT);
            lp.topMargin = marginTop;
            setLayoutParams(lp);
        } else {
            lp.topMargin = marginTop;
        }
        requestLayout();
    }

    public void setOnInterceptScrollListener(OnInterceptScrollListener l) {
        scrollListener = l;
    }

    public interface OnInterceptScrollListener {
        void onStateChanged(AbsListView view, int scrollState);
        void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public interface OnLoadNextPageListener {
        void onLoadNextPage();
    }

    public void setOnLoadNextPageListener(OnLoadNextPageListener l) {
        loadNextPageListener = l;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Shows the header, which setHeaderPaddingTop otherwise makes visible only at padding 0.
     */
    public void setOnRefreshListener(OnRefreshListener l) {
        headerView.setVisibility(View.VISIBLE);
        this.refreshListener = l;
    }

    /**
     * 设置是否允许加载更多特性
     * 
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        // With enable true, the footer is created if needed and added only when it has no parent.
        // With enable false and no footer yet, the else branch runs, so the footer is created and
        // added anyway.
        try {
            pullLoadEnabled = enable;
            if(!enable && footer != null){
                removeFooterView(footer);
            }else{
                initFooterView();
                if(footer.getParent() == null){
                    addFooterView(footer);
                }
            }
            BaseAdapter adapter = (BaseAdapter) getAdapter();
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
        }
    }
    
    /**
     * 设置是否允许下拉刷新特性
     * 
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        // Disabling removes the header and sets headerHeight to 0, so later margins and thresholds
        // use 0. Enabling again does not add the header back here.
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            removeHeaderView(headerView);
            headerHeight = 0;
        }
    }
    
}
