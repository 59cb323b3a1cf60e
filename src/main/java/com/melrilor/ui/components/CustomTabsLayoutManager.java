/*
 * Lays out browser tabs in a linear list and keeps the shared BrowserSession's selected tab in
 * step with scroll requests. Both scroll entry points select the target tab in the session before
 * the view moves. Smooth scrolls are clamped to the item range and snap the target to the start.
 * The constructors also derive fling constants from screen density and the platform scroll
 * friction.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.ViewConfiguration;

import com.melrilor.app.BrowserSession;
import com.melrilor.util.Logger;

public class CustomTabsLayoutManager extends LinearLayoutManager {
    private static float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));
    /**
     * Static, so every new instance overwrites the value seen by all instances.
     */
    private static float scrollFriction;
    private static float inflexionCoefficient;
    private static float flingInflexion = 0.64f;
    private double flingCoefficient;
    private float pixelsPerInch;

    private static final String TAG = CustomTabsLayoutManager.class.getSimpleName();
    private int selectedTabIndex = 0;

    public CustomTabsLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // Must run after super so the context's display metrics are read for this instance.
        initScrollPhysics(context);
    }

    public CustomTabsLayoutManager(Context context) {
        super(context);
        initScrollPhysics(context);
    }

    private void initScrollPhysics(Context context) {
        // Converts dp density to pixels per inch. For example, density 2.0 gives 320.
        this.pixelsPerInch = context.getResources().getDisplayMetrics().density * 160.0f;

        scrollFriction = ViewConfiguration.getScrollFriction();
        // pixelsPerInch is set above first; computed earlier, both coefficients would be 0. With
        // 320 ppi and friction f, the result is 386.0886 × 320 × f ≈ 123548 × f.
        flingCoefficient = computeFlingCoefficient(scrollFriction);
        // Reuses the same formula with the fixed inflexion value in place of friction.
        inflexionCoefficient = computeFlingCoefficient(flingInflexion);
    }

    // ppi * gravity(9.80665 m/s^2) * inch/m * slow down coefficient
    private float computeFlingCoefficient(float ff) {
        return 386.0886f * this.pixelsPerInch * ff;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        int pos = 0;
        // Clamps the target into [0, itemCount - 1]. For example, with 5 items, 7 becomes 4 and -2
        // becomes 0. With 0 items, a non-negative position becomes -1.
        if (position >= this.getItemCount()) {
            pos = this.getItemCount() - 1;
        } else if (position < 0) {
            pos = 0;
        } else {
            pos = position;
        }

        Logger.logWarning(TAG, String.format("smoothScrollToPosition targetPos:%d pos:%d", position, pos));

        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected final int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            public final PointF computeScrollVectorForPosition (int targetPosition) {
                return CustomTabsLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };

        // The session is updated before the scroll starts, so the selected tab changes even while
        // the animation is still running.
        if (BrowserSession.getInstance().getCurrentTabIndex() != pos) {
            BrowserSession.getInstance().selectTab(pos);
        }

        linearSmoothScroller.setTargetPosition(pos);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public void scrollToPosition(int position) {
        Logger.logWarning(TAG, String.format("Tab scrollToPosition %d", position));
        if (BrowserSession.getInstance().getCurrentTabIndex() != position) {
            BrowserSession.getInstance().selectTab(position);
        }
        super.scrollToPosition(position);
    }


}
