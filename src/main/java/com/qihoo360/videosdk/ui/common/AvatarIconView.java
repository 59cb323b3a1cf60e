package com.qihoo360.videosdk.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round avatar with a thin border. Its size is the default measurement unless the layout
 * gives an exact one.
 */
public class AvatarIconView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int borderSize;
    private int defaultMeasurement;

    public AvatarIconView(Context context) {
        this(context, null);
    }

    public AvatarIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#1a000000"));
    }

    /** Drops the previous user's picture before a new one loads. */
    public void reset() {
        setImageDrawable(null);
    }

    public void setBorderSize(int size) {
        borderSize = size;
        borderPaint.setStrokeWidth(size);
        invalidate();
    }

    public void setDefaultMeasurement(int size) {
        defaultMeasurement = size;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (defaultMeasurement > 0) {
            int w = resolveSize(defaultMeasurement, widthMeasureSpec);
            int h = resolveSize(defaultMeasurement, heightMeasureSpec);
            setMeasuredDimension(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (borderSize > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - borderSize / 2f, borderPaint);
        }
    }
}
