package com.melrilor.ui.activities;

import android.widget.AbsListView;

/**
 * Ties the shared image loader to the scroll state of the recommended-site list. Logo loading is
 * resumed when scrolling stops, and the loader's resumed flag is cleared while the list is dragged
 * or flung.
 */
final class NavCenterActivity$2$2 implements AbsListView.OnScrollListener {
    final NavCenterActivity$2 owner;

    NavCenterActivity$2$2(NavCenterActivity$2 navCenterActivity$2) {
        this.owner = navCenterActivity$2;
    }

    public final void onScrollStateChanged(android.widget.AbsListView absListView, int i) {
        switch (i) {
            case SCROLL_STATE_IDLE:
                owner.activity.imageLoader.resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                owner.activity.imageLoader.resumed = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // Fling clears the flag in the same way as touch scrolling.
                owner.activity.imageLoader.resumed = false;
                break;
        }
    }

    public final void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }
}
