/*
 * A ViewPager that counts the pointers touching it so that gestures with two or more fingers are
 * kept from its parent views, and that can size itself to its tallest page. dispatchTouchEvent
 * always hands the event to the pager first and only then updates pointerCount, which ACTION_DOWN
 * and ACTION_UP reset.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melrilor.util.Logger;

public class CustomNavViewPager extends ViewPager {
	private final static String TAG = CustomNavViewPager.class.getSimpleName();
	private boolean needUpdate = false;
	/**
	 * Pointers counted since the last ACTION_DOWN: 1 after the first finger, one more for each
	 * ACTION_POINTER_DOWN, and 0 after ACTION_UP.
	 */
	private int pointerCount = 0;
	public CustomNavViewPager(Context context) {
		super(context);
	}
	public CustomNavViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setNeedUpdate(boolean needUpdate) {
	    this.needUpdate = needUpdate;
	}

	// While more than one pointer is down, parents may not intercept and the event is reported as unhandled.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// The base pager processes every event before any counting, and its return value is
			// not used.
			super.dispatchTouchEvent(ev);
			int action = ev.getAction();
			// Masking removes the pointer index bits, so events from a second finger still match
			// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				pointerCount = 1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				pointerCount++;
				if(pointerCount > 1 ){
					requestDisallowInterceptTouchEvent(true);
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(pointerCount > 1 ){
					requestDisallowInterceptTouchEvent(true);
					return false;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Once two pointers are counted, a POINTER_UP returns early without decrementing,
				// so the count stays above 1 until ACTION_UP sets it to 0.
				if(pointerCount > 1 ){
					requestDisallowInterceptTouchEvent(true);
					return false;
				} else  {
					pointerCount--;
				}
				break;
			case MotionEvent.ACTION_UP:
				pointerCount = 0;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Logger.logThrowableWithTag(TAG, e);
		}
		// Single-pointer events, and any event whose handling threw, are reported as handled.
		return true;
	}

	// With a wrap_content height, the pager takes the height of its tallest child.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			if (getLayoutParams() != null) {
				if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
					int maxHeight = 0;
					int count = getChildCount();
					for (int i = 0; i < count; i++) {
						View child = getChildAt(i);
						// Each child gets the pager's width spec but an unbounded height, so it
						// reports its natural height.
						child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
						int h = child.getMeasuredHeight();
						if (h > maxHeight)
							maxHeight = h;
					}
					// For children measuring 200 and 340 pixels, the pager becomes exactly 340
					// tall; with no children it becomes 0.
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
				}
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {
			Logger.logThrowableWithTag(TAG, e);
		}
	}
}
