package com.qihoo360.videosdk.video.view;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.videosdk.ui.common.RefreshListView;

/**
 * The detail page's list of related videos and comments: the feed's list with its own paging
 * listener, whose footer paging can be switched off.
 */
public class SimpleRefreshListView extends RefreshListView {

    public interface OnLoadNextPageListener {
        void onLoadNextPage();
    }

    private boolean pullLoadEnabled = true;

    public SimpleRefreshListView(Context context) {
        super(context);
    }

    public SimpleRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadNextPageListener(final OnLoadNextPageListener l) {
        setOnLoadNextPageListener(l == null ? null : new RefreshListView.OnLoadNextPageListener() {
            @Override
            public void onLoadNextPage() {
                l.onLoadNextPage();
            }
        });
    }

    /** With paging off, reaching the end loads nothing and the footer is hidden. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!enable) {
            setFooterState(FOOTER_HIDDEN);
        }
    }

    @Override
    protected boolean canLoadNextPage() {
        return pullLoadEnabled && super.canLoadNextPage();
    }
}
