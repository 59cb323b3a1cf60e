/*
 * Horizontal scroll view that reports when its last child's edges meet the viewport, and lets a
 * listener stop it from intercepting touches. Edge checks run on every scroll change. The field
 * interceptListener holds the edge callback, and scrollListener holds the intercept callback.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    private OnScrollEdgeListener interceptListener;
    private InterceptTouchListener scrollListener;

    public CustomHorizontalScrollView(Context context) {
        this(context, null);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (interceptListener != null) {
            View view = getChildAt(getChildCount() - 1);
            // Example: a child right of 1500 with width 500 and scrollX 1000 gives diff 0, so
            // onReachEnd fires; the start is checked first, so when both values are 0 only
            // onReachStart fires.
            int diff = (view.getRight() - (getWidth() + getScrollX()));
            int diffStart = (view.getLeft() - getScrollX()) ;
            if (diffStart == 0) {
                interceptListener.onReachStart();
            } else if (diff == 0) {
                interceptListener.onReachEnd();
            }
        }

        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    }

    public void setOnScrollListener(OnScrollEdgeListener scrollListener) {
        this.interceptListener = scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When shouldIntercept returns true, this returns false and leaves touches to the
        // children; otherwise HorizontalScrollView decides.
        return !(scrollListener != null && scrollListener.shouldIntercept()) && super.onInterceptTouchEvent(ev);
    }

    public void setOnCustomInterceptTouchEvent(InterceptTouchListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrollEdgeListener {
        void onReachEnd();

        void onReachStart();
    }

    public interface InterceptTouchListener {
        boolean shouldIntercept();
    }
}
