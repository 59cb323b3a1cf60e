package com.qihoo360.videosdk.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.videosdk.cache.key.CacheKeyBuilder;
import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.status.SceneChannelStatus;
import com.qihoo360.videosdk.util.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The feed's list: pulling down past the header's height and letting go refreshes, reaching the
 * last row loads the next page. Footer states: 0 hidden, 1 more can be loaded, 2 nothing more
 * for now (reaching the end again retries), 3 loading.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadNextPageListener {
        void onLoadNextPage();
    }

    public interface OnInterceptScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public static final int FOOTER_HIDDEN = 0;
    public static final int FOOTER_MORE = 1;
    public static final int FOOTER_END = 2;
    public static final int FOOTER_LOADING = 3;

    private final TextView header;
    private final TextView footer;
    private OnRefreshListener refreshListener;
    private OnLoadNextPageListener loadNextPageListener;
    private OnInterceptScrollListener interceptScrollListener;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing;
    private int footerState = FOOTER_HIDDEN;
    private float downY = -1;
    /** set by a scroll of the user, so the end state retries only after one */
    private boolean userScrolled;
    private String refreshKey;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = tipView(context);
        footer = tipView(context);
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setHeaderHeight(0);
        setFooterState(FOOTER_HIDDEN);
        super.setOnScrollListener(this);
    }

    private static TextView tipView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#999999"));
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private int refreshHeight() {
        return DisplayUtils.dip2px(getContext(), 48);
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
        lp.height = Math.max(height, 0);
        header.setLayoutParams(lp);
        header.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    /** The scene and channel whose last refresh time the header shows. */
    public void init(SceneCommData sceneData, String channel) {
        refreshKey = CacheKeyBuilder.build(sceneData.scene, sceneData.subscene, channel);
    }

    public void setSceneData(SceneCommData sceneData, String channel) {
        init(sceneData, channel);
    }

    public void addTopHeader(View view) {
        addHeaderView(view);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            resetHeader();
        }
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        refreshListener = l;
    }

    public void setOnLoadNextPageListener(OnLoadNextPageListener l) {
        loadNextPageListener = l;
    }

    public void setOnInterceptScrollListener(OnInterceptScrollListener l) {
        interceptScrollListener = l;
    }

    /** Shows the refreshing header and asks the listener to refresh. */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        setHeaderHeight(refreshHeight());
        header.setText("正在刷新…");
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void autoRefresh() {
        setSelection(0);
        startRefresh();
    }

    public void stopRefresh() {
        refreshing = false;
        resetHeader();
    }

    public void resetHeader() {
        setHeaderHeight(0);
    }

    public void setFooterState(int state) {
        footerState = state;
        userScrolled = false;
        switch (state) {
            case FOOTER_MORE:
                footer.setText("上拉加载更多");
                break;
            case FOOTER_END:
                footer.setText("没有更多了");
                break;
            case FOOTER_LOADING:
                footer.setText("正在加载…");
                break;
            default:
                footer.setText("");
                break;
        }
        int pad = state == FOOTER_HIDDEN ? 0 : DisplayUtils.dip2px(getContext(), 14);
        footer.setPadding(0, pad, 0, pad);
    }

    public void finishLoadMore(int state) {
        setFooterState(state);
    }

    protected boolean canLoadNextPage() {
        return loadNextPageListener != null && footerState != FOOTER_LOADING
                && (footerState != FOOTER_END || userScrolled);
    }

    protected void loadNextPage() {
        setFooterState(FOOTER_LOADING);
        loadNextPageListener.onLoadNextPage();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            userScrolled = true;
        }
        if (interceptScrollListener != null) {
            interceptScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (interceptScrollListener != null) {
            interceptScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (dataCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && canLoadNextPage()) {
            loadNextPage();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullRefreshEnabled && !refreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY < 0) {
                        downY = ev.getY();
                    }
                    int pulled = (int) ((ev.getY() - downY) / 2);
                    if (getFirstVisiblePosition() == 0 && pulled > 0) {
                        setHeaderHeight(pulled);
                        header.setText(pulled >= refreshHeight() ? "松开刷新" : "下拉刷新" + lastRefreshText());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
                    downY = -1;
                    if (lp.height >= refreshHeight()) {
                        startRefresh();
                    } else {
                        resetHeader();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private String lastRefreshText() {
        long time = refreshKey == null ? 0 : SceneChannelStatus.getRefreshTime(getContext(), refreshKey);
        if (time <= 0) {
            return "";
        }
        return "  上次更新 " + new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time));
    }
}
