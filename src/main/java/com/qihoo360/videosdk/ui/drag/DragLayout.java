/*
 * A single-child frame that lets the user drag its child down or right, never past its starting
 * position, then either springs it back or throws it off screen. onInterceptTouchEvent records the
 * child's origin and claims the gesture once it sees a fast, mostly one-axis drag, which also
 * fixes dragDirection. onTouchEvent then moves the child by each event's delta and, on release,
 * hands the origin and current position to a SettleScroller posted on the view. The scroller
 * repositions the child every frame until it finishes. It then restores the saved layout params
 * after a spring-back, or calls the DragListener after a throw.
 */
package com.qihoo360.videosdk.ui.drag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.qihoo360.videosdk.util.DisplayUtils;

public class DragLayout extends FrameLayout {
    // drag directions stored in dragDirection
    private static final int DIRECTION_HORIZONTAL = 3;
    private static final int DIRECTION_VERTICAL = 4;

    private int flingThreshold;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;
    /**
     * Makes computeCurrentVelocity report pixels per second, the unit flingThreshold is compared
     * in.
     */
    private final int velocityUnits = 1000;
    private int dragDirection;
    private int touchSlop;

    // original top and left of the drag view, captured on the first touch
    private int originTop = -1000;
    private int originLeft = -1000;
    private float lastY;
    private float lastX;

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        // Enforces the single child that getDragView and the drag math assume; adding a second
        // child throws.
        if (getChildCount() > 0) {
            throw new RuntimeException("support add one view only");
        }

        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    private boolean horizontalEnabled = true;
    private boolean verticalEnabled = true;

    //just a settle Scroller
    private SettleScroller settler;

    private View dragView;
    private FrameLayout.LayoutParams dragParams;
    /**
     * Snapshot of the child's params taken before any drag; setDragFrameByLeft mutates dragParams,
     * and a spring-back copies this snapshot back.
     */
    private FrameLayout.LayoutParams originalParams;

    public interface DragListener {
        /**
         * Called when the drag view was dragged past the threshold and moved off screen.
         *
         * @param dragBack always {@code true} when called
         */
        void onSettled(boolean dragBack);
    }

    public DragLayout(Context context) {
        super(context);

        initConfig();
    }

    private float rawX(MotionEvent ev) {
        return ev.getRawX();
    }

    private void initConfig() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Example: a scaled minimum fling velocity of 50 px/s gives 75, which the next line raises
        // to 100, so slow drags never claim the gesture.
        flingThreshold = (int) (configuration.getScaledMinimumFlingVelocity() * 1.5F);
        flingThreshold = Math.max(flingThreshold, 100);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public View getDragView() {
        // Resolved lazily from the first child, so that child must already be added; the first
        // call also sets dragParams and originalParams, which the setDragFrame methods and the
        // scroller read directly from the fields.
        if (dragView == null) {
            dragView = getChildAt(0);
            ViewGroup.LayoutParams layoutParams = dragView.getLayoutParams();
            if (layoutParams == null || !(layoutParams instanceof FrameLayout.LayoutParams)) {
                // Params that are not FrameLayout params are replaced with match-parent
                // FrameLayout params so margins and gravity can be written later.
                dragParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                dragView.setLayoutParams(dragParams);
            } else {
                dragParams = (FrameLayout.LayoutParams) layoutParams;
            }

            originalParams = new FrameLayout.LayoutParams(dragParams.width, dragParams.height);
            originalParams.width = dragParams.width;
            originalParams.height = dragParams.height;
            originalParams.leftMargin = dragParams.leftMargin;
            originalParams.rightMargin = dragParams.rightMargin;
            originalParams.gravity = dragParams.gravity;
            originalParams.topMargin = dragParams.topMargin;
            originalParams.bottomMargin = dragParams.bottomMargin;
        }

        return dragView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean interrupt = false;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {
            // The -1000 start values are below zero, so the origin is taken from the first touch
            // and kept afterwards; these calls also resolve dragView before any move handler uses
            // it.
            if (originTop < 0) {
                originTop = getDragView().getTop();
            }
            if (originLeft < 0) {
                originLeft = getDragView().getLeft();
            }

            downX = rawX(ev);
            downY = rawY(ev);
            lastY = rawY(ev);
            lastX = rawX(ev);
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(ev);
            // Touching during a settle stops the child where it is and claims the gesture so it
            // can be dragged again from there.
            if (settler != null && !settler.isFinished()) {
                settler.stop();
                interrupt = true;
            }
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            if (velocityTracker != null) {
                velocityTracker.addMovement(ev);
                velocityTracker.computeCurrentVelocity(velocityUnits);

                // Only a downward drag counts: the signed delta must pass touchSlop and exceed
                // twice the horizontal distance. Example with slop 16: dy 40, dx 15 passes; dy 40,
                // dx 25 does not. Since each axis needs more than twice the other, both tests
                // cannot pass on one event.
                boolean yDragged = ev.getRawY() - downY > touchSlop && Math.abs(ev.getRawY() - downY) > Math.abs(ev.getRawX() - downX) * 2;
                if (velocityTracker.getYVelocity() > flingThreshold && yDragged) {
                    // dragDirection is set even when the axis is disabled; whether the gesture is
                    // claimed follows the enabled flag.
                    interrupt = verticalEnabled;
                    dragDirection = DIRECTION_VERTICAL;
                }
                boolean xDragged = ev.getRawX() - downX > touchSlop && Math.abs(ev.getRawX() - downX) > Math.abs(ev.getRawY() - downY) * 2;
                if (velocityTracker.getXVelocity() > flingThreshold && xDragged) {
                    interrupt = horizontalEnabled;
                    dragDirection = DIRECTION_HORIZONTAL;
                }
            }
            break;
        }
        }
        return interrupt;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE: {
            if (dragDirection == DIRECTION_VERTICAL && verticalEnabled) {
                // Moves by the delta since the previous event, not since ACTION_DOWN, so the child
                // follows the finger; positions above the origin are clamped to it.
                float offset = rawY(ev) - lastY;
                int top = (int) offset + getDragView().getTop();
                if (top - originTop < 0) {
                    top = originTop;
                    setDragFrameBytop(top);
                } else {
                    setDragFrameBytop(top);
                }
            } else if (dragDirection == DIRECTION_HORIZONTAL && horizontalEnabled) {
                float offset = rawX(ev) - lastX;
                int left = (int) offset + getDragView().getLeft();
                if (left - originLeft < 0) {
                    left = originLeft;
                    setDragFrameByLeft(left);
                } else {
                    setDragFrameByLeft(left);
                }
            }

            // Updated on every move, whatever the direction, so the next delta starts from this
            // event.
            lastY = rawY(ev);
            lastX = rawX(ev);
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            // A new scroller per release; given the origin and the current position, it picks a
            // spring-back or a throw.
            settler = new SettleScroller(getContext());
            if (dragDirection == DIRECTION_HORIZONTAL) {
                settler.scrollHorizontal(originLeft, getDragView().getLeft());
            } else if (dragDirection == DIRECTION_VERTICAL) {
                settler.scrollVertical(originTop, getDragView().getTop());
            }
            // The first frame is posted here; later frames are reposted by run through postCompat.
            post(settler);
            break;
        }
        }
        // Always consuming keeps the rest of the gesture, including ACTION_UP, coming to this
        // view.
        return true;
    }

    private float rawY(MotionEvent ev) {
        return ev.getRawY();
    }

    private void setDragFrameByLeft(int left) {
        dragView.layout(left, dragView.getTop(), left + dragView.getWidth(), dragView.getBottom());
        // Unlike the vertical path, this also writes width and leftMargin into dragParams, which a
        // spring-back restores from originalParams.
        dragParams.width = dragView.getWidth();
        dragParams.leftMargin = left;
    }

    private void setDragFrameBytop(int top) {
        // Shifts the bottom by the same amount as the top so the height stays unchanged.
        int bottom = top - dragView.getTop() + dragView.getBottom();
        dragView.layout(dragView.getLeft(), top, dragView.getRight(), bottom);
    }

    private DragListener listener;

    @SuppressLint("NewApi")
    private void postCompat(Runnable settler) {
        // postOnAnimation needs API 16, so older versions use a fixed 16 ms delay instead.
        if (Build.VERSION.SDK_INT >= 16) {
            postOnAnimation(settler);
        } else {
            postDelayed(settler, 16);
        }
    }

    private class SettleScroller implements Runnable {
        private int settleDuration = 300;
        private final OverScroller scroller;

        private int screenHeight;

        public SettleScroller(Context context) {
            scroller = new OverScroller(context);
            screenHeight = DisplayUtils.getScreenHeight(context);
            screenWidth = DisplayUtils.getScreenWidth(context);
        }

        private boolean horizontal;
        private boolean settling;
        private int screenWidth;

        public void stop() {
            scroller.forceFinished(true);
        }

        public void scrollVertical(int startX, int finalX) {
            try {
                horizontal = false;
                if (startX != finalX) {
                    // A drag beyond a fifth of the screen height throws the child off screen; a
                    // shorter one springs it back. Example: on a 2000 px screen with origin 0 and
                    // top 500, 500 > 400, so it scrolls by 2000 - 500 = 1500 to end at the screen
                    // bottom in 300 ms.
                    settling = Math.abs(finalX - startX) > screenHeight / 5;

                    if (settling) {
                        if (finalX > startX) {
                            scroller.startScroll(0, finalX, 0, screenHeight - finalX, settleDuration);
                        } else {
                            // Movement above the origin ends with the child entirely above the
                            // screen top.
                            scroller.startScroll(0, finalX, 0, -dragView.getHeight() - finalX, settleDuration);
                        }
                    } else {
                        // Spring-back time grows with distance: top 300 on a 2000 px screen gives
                        // 300 * 3000 / 2000 = 450, plus 100 is 550 ms, capped at 600.
                        int duration = (Math.abs(startX - finalX) * 3000 / screenHeight);
                        duration = Math.min(100 + duration, 600);
                        scroller.startScroll(0, finalX, 0, startX - finalX, duration);
                    }
                }
            } catch (Exception e) {
            }
        }

        public void scrollHorizontal(int startX, int finalX) {
            horizontal = true;
            if (startX != finalX) {
                // Needs a third of the screen width to throw, and the spring-back uses factor 1800
                // instead of 3000; otherwise it mirrors scrollVertical.
                settling = Math.abs(finalX - startX) > screenWidth / 3;

                if (settling) {
                    if (finalX > startX) {
                        scroller.startScroll(finalX, 0, screenWidth - finalX, 0, settleDuration);
                    } else {
                        scroller.startScroll(finalX, 0, -dragView.getWidth() - finalX, 0, settleDuration);
                    }
                } else {
                    int duration = (Math.abs(startX - finalX) * 1800 / screenWidth);
                    duration = Math.min(100 + duration, 600);
                    scroller.startScroll(finalX, 0, startX - finalX, 0, duration);
                }
            }
        }

        public boolean isFinished() {
            return scroller.isFinished();
        }

        @Override
        public void run() {
            try {
                // Each frame advances the scroller, places the child at its current position and
                // reposts itself until the scroll ends; stop() makes the next frame take the
                // ending branch.
                if (getDragView() != null && scroller.computeScrollOffset()) {
                    if (horizontal) {
                        int currentX = scroller.getCurrX();
                        setDragFrameByLeft(currentX);
                    } else {
                        int currentY = scroller.getCurrY();
                        setDragFrameBytop(currentY);
                    }
                    postCompat(this);
                } else {
                    try {
                        // When start equals final no scroll was started, settling stays false, and
                        // this branch restores the params on the first frame.
                        if (!settling) {
                            dragParams.width = originalParams.width;
                            dragParams.height = originalParams.height;
                            dragParams.leftMargin = originalParams.leftMargin;
                            dragParams.rightMargin = originalParams.rightMargin;
                            dragParams.gravity = originalParams.gravity;
                            dragParams.topMargin = originalParams.topMargin;
                            dragParams.bottomMargin = originalParams.bottomMargin;
                        }
                    } catch (Exception e) {
                    }

                    // onSettled is called only after a throw, never after a spring-back.
                    if (settling && listener != null) {
                        listener.onSettled(settling);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * @param enable             if {@code true} the horizontal enbaled
     * @param verticalEnableFlag if {@code true} the vertical enabled
     */
    public void setAxisEnabled(boolean enable, boolean verticalEnableFlag) {
        // Both flags are read when claiming a gesture and on each move, so a change takes effect
        // from the next move event.
        horizontalEnabled = enable;
        verticalEnabled = verticalEnableFlag;
    }

    /**
     * @param listener notified when the drag view has moved off screen
     */
    public void setChangeListener(DragListener listener) {
        this.listener = listener;
    }

}
