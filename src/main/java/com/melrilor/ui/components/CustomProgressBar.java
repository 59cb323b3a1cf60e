/*
 * A ProgressBar that draws its percentage as centred text over the bar, changing the text colour
 * once progress reaches 53 percent of the maximum. setProgress rebuilds the text before the base
 * class stores the value, and onDraw measures and paints that text.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.melrilor.AppAttrs;

public class CustomProgressBar extends ProgressBar {
    private float textSize = 25;
    private int lowProgressColor = Color.GRAY;
    private int highProgressColor = Color.WHITE;
    private String text;
    private Paint textPaint;

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray types = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.CustomProgressBar);
        if(types != null) {
            // Styleable indexes 2, 1 and 0 are read as text size, low colour and high colour; 16,
            // gray and white apply when an attribute is missing.
            textSize = types.getDimension(2, 16);
            lowProgressColor = types.getColor(1, Color.GRAY);
            highProgressColor = types.getColor(0, Color.WHITE);
            types.recycle();
        }
        textPaint = new Paint();
        textPaint.setColor(lowProgressColor);
        textPaint.setTextSize(textSize);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    @Override
    public synchronized void setProgress(int progress) {
        setText(progress);
        super.setProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Subtracting the text bounds' centre from the view centre centres the text; a width of
        // 200 with bounds centerX 30 gives x = 70.
        int x = getWidth() / 2 - bounds.centerX();
        int y = getHeight() / 2 - bounds.centerY();
        float progress = ((float)this.getProgress()) / ((float)this.getMax());
        // For a maximum of 100, a progress of 52 is drawn in the low colour and 53 in the high
        // colour.
        textPaint.setColor(progress < 0.53f ? lowProgressColor : highProgressColor);
        canvas.drawText(text, x, y, textPaint);
    }

    private void setText(int progress) {
        // Multiplying before dividing keeps precision; integer division still truncates, so 1 of 3
        // shows "33%".
        this.text = String.valueOf(progress * 100 / getMax()) + "%";
    }
}
