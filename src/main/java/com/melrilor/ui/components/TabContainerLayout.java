/*
 * A full-height FrameLayout of configurable width that stops its ancestors from intercepting
 * touches while a press or move is in progress, and hands interception back on any other action.
 * The width is kept in a static field that every instance shares, so constructing or resizing one
 * container changes the value all others read. Touch slop is loaded from the system view
 * configuration at construction.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.melrilor.model.adapter.CustomPageAdapter;
import com.melrilor.model.items.CustomTabItem;
import com.melrilor.util.AppUtils;

public class TabContainerLayout extends FrameLayout {
    /**
     * Shared by all instances, and a non-positive request falls back to the screen width, so 0
     * becomes AppUtils.getScreenWidth().
     */
    public static int childWidth;
    private static final String TAG = TabContainerLayout.class.getSimpleName();
    public volatile PagingRecyclerView touchCallback;
    private float touchSlop;
    private int mode;
    public volatile CustomTabItem tabItem;
    public CustomPageAdapter pageInfo;
    private PointF lastTouch;
    private float bestDistance;

    private TabContainerLayout(final Context context, final byte flag) {
        super(context, null, 0);
        // -1 marks the slop as unset, so the check below loads the scaled system value.
        this.touchSlop = -1.0f;
        this.mode = 0;
        this.tabItem = null;
        this.pageInfo = null;
        this.lastTouch = new PointF();
        this.bestDistance = 2.14748365E9f;
        if (this.touchSlop < 0.0F) {
        	this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }
    }

    private TabContainerLayout(final Context context) {
        this(context, (byte)0);
    }
    
    public TabContainerLayout(final Context context, final int childWidth) {
        this(context);
        TabContainerLayout.childWidth = ((childWidth > 0) ? childWidth : AppUtils.getScreenWidth());
        // -1 is MATCH_PARENT, so the container fills its parent's height at the shared width.
        this.setLayoutParams(new LayoutParams(TabContainerLayout.childWidth, -1));
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }
    
    public void setChildWidth(final int childWidth) {
        // Only the static value changes here, and the layout params set at construction keep their
        // old width.
        if (TabContainerLayout.childWidth != childWidth) {
            TabContainerLayout.childWidth = ((childWidth > 0) ? childWidth : AppUtils.getScreenWidth());
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
        default: {
        	this.requestParentDisallowIntercept(false);
            break;
        }
        // ACTION_DOWN (0) and ACTION_MOVE (2) ask the parent chain not to intercept, while up,
        // cancel and other actions allow it again before normal interception runs.
        case 0:
        case 2: {
        	this.requestParentDisallowIntercept(true);
            break;
        }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }
    
    private void requestParentDisallowIntercept(final boolean disallow) {
        final ViewParent parent = this.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
