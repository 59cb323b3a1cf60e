/*
 * Sets horizontal item offsets in a RecyclerView by each item's view type, and keeps a static
 * edgeOffset, half of the screen width left over beside one 186dp item, which
 * recalculateEdgeOffset recomputes on demand.
 */
package com.melrilor.ui.components;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrilor.util.AppUtils;

public class EdgeItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = EdgeItemDecoration.class.getSimpleName();

    private static final int itemWidth = AppUtils.dpToPx(186.0F);
    private static final int itemSpacing = AppUtils.dpToPx(70.0F);
    /**
     * Example: with itemWidth at 558px, a 1080px screen gives (1080 - 558) / 2 = 261.
     */
    private static int edgeOffset = (AppUtils.getScreenWidth() - itemWidth) / 2;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Recomputed when the width read at class load was not larger than itemWidth.
        if (edgeOffset <= 0) {
            edgeOffset = (AppUtils.getScreenWidth() - itemWidth) / 2;
        }
        final int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int viewType = adapter.getItemViewType(position);

        // Type 0 clears the left offset, 3 clears both sides, 2 clears the right; any other type
        // leaves outRect as passed in.
        switch (viewType) {
            case 0:
                outRect.left = 0;
                break;
            case 3:
                outRect.right = 0;
                outRect.left = 0;
                break;
            case 2:
                outRect.right = 0;
                break;
        }
    }

    public static void recalculateEdgeOffset() {
        edgeOffset = (AppUtils.getScreenWidth() - itemWidth) / 2;
    }

}
