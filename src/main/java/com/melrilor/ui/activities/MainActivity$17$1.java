/*
 * Turns the pages button (flingView) into a two-mode control. A plain tap opens the new-window
 * popup. A long press, once closeArmed is set, lets the finger slide onto one of two rings: the
 * close ring inside voiceView2 or the window-list ring inside micView. ACTION_DOWN schedules
 * pressTask. Moves track which ring is under the finger and restart that ring's 800 ms hold task.
 * ACTION_UP or ACTION_CANCEL clears the pending tasks, schedules releaseTask and acts on where the
 * gesture ended. The per-gesture flags are cleared on every down and every up; all views are
 * looked up once, in the constructor.
 */
package com.melrilor.ui.activities;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.ClipDrawable;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.adapter.CustomPageAdapter;
import com.melrilor.model.items.CustomTabItem;
import com.melrilor.ui.components.PagingRecyclerView;
import com.melrilor.ui.components.ScrollToPositionRunnable;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

final class MainActivity$17$1 implements View.OnTouchListener {
    /**
     * Used only for the short vibration when the finger first enters the close ring.
     */
    private final Vibrator vibrator;
    /**
     * Set to the local touch coordinates on ACTION_DOWN; currentPoint instead receives raw screen
     * coordinates during armed moves and is reset to 0,0 on each down.
     */
    private final PointF downPoint;
    private final PointF currentPoint;
    /**
     * Must be true, together with isLongPress, before moves are tracked over the rings and before
     * a release inside voiceView2 removes a page.
     */
    boolean closeArmed;
    /**
     * Stays true while the finger remains inside voiceView2, so the vibration fires once per entry
     * rather than on every move event.
     */
    private boolean inCloseRing;
    /**
     * Checked on release by its flag value, not by hit-testing, to decide whether a home tab is
     * added.
     */
    private boolean inWinListRing;
    boolean isLongPress;
    /**
     * Cached pulse animation; stays null until access$7300 first builds it, and is then reused.
     */
    AnimationSet pulseAnimation;
    ImageView closeWinRing;
    ImageView winListRing;
    private View pageCloseLayout;
    View closeWinArrow;
    View winListArrow;
    ClipDrawable closeWinArrowDrawable;
    ClipDrawable winListArrowDrawable;
    View closeWinTips;
    View winListTips;
    /**
     * The two hold tasks are posted 800 ms after a move inside their ring and are removed together
     * by cancelHoldTasks.
     */
    private Runnable closeWinHoldTask;
    private Runnable winListHoldTask;
    /**
     * Posted 120 ms after every up or cancel; any earlier pending copy is removed first.
     */
    private Runnable releaseTask;
    /**
     * Posted 100 ms after ACTION_DOWN and removed on release, so a tap shorter than 100 ms never
     * runs it.
     */
    private Runnable pressTask;
    /**
     * 15 dp converted to pixels once, at construction.
     */
    final int thresholdPx;

    final MainActivity$17 parent;
    final MainActivity$17 this$1;

    /**
     * The constructor needs voiceView2, micView and rootView2 to exist already, because it looks
     * up the close ring in voiceView2, the window-list ring in micView and the arrows and tips
     * under rootView2's PageCloseWinLayout. An arrow background that is not a ClipDrawable throws
     * ClassCastException here.
     */
    MainActivity$17$1(MainActivity$17 owner) {
        this.parent = owner;
        this.this$1 = owner;
        this.thresholdPx = AppUtils.dpToPx(15.0F);
        this.vibrator = (Vibrator)this.parent.activity.getSystemService(Context.VIBRATOR_SERVICE);
        this.downPoint = new PointF();
        this.currentPoint = new PointF();
        this.closeArmed = false;
        this.inCloseRing = false;
        this.inWinListRing = false;
        this.isLongPress = false;
        this.pulseAnimation = null;
        this.closeWinRing = (ImageView)this.parent.activity.voiceView2.findViewById(R.id.closewin_btn_ring);
        this.winListRing = (ImageView)this.parent.activity.micView.findViewById(R.id.winlist_btn_ring);
        this.pageCloseLayout = this.parent.activity.rootView2.findViewById(R.id.PageCloseWinLayout);
        this.closeWinArrow = this.pageCloseLayout.findViewById(R.id.closewin_arr);
        this.winListArrow = this.pageCloseLayout.findViewById(R.id.winlist_arr);
        this.closeWinArrowDrawable = (ClipDrawable)this.closeWinArrow.getBackground();
        this.winListArrowDrawable = (ClipDrawable)this.winListArrow.getBackground();
        this.closeWinTips = this.pageCloseLayout.findViewById(R.id.closewin_tips);
        this.winListTips = this.pageCloseLayout.findViewById(R.id.winlist_tips);
        this.closeWinHoldTask = new MainActivity$17$1$1(this);
        this.winListHoldTask = new MainActivity$17$1$2(this);
        this.releaseTask = new MainActivity$17$1$3(this);
        this.pressTask = new MainActivity$17$1$4(this);
    }

    // Hides both rings, their arrows and tips.
    static void access$6600(MainActivity$17$1 listener) {
        // Only visible rings are hidden, and each arrow's clip level is reset to 0, fully
        // clipped.
        if (listener.parent.activity.micView.getVisibility() == View.VISIBLE) {
            listener.winListRing.setVisibility(View.GONE);
            listener.winListRing.clearAnimation();
            listener.parent.activity.micView.setVisibility(View.GONE);
            listener.winListArrow.setVisibility(View.GONE);
            listener.winListArrowDrawable.setLevel(0);
        }
        if (listener.parent.activity.voiceView2.getVisibility() == View.VISIBLE) {
            listener.closeWinRing.setVisibility(View.GONE);
            listener.closeWinRing.clearAnimation();
            listener.parent.activity.voiceView2.setVisibility(View.GONE);
            listener.closeWinArrow.setVisibility(View.GONE);
            listener.closeWinArrowDrawable.setLevel(0);
        }
        listener.hideCloseWinTips();
        listener.hideWinListTips();
    }

    /**
     * Marks the current gesture as a long press and always returns true; the flag is cleared again
     * on the next down or up.
     */
    static boolean access$6700(MainActivity$17$1 listener) {
        listener.isLongPress = true;
        return true;
    }

    // Lazily builds the repeating scale-and-fade pulse used on the rings.
    static Animation access$7300(MainActivity$17$1 listener) {
        if (listener.pulseAnimation == null) {
            listener.pulseAnimation = new AnimationSet(true);
            // An AnimationSet's duration and its shared interpolator (the true argument) are
            // pushed to both children, so scale and fade stay in lockstep.
            listener.pulseAnimation.setDuration(900L);
            listener.pulseAnimation.setInterpolator(new LinearInterpolator());
            // Scales from 110% to 160% around the view's centre (pivot type 1 is RELATIVE_TO_SELF,
            // at 0.5 on each axis). Combined with the 1→0 alpha, each 900 ms cycle shows the ring
            // growing while fading out.
            ScaleAnimation scale = new ScaleAnimation(1.1F, 1.6F, 1.1F, 1.6F, 1, 0.5F, 1, 0.5F);
            // Repeat mode 1 is RESTART and count -1 is INFINITE; both are set on each child, so
            // both children loop indefinitely.
            scale.setRepeatMode(1);
            scale.setRepeatCount(-1);
            AlphaAnimation fade = new AlphaAnimation(1.0F, 0.0F);
            fade.setRepeatMode(1);
            fade.setRepeatCount(-1);
            listener.pulseAnimation.addAnimation(scale);
            listener.pulseAnimation.addAnimation(fade);
        }
        return listener.pulseAnimation;
    }

    /**
     * Always returns true, consuming every event so this button keeps receiving the whole gesture.
     */
    public final boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch(event.getAction()) {
            // ACTION_DOWN: clears the per-gesture flags and shows the pressed state at once;
            // pressTask follows after 100 ms.
            case 0:
                this.downPoint.set(x, y);
                this.currentPoint.set(0.0F, 0.0F);
                this.isLongPress = false;
                this.inWinListRing = false;
                this.inCloseRing = false;
                this.parent.activity.flingView.setPressed(true);
                this.parent.activity.uiHandler.postDelayed(this.pressTask, 100L);
                break;
            // ACTION_UP and ACTION_CANCEL are handled alike, so a cancelled short press also opens
            // the popup.
            case 1:
            case 3:
                this.parent.activity.uiHandler.removeCallbacks(this.pressTask);
                // Without this, a hold task already posted could fire after the finger has lifted.
                this.cancelHoldTasks();
                // Removing before re-posting leaves at most one pending releaseTask.
                this.parent.activity.uiHandler.removeCallbacks(this.releaseTask);
                this.parent.activity.uiHandler.postDelayed(this.releaseTask, 120L);
                this.parent.activity.flingView.setPressed(false);
                Logger.logWarning(MainActivity.logTag, String.format("mPageBtn isLongPress:%b wp:%b ic:%b ea:%b", this.isLongPress, this.inWinListRing, this.inCloseRing, this.closeArmed));
                // A gesture that never became a long press counts as a tap.
                if (!this.isLongPress) {
                    this.parent.activity.showNewWindowPopup();
                } else if (this.closeArmed) {
                    // The close action needs the release point itself to lie inside voiceView2;
                    // passing through the ring earlier is not enough.
                    if (AppUtils.isTouchInsideView(this.parent.activity.voiceView2, event)) {
                        Logger.logWarning(MainActivity.logTag, String.format("mPageBtn ACTION_UP mCloseWinBtn inRangeOfView", ""));
                        CustomTabItem tab = MainActivity.getCurrentTab();
                        if (tab.mPageList != null) {
                            // The first page is not removed here; that case is posted as
                            // MainActivity$17$1$5 on the UI handler.
                            if (tab.getCurrentPageIndex() == 0) {
                                this.parent.activity.uiHandler.post(new MainActivity$17$1$5(this));
                            } else {
                                PagingRecyclerView pager = MainActivity.getCurrentPager();
                                if (pager != null) {
                                    int currentPosition = pager.getCurrentPosition();
                                    // Position 0 is left untouched by this removal path.
                                    if (currentPosition > 0) {
                                        CustomPageAdapter adapter = (CustomPageAdapter)pager.getAdapter();
                                        if (adapter != null) {
                                            pager.cancelPendingLoad();
                                            boolean notLastPage;
                                            // Example: with 5 pages, position 3 gives 3 <= 3, so
                                            // it is not the last page and the view stays at 3,
                                            // where the next page slides in. Position 4 is the
                                            // last page, so newPosition becomes 3.
                                            if (currentPosition <= pager.getItemCount() - 2) {
                                                notLastPage = true;
                                            } else {
                                                notLastPage = false;
                                            }

                                            int newPosition;
                                            if (notLastPage) {
                                                newPosition = currentPosition;
                                            } else {
                                                newPosition = currentPosition - 1;
                                            }

                                            // The session data is removed before
                                            // notifyItemRemoved, so the adapter already reports
                                            // the smaller count when RecyclerView queries it.
                                            BrowserSession.getInstance().removePage(adapter.tabItem, currentPosition);
                                            adapter.notifyItemRemoved(currentPosition);
                                            BrowserSession.getInstance().setCurrentPageAt(pager.tabItem, newPosition);
                                            // Rebinds the slot that now holds the following page,
                                            // but only while the pager is idle (scroll state 0).
                                            if (notLastPage && pager.getAdapter() != null && pager.getScrollState() == 0) {
                                                pager.getAdapter().notifyItemChanged(currentPosition);
                                            }

                                            // Posted so the scroll runs after the pending removal
                                            // has been laid out.
                                            pager.post(new ScrollToPositionRunnable(pager, newPosition));
                                        }
                                    }
                                }
                            }
                        }
                    } else if (this.inWinListRing) {
                        this.parent.activity.addHomeTab();
                    }
                }

                // Resets the gesture flags for the next touch; closeArmed is not reset here.
                this.isLongPress = false;
                this.inWinListRing = false;
                this.inCloseRing = false;
                break;
            // ACTION_MOVE does nothing unless the press is both long and armed.
            case 2:
                if (this.isLongPress && this.closeArmed) {
                    this.currentPoint.set(event.getRawX(), event.getRawY());
                    // Each move inside micView cancels and re-posts winListHoldTask, so the task
                    // runs only 800 ms after the last move event inside the ring.
                    if (AppUtils.isTouchInsideView(this.parent.activity.micView, event)) {
                        this.inWinListRing = true;
                        this.inCloseRing = false;
                        this.cancelHoldTasks();
                        this.parent.activity.uiHandler.postDelayed(this.winListHoldTask, 800L);
                        this.hideCloseWinTips();
                    } else if (AppUtils.isTouchInsideView(this.parent.activity.voiceView2, event)) {
                        this.inWinListRing = false;
                        if (!this.inCloseRing) {
                            // With vibrate(pattern, -1), entries alternate between wait and buzz:
                            // wait 100 ms, buzz 50 ms, wait 100 ms, buzz 0. The -1 means the
                            // pattern plays once without repeating.
                            long[] pattern = new long[]{100L, 50L, 100L, 0L};
                            this.vibrator.vibrate(pattern, -1);
                            this.inCloseRing = true;
                        }

                        this.cancelHoldTasks();
                        this.parent.activity.uiHandler.postDelayed(this.closeWinHoldTask, 800L);
                        this.hideWinListTips();
                    } else {
                        this.inCloseRing = false;
                        this.cancelHoldTasks();
                        this.hideWinListTips();
                        this.hideCloseWinTips();
                    }
                }
        }

        return true;
    }

    /**
     * Clears both hold tasks together so at most one is ever pending, whichever ring the finger is
     * on.
     */
    private void cancelHoldTasks() {
        this.parent.activity.uiHandler.removeCallbacks(this.closeWinHoldTask);
        this.parent.activity.uiHandler.removeCallbacks(this.winListHoldTask);
    }

    /**
     * Changes visibility only when it is not already GONE.
     */
    final void hideCloseWinTips() {
        if (this.closeWinTips.getVisibility() != View.GONE) {
            this.closeWinTips.setVisibility(View.GONE);
        }

    }

    final void hideWinListTips() {
        if (this.winListTips.getVisibility() != View.GONE) {
            this.winListTips.setVisibility(View.GONE);
        }

    }
}
