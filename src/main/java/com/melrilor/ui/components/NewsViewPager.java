/*
 * A pager of news fragments that, besides normal paging, turns touch gestures into two motions.
 * One is a vertical expand/collapse of the whole pager between two fixed translationY positions;
 * the other is a horizontal swipe of the pager across the screen. dispatchTouchEvent passes events
 * straight through when the pager is collapsed and the current list is not at its top. Otherwise
 * it records the down point and classifies the first move past touch slop by its angle. It then
 * drives updateExpandOffset or updateSwipeOffset, and on release snaps to a rest state through
 * animateExpand, setExpand or a swipe animation. Each of these steps pushes matching layout values
 * into MainActivity's static setters.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.UiThread;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.huohou.animation.Animation2;
import com.huohou.animation.FloatAnimator;
import com.melrilor.model.adapter.FragmentTabAdapter;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.view.NewsFragment;
import com.melrilor.util.AppUtils;
import com.melrilor.util.BrowserConstants;
import com.melrilor.util.ViewUtils;

/**
 * ViewPager for news pages that handles vertical expand/collapse drags and horizontal swipe drags.
 */
public class NewsViewPager extends ViewPager {
    private static final String TAG = NewsViewPager.class.getSimpleName();

    private TouchListener touchListener = null;

    /**
     * Resting vertical positions of the pager: collapsedY at the top, expandedY lower down. All
     * drag positions are clamped between them.
     */
    private static final int collapsedY = BrowserConstants.iconSizeSmall;
    private static final int footerHeight = MainActivity.STATUS_BAR_OFFSET;
    static final int expandedY = BrowserConstants.panelWidth + BrowserConstants.iconSize;

    /**
     * Static and read from the first instance's context; -1 means not yet read.
     */
    private static int touchSlop = -1;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; move and release offsets are measured from
     * it.
     */
    private PointF downPoint = new PointF();
    /**
     * Static, so the one-minute refresh throttle in setExpand is shared by all instances.
     */
    private static long lastRefreshTime = 0;

    /**
     * Public and changed only through setExpand here. It decides which rest position and which
     * gesture rules apply.
     */
    public boolean expanded = false;
    private boolean verticalDrag = false;
    private boolean horizontalDrag = false;
    /**
     * Translation at the moment a drag was classified. Integer.MAX_VALUE in a coordinate means no
     * drag start has been recorded for that axis.
     */
    private PointF dragStart = new PointF();
    /**
     * Volatile so a change made on another thread is seen by the touch handling. When false,
     * vertical dragging and most swipe paths are switched off.
     */
    public volatile boolean slideEnabled = true;

    private FragmentTabAdapter adapter;

    public NewsViewPager(Context context) {
        this(context, null);
    }

    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // If the adapter is not a FragmentTabAdapter, the cast throws before either assignment.
        // The exception is only printed, so neither this.adapter nor the pager's adapter changes.
        try {
            this.adapter = (FragmentTabAdapter) adapter;
            super.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface TouchListener {
    }

    public NewsFragment getCurrentFreagment() {
        int pos = getCurrentItem();
        // Returns the item at the current page cast to NewsFragment, or null when no adapter has
        // been set.
        return adapter == null ? null : (NewsFragment) adapter.getItem(pos);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        try {
            // Captured once per event, before any change below. The swipe-end callback uses the
            // sign of viewTranslateX to tell a left swipe (negative) from a right one.
            final float viewTranslateX = ViewCompat.getTranslationX(this);
            final float viewTranslateY = ViewCompat.getTranslationY(this);

            final boolean curPosInTopLayout;
            // True only when the current list's first visible item is position 0 and its top edge
            // is exactly at 0, i.e. the list is fully scrolled up.
            if (adapter != null) {
                final NewsFragment newsFragment = getCurrentFreagment();
                if (newsFragment != null && newsFragment.layoutManager != null) {
                    int scrollIndex = newsFragment.layoutManager.findFirstVisibleItemPosition();
                    if (scrollIndex == 0) {
                        View firstView = newsFragment.layoutManager.findViewByPosition(scrollIndex);
                        boolean topPosition = firstView != null && firstView.getTop() == 0;
                        curPosInTopLayout = topPosition;
                    } else {
                        curPosInTopLayout = false;
                    }
                } else {
                    curPosInTopLayout = false;
                }
            } else {
                curPosInTopLayout = false;
            }

            if (!expanded && !curPosInTopLayout) {
                // Collapsed and the list is not scrolled to its top: plain dispatch
                consumed = super.dispatchTouchEvent(ev);
            } else {
                // Offsets from the previous down point. On ACTION_DOWN they are stale and unused,
                // since the down point is reset right below.
                final float offsetX = ev.getRawX() - downPoint.x;
                final float offsetY = ev.getRawY() - downPoint.y;

                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Each gesture starts unclassified, and both drag-start coordinates get
                        // the sentinel.
                        verticalDrag = horizontalDrag = false;
                        downPoint.set(ev.getRawX(), ev.getRawY());
                        dragStart.set(Integer.MAX_VALUE, Integer.MAX_VALUE);
                        consumed = super.dispatchTouchEvent(ev);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // A release within touch slop on both axes counts as a tap. It reaches the
                        // pager only if no drag was classified during the gesture.
                        if (Math.abs(offsetY) < touchSlop && Math.abs(offsetX) < touchSlop) {
                            dragStart.set(Integer.MAX_VALUE, Integer.MAX_VALUE);
                            consumed = !(verticalDrag || horizontalDrag) && super.dispatchTouchEvent(ev);
                        } else if (slideEnabled && horizontalDrag
                                && dragStart.x != Integer.MAX_VALUE && expanded
                                && MainActivity.isAvailable()) {
                            if (ViewCompat.getTranslationX(this) != 0) {
                                // Process animate
                                int screenWidth = AppUtils.getScreenWidth();
                                float fromY = ViewCompat.getTranslationX(this);
                                if (fromY != 0) {
                                    // The swipe snaps back when it moved less than a quarter of
                                    // the screen, otherwise it flies off to the edge it was
                                    // heading for. For example, with a width of 1080: at -200 it
                                    // is reduced, so the target is 0 and the duration is
                                    // 200/1080*300≈55, raised to 100 with a linear interpolator.
                                    // At 600 the target is 1080 and the duration is 133 with
                                    // acceleration.
                                    final boolean reduced = Math.abs(fromY) < screenWidth * 0.25f;
                                    final float toY = reduced ? 0 : (fromY > 0 ? screenWidth : -screenWidth);
                                    int duration = (int) (Math.abs(toY - fromY) / screenWidth * 300);
                                    duration = duration < 100 ? 100 : duration;
                                    FloatAnimator animator = FloatAnimator.ofFloat(fromY, toY).setDuration(duration);
                                    animator.setInterpolator(duration > 100 ? new AccelerateInterpolator() : new LinearInterpolator());
                                    animator.addListener(new Animation2.AnimationListener() {
                                        @Override
                                        public final void onAnimationStart(Animation2 animation2) {

                                        }

                                        @Override
                                        public final void onAnimationEnd(Animation2 animation2) {
                                            applyFinalState();
                                        }

                                        @Override
                                        public final void onAnimationCancel(Animation2 animation2) {
                                            applyFinalState();
                                        }

                                        @Override
                                        public final void onAnimationRepeat(Animation2 animation2) {

                                        }

                                        // Runs once the swipe animation ends or is cancelled. A
                                        // completed swipe hides the pager and resets the page
                                        // offset; a snap-back shows it and the menu again.
                                        private void applyFinalState() {
                                            // Despite the swipe being horizontal, this is the
                                            // vertical rest position for the current expanded
                                            // state, passed on to the news translate and offset
                                            // below.
                                            float toY = expanded
                                                    ? expandedY : BrowserConstants.iconSizeSmall;
                                            if (!reduced) {
                                                ViewUtils.hide(NewsViewPager.this);
                                                MainActivity.resetPageOffset();
                                            } else {
                                                ViewUtils.show(NewsViewPager.this);
                                                MainActivity.setMenuVisible(true);
                                            }

                                            // The horizontal translation returns to 0 in both
                                            // outcomes, so a hidden pager is ready at its normal
                                            // place when shown again.
                                            ViewCompat.setTranslationX(NewsViewPager.this, 0);
                                            // A negative start translation means a left swipe; it
                                            // resets voice, autoplay and tabs differently from a
                                            // right swipe, which also calls finishRightSwipe.
                                            if (viewTranslateX < 0) {
                                                MainActivity.setVoiceVisible(false);
                                                MainActivity.setAutoPlay(!reduced);
                                                MainActivity.resetTabsLayout();
                                            } else {
                                                MainActivity.setVoiceVisible(!reduced);
                                                MainActivity.setAutoPlay(false);
                                                MainActivity.resetTabsLayout();
                                                MainActivity.finishRightSwipe();
                                                if (!reduced) {
                                                    MainActivity.setMenuVisible(false);
                                                }
                                            }

                                            MainActivity.resetVoiceLayout();
                                            MainActivity.setIconScale(reduced ? (expanded ? 1f : 0f) : 0);
                                            MainActivity.setBottomMargin(viewTranslateX < 0 ? 1f : reduced ? 1f : 0f);
                                            MainActivity.setPagerTranslate(viewTranslateX < 0 ? 0 : (reduced ? 0 : -BrowserConstants.iconSize));
                                            MainActivity.setRightMargin(viewTranslateX < 0 ? 1f : reduced ? 1f : 0f);
                                            MainActivity.setTextScale(viewTranslateX < 0 ? 0 : reduced ? 0 : MainActivity.STATUS_BAR_OFFSET);
                                            MainActivity.setNewsTranslate(toY);
                                            MainActivity.setNewsOffset((int) (toY + MainActivity.STATUS_BAR_OFFSET));
                                            // Position 0 is requested only for a completed left
                                            // swipe; every other outcome passes -1.
                                            MainActivity.setScrollPosition(reduced || !(viewTranslateX < 0) ? -1 : 0, 30);
                                        }
                                    });
                                    // Each animation frame moves the pager and its linked views
                                    // through the same path as a live swipe.
                                    animator.addUpdateListener(new FloatAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public final void onAnimationUpdate(FloatAnimator animation) {
                                            float value = (Float) animation.getAnimatedValue();
                                            updateSwipeOffset(value);
                                        }
                                    });
                                    animator.start();
                                }
                            }
                            // Reinitialize start point
                            dragStart.set(Integer.MAX_VALUE, Integer.MAX_VALUE);
                            // The release is consumed even when no animation was needed because
                            // translationX was already 0.
                            consumed = true;
                        } else if (slideEnabled && verticalDrag && !horizontalDrag
                                && dragStart.y != Integer.MAX_VALUE) {

                            // Vertical snapping: exactly at collapsedY or expandedY, only the
                            // state is set. Between them, a position below two thirds of expandedY
                            // animates to collapsed, and anything else animates to expanded. For
                            // example, with expandedY 300: 150 collapses, 250 expands.
                            if (viewTranslateY == collapsedY) {
                                if (expanded) {
                                    setExpand(false);
                                }
                            } else if (viewTranslateY < (expandedY / 3.0f * 2.0f)) {
                                animateExpand(false);
                            } else if (viewTranslateY < expandedY) {
                                animateExpand(true);
                            } else if (viewTranslateY == expandedY && !expanded) {
                                setExpand(true);
                            }
                            dragStart.set(Integer.MAX_VALUE, Integer.MAX_VALUE);
                            consumed = true;
                        } else {
                            // a click event may happen, let it pass through
                            consumed = (!expanded && !verticalDrag) && super.dispatchTouchEvent(ev);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        // Angle of the movement from horizontal in degrees, 0 to 90. For example,
                        // dx=30 and dy=20 gives about 33.7°, a horizontal drag once |dx| reaches
                        // touch slop. Because the flags are cleared only on ACTION_DOWN, a gesture
                        // is classified at most once.
                        final double angle = Math.atan2(Math.abs(offsetY), Math.abs(offsetX)) * 180 / Math.PI;
                        if (!horizontalDrag && !verticalDrag && (int) Math.abs(angle) <= 40 && Math.abs(offsetX) >= touchSlop) {
                            horizontalDrag = true;
                            dragStart.x = viewTranslateX;
                            // A horizontal drag takes focus away from the current fragment's video
                            // list (see clearFragmentFocus).
                            clearFragmentFocus();
                        }
                        if (!horizontalDrag && !verticalDrag && (int) Math.abs(angle) > 40 && Math.abs(offsetY) >= touchSlop) {
                            verticalDrag = true;
                            dragStart.y = viewTranslateY;
                        }
                        // Only if drag happened
                        if (!horizontalDrag && !verticalDrag) {
                            consumed = true;
                            break;
                        }
                        if (slideEnabled && verticalDrag) {
                            // The new position follows the finger from the recorded start, clamped
                            // between collapsedY and expandedY.
                            float y = dragStart.y + offsetY;
                            if (y < collapsedY) {
                                y = collapsedY;
                            } else if (y > expandedY) {
                                y = expandedY;
                            }
                            updateExpandOffset(y);
                            // While collapsed, upward moves are also passed to the pager so its
                            // content can react; other vertical moves stay here.
                            consumed = expanded ? true : offsetY < 0 ? super.dispatchTouchEvent(ev) : true;
                        } else if (horizontalDrag) {
                            if (expanded) {
                                // An expanded horizontal move proceeds in two cases: a rightward
                                // move with slideEnabled whose target stays at or right of 0, or a
                                // leftward move while MainActivity reports items. This second case
                                // does not check slideEnabled. Any other move is returned
                                // unconsumed.
                                if ((!slideEnabled || offsetX <= 0 || !(dragStart.x + offsetX >= 0)) && !(offsetX < 0 && MainActivity.getCurrentItemCount() > 0)) {
                                    consumed = false;
                                    break;
                                }
                                if (!MainActivity.isAvailable()) {
                                    MainActivity.markAvailable();
                                }
                                int windowWidth = AppUtils.getScreenWidth();
                                // The target follows the finger from the recorded start and is
                                // clamped to one screen width on either side.
                                float targetX = offsetX + dragStart.x;
                                if (targetX < -windowWidth) {
                                    targetX = -windowWidth;
                                } else if (targetX > windowWidth) {
                                    targetX = windowWidth;
                                }
                                updateSwipeOffset(targetX);
                            } else if (viewTranslateY > collapsedY) {
                                consumed = true;
                            } else {
                                consumed = super.dispatchTouchEvent(ev);
                            }
                        } else {
                            consumed = true;
                        }
                        break;
                    }
                    // Any other action, such as extra pointers, is consumed without reaching the
                    // pager.
                    default:
                        consumed = true;
                        break;
                }
            }
        } catch (IllegalArgumentException ignore) {
        }
        return consumed;
    }

    /**
     * ratio runs from 0 at expandedY to 1 at collapsedY. For example, halfway between the two,
     * ratio 0.5 gives icon scale 0.5, a pager shift of half of -iconSize, and a top bar at
     * -collapsedY/2. Positions above expandedY are ignored, while the bottom padding tracks
     * toolbar height plus posY.
     */
    private void updateExpandOffset(float posY) {
        if (posY <= expandedY) {
            float ratio = (float) (expandedY - posY) / (float) (expandedY - collapsedY);
            float deltaY = (collapsedY * ratio - collapsedY);
            float pagerY = (-BrowserConstants.iconSize) * ratio;
            ViewCompat.setTranslationY(this, posY);

            MainActivity.setIconScale(1f - ratio);
            MainActivity.setBottomMargin(1f - ratio);
            MainActivity.setPagerTranslate(pagerY);
            MainActivity.setPaddingTop(pagerY + BrowserConstants.iconSize);
            MainActivity.setLeftMargin(ratio);
            MainActivity.setTopBarTranslate(deltaY);
            setPadding(0, 0, 0, MainActivity.getToolbarHeight() + (int) posY);
        }
    }

    /**
     * "ration" is the swiped fraction of screen width, 0 to 1 once x is clamped. A leftward x
     * shrinks the vertical offset linearly to 0 at full width. When expanded, iconSize is added on
     * top, so at 0.5 the offset is panelWidth/2 + iconSize. A rightward x scales the rest position
     * by (1 - ration).
     */
    final void updateSwipeOffset(float x) {
        int windowWidth = AppUtils.getScreenWidth();
        float ration = Math.abs(x) / windowWidth;
        ViewCompat.setTranslationX(this, x);
        int offsetY;
        if (x < 0) {
            MainActivity.resumeTabs();
            float offsetNoY = (1 - ration) * (expanded ? BrowserConstants.panelWidth : collapsedY);
            offsetY = (int) (offsetNoY + (expanded ? BrowserConstants.iconSize : 0));
            if (!expanded) {
                MainActivity.setLeftMargin(1 - ration);
                MainActivity.setTopBarTranslate(-BrowserConstants.iconSizeSmall * ration);
                MainActivity.setBottomMargin(ration);
                MainActivity.setPagerTranslate((-BrowserConstants.iconSize * (1 - ration)));
            } else {
                // When expanded, the left swipe drives the fav icon and column count from the
                // shrinking offset instead of the margins and top bar.
                MainActivity.setFavIcon(offsetY);
                MainActivity.setColumnCount(footerHeight + offsetY);
            }

            MainActivity.setPaddingTop(BrowserConstants.iconSize * (1 - ration));
            MainActivity.setAlphaLevel(windowWidth + x);
            MainActivity.setAutoPlay(true);
            ViewCompat.setTranslationY(this, offsetY);
            setPadding(0, 0, 0, offsetY + footerHeight);
        } else {
            offsetY = expanded ? expandedY : BrowserConstants.iconSizeSmall;
            MainActivity.setBottomMargin(1 - ration);
            MainActivity.setPagerTranslate((-BrowserConstants.iconSize * ration));
            MainActivity.setPaddingTop(BrowserConstants.iconSize * (1 - ration));
            // Called on every frame of a rightward swipe, which goes through the static instance
            // rather than a static setter.
            MainActivity.instance.showVoiceView();
            MainActivity.resetVoiceScale();
            MainActivity.setVoiceAlpha(x - windowWidth);
            MainActivity.setElevation(0);
            // Grid size shrinks from expandedY and footerHeight toward 0 as the swipe reaches full
            // width.
            MainActivity.setGridSize((int) (expandedY * (1 - ration)), (int) (footerHeight * (1 - ration)));
            ViewCompat.setTranslationY(this, offsetY * (1 - ration));
            setPadding(0, 0, 0, (int) (offsetY * (1 - ration) + footerHeight * (1 - ration)));
        }

        // These three settings apply in both directions; text scale grows only for rightward
        // swipes, up to footerHeight.
        MainActivity.setIconScale(1 - ration);
        MainActivity.setRightMargin(x < 0 ? 1f : 1 - ration);
        MainActivity.setTextScale(x < 0 ? 0 : footerHeight * ration);
    }


    /**
     * Animates the pager for 120 ms from its current translationY to the chosen rest position,
     * running updateExpandOffset each frame.
     */
    private void animateExpand(final boolean expand) {
        FloatAnimator anim = FloatAnimator.ofFloat(ViewCompat.getTranslationY(this),
                expand ? expandedY : collapsedY).setDuration(120);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.addListener(new Animation2.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation2 animation2) {

            }

            @Override
            public final void onAnimationEnd(Animation2 animation2) {
                syncExpandState();
            }

            @Override
            public final void onAnimationCancel(Animation2 animation2) {
                syncExpandState();
            }

            @Override
            public final void onAnimationRepeat(Animation2 animation2) {

            }

            // Runs on end and on cancel alike. setExpand is called only when the state actually
            // differs, which avoids a second refresh or scroll.
            private void syncExpandState() {
                if (expand) {
                    if (!expanded) {
                        setExpand(expand);
                    }
                } else {
                    if (expanded) {
                        setExpand(expand);
                    }
                }
            }
        });
        anim.addUpdateListener(new FloatAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(FloatAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                updateExpandOffset(value);
            }
        });
        anim.start();
    }

    public void setCustomDispatchTouchEvent(TouchListener listener) {
        touchListener = listener;
    }

    @UiThread
    public void setExpand(final boolean expand) {
        // Sets the state first; the translation is then compared as an int, so a fractional
        // position next to the target is still snapped.
        this.expanded = expand;
        if ((int) ViewCompat.getTranslationY(this) != (expand ? expandedY : collapsedY)) {
            ViewCompat.setTranslationY(this, expand ? expandedY : collapsedY);
        }
        // Bottom padding is the status bar offset plus the new rest position, matching what
        // updateExpandOffset sets at the ends.
        setPadding(0, 0, 0, expand ? MainActivity.STATUS_BAR_OFFSET + expandedY : MainActivity.STATUS_BAR_OFFSET + collapsedY);

        final NewsFragment newsFragment = getCurrentFreagment();
        if (newsFragment != null) {
            // Expanding scrolls the current list back to its first item; collapsing may trigger a
            // refresh.
            if (expand) {
                if (newsFragment.newsList != null) {
                    newsFragment.newsList.scrollToPosition(0);
                }
            } else {
                //一分钟内,不刷新
                long current = System.currentTimeMillis();
                // lastRefreshTime is static, so a refresh from any instance delays refreshes in
                // all of them for 60,000 ms.
                if (current - lastRefreshTime > 1000 * 60) {
                    newsFragment.onRefresh();
                    lastRefreshTime = System.currentTimeMillis();
                }
            }
        }


        // The icon scale is set to its end value, 1 when expanded and 0 when collapsed, matching
        // ratio 0 or 1 in updateExpandOffset.
        MainActivity.setIconScale(expand ? 1f : 0f);
        MainActivity.refreshCurrentView(100);
    }

    public final void clearFragmentFocus() {
        final NewsFragment newsFragment = getCurrentFreagment();
        // Acts only on fragments with pageType 1 that have a video list, and tells that list it
        // has lost focus.
        if (newsFragment != null && newsFragment.pageType == 1 && newsFragment.videoList != null) {
            newsFragment.videoList.callOnFocus(false);
        }
    }

}
