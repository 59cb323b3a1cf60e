/*
 * A circular progress indicator. Colours, sizes, max, divisor, text visibility, style and
 * direction come from the RoundProgressBar styleable. onDraw draws a base ring, an optional centre
 * value with an optional subtitle, and then the progress as an arc (style 0) or a filled sector
 * (style 1). setProgress clamps its value and requests a redraw from any thread. setText redraws
 * only when the text actually changes. The colour, size and width setters store new values without
 * a redraw, so those values show at the next invalidate.
 */
package com.melrilor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.melrilor.AppAttrs;
import com.melrilor.util.Logger;

public class RoundProgressBar extends View {

    private Paint paint;

    private int cricleColor;
    private int cricleProgressColor;
    private int textColor;
    private float textSize;
    private float subTextSize;
    private float roundWidth;
    private int max;
    private int progress;
    /**
     * Used only when unitText is set: the shown value is progress divided by this, truncated
     * toward zero.
     */
    private int divisor = 1;
    private boolean textVisible;
    private int style;
    private int direction;
    private String unitText;
    private String text;
    private int centerTextColor;

    public RoundProgressBar(Context context) {
    	this(context, null);
    }
    
    public RoundProgressBar(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.RoundProgressBar);

        // Each read falls back to the given default when the attribute is absent. For example, max
        // defaults to 100 and divisor to 1.
        if (typedArray != null) {
            cricleColor = typedArray.getColor(4, -65536);
            cricleProgressColor = typedArray.getColor(5, -16711936);
            textColor = typedArray.getColor(2, -16711936);
            textSize = typedArray.getDimension(3, 15.0F);
            subTextSize = typedArray.getDimension(7, 15.0F);
            roundWidth = typedArray.getDimension(6, 5.0F);
            max = typedArray.getInteger(8, 100);
            divisor = typedArray.getInteger(9, 1);
            textVisible = typedArray.getBoolean(10, true);
            style = typedArray.getInt(12, 0);
            direction = typedArray.getInt(13, 0);
            unitText = typedArray.getString(0);
            centerTextColor = typedArray.getColor(11, -65536);
            text = typedArray.getString(1);

            typedArray.recycle();
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    	                                                                                                                                                                                
    	int centreX = getWidth() / 2;
    	int centreY = getWidth() / 2;
        // The ring is pulled in by half the stroke width so that the stroke stays inside the view.
        // A 200px width with roundWidth 10 gives centre 100 and radius 95.
        int radius = (int) (centreX - roundWidth / 2);
        paint.setColor(cricleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centreX, centreY, radius, paint);
        Logger.logError("log", String.valueOf(centreX));
        paint.setStrokeWidth(0.0F);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Percentage of max, truncated. Progress 30 with max 120 gives 25.
        int progress = (int) ((float)this.progress / max * 100.0F);
        String text;
        
        if (TextUtils.isEmpty(unitText)) {
            text = progress + "%";
        } else {
        	// With a unit, progress 1500, divisor 1000 and unit "k" show "1k".
        	text = (int) ((float) this.progress / divisor) + unitText;
        }
        paint.setTextSize(this.textSize);
        // Measured at the main text size so that the value can be centred horizontally.
        float textWidth = this.paint.measureText(text);
        
        paint.setTextSize(subTextSize);
        float subTextWidth;
        
        // The subtitle is measured at subTextSize; an empty or null subtitle counts as zero width.
        if (TextUtils.isEmpty(this.text)) {
        	subTextWidth = 0.0F;
        } else {
        	subTextWidth = this.paint.measureText(this.text);
        }
        // Text is drawn only for the ring style (0) and only when textVisible is true.
        if ((this.textVisible) && (progress >= 0) && (this.style == 0)) {
            if (subTextWidth > 0){
                if (!TextUtils.isEmpty(this.text)) {
                    paint.setColor(this.textColor);
                    // The subtitle sits just below the centre, with its baseline offset by half
                    // the main text size.
                    canvas.drawText(this.text, centreX - subTextWidth / 2.0F, centreY + this.textSize / 2.0F, this.paint);
                }
                paint.setTextSize(this.textSize);
                paint.setColor(this.centerTextColor);
                // With a subtitle present, the main value is raised to textSize/1.5 above the
                // centre and drawn in centerTextColor.
                canvas.drawText(text, centreX - textWidth / 2.0F, centreY - this.textSize / 1.5F, this.paint);
            } else {
                canvas.drawText(text, centreX - textWidth / 2.0F, centreY + this.textSize / 2.0F, this.paint);
            }
        }
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleProgressColor);
        RectF oval = new RectF(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
        float startAngle = 0.0F;
        // Direction 0 starts at the top (-90 degrees) and sweeps clockwise.
        if (direction == 0) {
            startAngle = -90.0F;
        } else {
            // Other directions end the arc at the top instead. Progress 30 with max 120 gives a
            // start of 180 and a sweep of 90, so the arc runs from 9 o'clock to 12 o'clock.
            startAngle = 360 - this.progress * 360 / this.max - 90;
        }
        float sweepAngle = 0.0F;
        if (direction == 0) {
            // Integer arithmetic: progress 30 with max 120 gives 90 degrees.
            sweepAngle = this.progress * 360 / this.max;
        } else {
            sweepAngle = 360.0F - startAngle - 90.0F;
        }
        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // Style 0 draws an open arc on top of the base ring.
                canvas.drawArc(oval, startAngle, sweepAngle, false, this.paint);
                break;
            case 1:
                // Style 1 draws a filled pie slice through the centre and skips it at progress 0.
                // Any other style draws no progress.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (this.progress != 0 ){
                    canvas.drawArc(oval, startAngle, sweepAngle, true, this.paint);
                }
        }
    }

    public synchronized int getMax() {
        return max;
    }
 
    /**
     * Rejects negative values; values already set by setProgress are not re-clamped here.
     */
    public synchronized void setMax(int max) {
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Negative values throw. Values above max are clamped to max, so the following check always
     * passes. postInvalidate lets this be called off the UI thread.
     */
    public synchronized void setProgress(int progress) {
        if(progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        if(progress > max){
            progress = max;
        }
        if(progress <= max){
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getCricleColor() {
        return cricleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public String getText() {
        return text;
    }

    public void setText(String text){

        // Redraws only on a real change. Going from null to "" counts as no change and leaves the
        // field null.
        if((!TextUtils.isEmpty(this.text) && !this.text.equals(text)) || (!TextUtils.isEmpty(text) && !text.equals(this.text))){
            this.text = text;
            postInvalidate();
        }
    }

    public void setText(int text){
        // Resolves the string resource, then applies the same change check.
        setText(getContext().getString(text));
    }
}
