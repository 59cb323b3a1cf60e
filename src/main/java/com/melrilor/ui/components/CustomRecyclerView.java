/*
 * Extends RecyclerView with helpers that read the item count, current position and current view
 * from a LinearLayoutManager, and with angle-based touch interception. A down event records the
 * raw touch point in downPoint. Later move events compare against that point, and once the
 * movement passes touchSlop on an axis whose angle limit is non-zero, they decide by angle whether
 * the list takes the gesture. A listener can block interception entirely.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CustomRecyclerView extends RecyclerView {
    private static final String TAG = CustomRecyclerView.class.getSimpleName();
    private int defaultAngle = 30;
    // 上一次按下的点
    private PointF downPoint = new PointF();
    // Minimum move distance before the touch angle is checked
    private int touchSlop = -1;
    private OnCustomInterceptTouchEventListener listener;
    // 水平触摸角度
    private int horizontalTouchAngle = 0;
    // 垂直触摸角度
    private int verticalTouchAngle = 0;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
    }

    /**
     * Returns 0 when no layout manager is set.
     */
    public int getItemCount() {
        final LayoutManager layoutManager = getLayoutManager();
        int itemCount = 0;
        if (layoutManager != null) {
            itemCount = layoutManager.getItemCount();
        }
        return itemCount;
    }

    /**
     * Tries the first fully visible item, then the first partly visible item, then the adapter
     * position of the first attached child. It returns -1 when the layout manager is missing or is
     * not a LinearLayoutManager.
     */
    public int getCurrentPosition() {
        final LayoutManager layoutManager = getLayoutManager();
        int currentPosition = -1;
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            currentPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            if (currentPosition == -1) {
                currentPosition = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
            }
            if (currentPosition == -1) {
                currentPosition = getChildPosition(((LinearLayoutManager) layoutManager).getChildAt(0));
            }
        }
        return currentPosition;
    }

    /**
     * With several children, picks the view halfway between the first and last visible positions,
     * preferring fully visible positions. For example, positions 2 to 5 give 2 + 3/2 = 3. It
     * returns null when there are no children or the layout manager is not linear.
     */
    public View getCurrentView() {
        View curView = null;
        final LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 1) {
                curView = ((LinearLayoutManager) layoutManager).getChildAt(0);
            } else if (childCount > 1) {
                int pos1 = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                int pos2 = ((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition();
                if (pos1 == -1) {
                    pos1 = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
                }
                if (pos2 == -1) {
                    pos2 = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
                }
                int midPos = pos1 + (pos2 - pos1) / 2;
                curView = ((LinearLayoutManager)layoutManager).findViewByPosition(midPos);
            }
        }
        return curView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean result = false;

        // When the listener reports a block, this returns false without calling super, so the
        // RecyclerView never sees the gesture.
        if (listener == null || !listener.isTouchBlocked()) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downPoint.set(e.getRawX(), e.getRawY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = Math.abs(downPoint.x - e.getRawX());
                    float deltaY = Math.abs(downPoint.y - e.getRawY());
                    // The angle is measured from the horizontal axis and lies in 0 to 90 degrees,
                    // because both deltas are absolute. For example, deltaX 100 and deltaY 30 give
                    // about 16.7 degrees, truncated to 16.
                    double radians = Math.atan2(deltaY, deltaX);
                    double angle = radians * 180 / Math.PI;
                    int angleInt = (int)Math.abs(angle);

                    // The horizontal test wins whenever it applies. If horizontalTouchAngle is 30,
                    // the move above is intercepted (16 < 30) and returned directly, skipping
                    // super.
                    if (deltaX > touchSlop && horizontalTouchAngle != 0) {
                        result = angleInt < horizontalTouchAngle;
                        return result;
                    } else if (deltaY > touchSlop && verticalTouchAngle != 0) {
                        result = angleInt < verticalTouchAngle;
                        return result;
                    }
                    break;

                default:
                    break;
            }
            // Down events, moves within the slop, and moves on an axis with no limit fall back to
            // RecyclerView's own interception.
            result = super.onInterceptTouchEvent(e);
        }

        return result;
    }

    public void setOnCustomInterceptTouchEvent(OnCustomInterceptTouchEventListener l) {
        listener = l;
    }

    public int getHorizontalTouchAngle() {
        return horizontalTouchAngle;
    }

    public void setHorizontalTouchAngle(int horizontalTouchAngle) {
        this.horizontalTouchAngle = horizontalTouchAngle;
    }

    public int getVerticalTouchAngle() {
        return verticalTouchAngle;
    }

    public void setVerticalTouchAngle(int verticalTouchAngle) {
        this.verticalTouchAngle = verticalTouchAngle;
    }

    /**
     * Queried on every intercepted event; returning true disables interception.
     */
    public interface OnCustomInterceptTouchEventListener {
        boolean isTouchBlocked();
    }
}
