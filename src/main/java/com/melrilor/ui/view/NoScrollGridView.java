package com.melrilor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * For use inside a scrolling parent: the grid takes the full height of its items.
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Measures with the largest AT_MOST height so every item is laid out and nothing scrolls.
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Integer.MIN_VALUE carries the AT_MOST mode bits. The size field holds 30 bits, so
        // MAX_VALUE >> 2 is the largest size that fits.
        int i = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, Integer.MIN_VALUE);
        super.onMeasure(widthMeasureSpec, i);
    }
}
