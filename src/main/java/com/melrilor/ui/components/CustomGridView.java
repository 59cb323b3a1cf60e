package com.melrilor.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 用于在ScrollView中显示的 GridView
 * 
 */
public class CustomGridView extends GridView {
	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A wrap_content height is measured with a huge AT_MOST bound, so every row is laid out and
	 * the grid takes its full height. Other heights keep the parent's spec.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Do not use the highest two bits of Integer.MAX_VALUE because they are
		// reserved for the MeasureSpec mode,
		int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, (getLayoutParams() != null && getLayoutParams().height == LayoutParams.WRAP_CONTENT) ? heightSpec : heightMeasureSpec);
	}
}
