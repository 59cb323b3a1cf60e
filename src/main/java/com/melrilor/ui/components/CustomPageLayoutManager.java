/*
 * A LinearLayoutManager for a paging RecyclerView that keeps the browser session's current page in
 * step with scrolling. Both scroll methods record the target page through
 * BrowserSession.setCurrentPageAt for currentTabItem before the scroll runs.
 * smoothScrollToPosition clamps the index, cancels the pager's pending load and starts a snapping
 * LinearSmoothScroller. scrollToPosition jumps straight to the page and calls
 * MainActivity.addPageAt when the page index changed. The constructors derive deceleration
 * constants from screen density and the system scroll friction.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;

import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.CustomTabItem;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.Logger;

public class CustomPageLayoutManager extends LinearLayoutManager {
    private static final String TAG = CustomPageLayoutManager .class.getSimpleName();
    /**
     * Tab whose current page is recorded on each scroll; scrollToPosition skips addPageAt while it
     * is null.
     */
    private CustomTabItem currentTabItem = null;

    /**
     * Density times 160 gives pixels per inch, for example 480 at density 3.0.
     */
    private float pixelsPerInch;
    /**
     * Static, so this field and inflexionDeceleration are shared by all instances and rewritten by
     * each constructor.
     */
    private static float scrollFriction;

    /**
     * log(0.78) / log(0.9) comes to about 2.358.
     */
    private static float decelerationRate = (float) (Math.log(0.78d) / Math.log(0.9d));
    private static float inflexion = 0.64f;
    private static float inflexionDeceleration;
    private double frictionDeceleration;

    public CustomPageLayoutManager(Context context) {
        super(context);
        initScrollConstants(context);
    }

    public CustomPageLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initScrollConstants(context);
    }

    private void initScrollConstants(Context context) {
        pixelsPerInch = context.getResources().getDisplayMetrics().density
                * 160.0f;
        scrollFriction = ViewConfiguration.getScrollFriction();
        // The system friction is used for frictionDeceleration, while the 0.64 inflexion value is
        // passed as a friction for inflexionDeceleration.
        frictionDeceleration = computeDeceleration(scrollFriction);
        inflexionDeceleration = computeDeceleration(inflexion);
    }

    // Deceleration in pixels per second squared for the given friction.
    private float computeDeceleration(float friction) {
        // 386.0886 is standard gravity in inches per second squared; multiplying by pixels per
        // inch and friction gives pixels per second squared, for example 386.0886 × 480 × 0.015 ≈
        // 2779.8.
        return 386.0886f * pixelsPerInch * friction;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try{
            // Any exception from the base layout pass is logged instead of being thrown to the
            // RecyclerView.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, final RecyclerView.State state, final int position) {
        Logger.logWarning(TAG, String.format("smoothScrollToPosition tpos:%d pos:%d",state.getTargetScrollPosition(), position));
        int finalPosition;
        // The requested index is clamped into the adapter range: with 5 items, 7 becomes 4 and -2
        // becomes 0.
        if(position > this.getItemCount()-1){
            finalPosition = this.getItemCount()-1;
        } else if(position < 0){
            finalPosition = 0;
        } else {
            finalPosition = position;
        }
        // Copied into a final local so the anonymous scroller can read the clamped target.
        final int target = finalPosition;
        final LinearSmoothScroller snapScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            // Picks the snap side from how far the first visible child has been scrolled off.
            @Override
            protected final int getHorizontalSnapPreference() {
                int pref = LinearSmoothScroller.SNAP_TO_START;
                View child = CustomPageLayoutManager.this.getChildAt(0);
                final int index = CustomPageLayoutManager.this.getPosition(child);
                Logger.logWarning(TAG, String.format("getHorizontalSnapPreference pos:%d,cpos:%d,cLeft:%d,cw:%d",target, index, child.getLeft(), child.getMeasuredWidth()/3));
                // With a child width of 900 the threshold is 300, so for a first child at left
                // -400 a target behind it snaps to start and a target at or ahead of it snaps to
                // end.
                if (target < index) {
                    if (Math.abs(child.getLeft()) <= (child.getMeasuredWidth()/3)) {
                        pref = LinearSmoothScroller.SNAP_TO_END;
                    }
                } else if (Math.abs(child.getLeft()) > (child.getMeasuredWidth()/3)) {
                    pref = LinearSmoothScroller.SNAP_TO_END;
                }
                return pref;
            }
            @Override
            protected final int getVerticalSnapPreference() {
                // Vertical scrolling keeps the base snapping unchanged.
                int pref = super.getVerticalSnapPreference();
                return pref;
            }
            @Override
            public final PointF computeScrollVectorForPosition(final int targetPosition) {
                // Delegates to the outer manager, so the scroll direction follows its orientation
                // and reverse-layout setting.
                return CustomPageLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        ((PagingRecyclerView)recyclerView).cancelPendingLoad();
        // The session records the new page before the animation starts rather than when it
        // finishes.
        BrowserSession.getInstance().setCurrentPageAt(currentTabItem, finalPosition);
        snapScroller.setTargetPosition(finalPosition);
        startSmoothScroll(snapScroller);
    }


    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        Logger.logWarning(TAG, String.format("onItemsMoved from:%d to:%d cnt:%d",from,to,itemCount));
        super.onItemsMoved(recyclerView, from, to, itemCount);
    }

    @Override
    public void scrollToPosition(int position) {
        Logger.logWarning(TAG, String.format("Page scrollToPosition %d",position));
        // Worked out before the session update, so it compares against the tab's page index from
        // before this call.
        boolean pageSwitched = currentTabItem != null && (currentTabItem.getCurrentPageIndex() != position);
        BrowserSession.getInstance().setCurrentPageAt(currentTabItem, position);
        super.scrollToPosition(position);
        if (pageSwitched) {
            // Runs after the jump, and only when a tab is set and the index differed.
            MainActivity.addPageAt(currentTabItem.mCurentPageItem, 160);
        }
    }
}
