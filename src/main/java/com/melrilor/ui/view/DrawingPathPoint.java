/*
 * Strokes a shared path with a 20px anti-aliased line in the gesture colour. The path field is
 * package-visible; GestureAnimateView appends curves to it and calls invalidate, and this view
 * only draws whatever the path holds.
 */
package com.melrilor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.android.smbrowser52.R;

public class DrawingPathPoint extends View {
	
	private final Paint paint = new Paint();
    final Path path = new Path();
    public DrawingPathPoint(Context context) {
        this(context, null);
    }
 
    public DrawingPathPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20f); 
        paint.setColor(getResources().getColor(R.color.gesture_color));
    }
 
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

}
