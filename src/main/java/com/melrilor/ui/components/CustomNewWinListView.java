package com.melrilor.ui.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The horizontal list of window cards. The current card is the one nearest the list's middle.
 */
public class CustomNewWinListView extends RecyclerView {

    public CustomNewWinListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adapter position of the current card, or -1 when none is laid out. */
    public int getCurrentPosition() {
        View view = getCurrentView();
        return view == null ? -1 : getChildAdapterPosition(view);
    }

    public View getCurrentView() {
        int middle = getWidth() / 2;
        View nearest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - middle);
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    /** The laid-out view of an adapter position, or null when it is off screen. */
    public View getViewAt(int position) {
        return getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(position);
    }
}
