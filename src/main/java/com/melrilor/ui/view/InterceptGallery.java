/*
 * A Gallery that takes touch events from its children only for clearly horizontal drags, so taps
 * and vertical moves still reach the child views. ACTION_DOWN saves the start point, and each move
 * is measured against it and against the system touch slop.
 */
package com.melrilor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

public final class InterceptGallery extends Gallery {
	
	private float downX;  
    private float downY;  
    /**
     * Set from ViewConfiguration by the public constructors; it stays 0 with the protected one.
     */
    private float touchSlop;
    
	@Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;  
      
        switch (ev.getAction()) {  
        case MotionEvent.ACTION_DOWN:  
            // 记录手指按下的位置  
            downX = ev.getX();  
            downY = ev.getY();  
            // let the gallery itself handle the down event too
            super.onTouchEvent(ev);  
            break;  
        case MotionEvent.ACTION_MOVE:  
            // 同时获取到水平和竖直方向的偏移量  
            float disX = Math.abs(ev.getX() - downX);  
            float disY = Math.abs(ev.getY() - downY);  
            // intercept only a mostly horizontal move beyond the slop
            if (disX < touchSlop && disY < touchSlop || disY * 2 >= disX) {
                break;  
            }  
            result = true;  
            break;  
        default:  
            break;  
        }  
      
        return result;  
    }

	protected InterceptGallery() {
		super(null);
	}

	public InterceptGallery(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public InterceptGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
}
