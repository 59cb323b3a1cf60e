package com.melrilor.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melrilor.util.FileUtils;

/**
 * Shows a bitmap fitted into the view with a crop frame over it. Dragging inside the frame moves
 * it; dragging near a corner moves that corner. getSubsetBitmap cuts the framed part out of the
 * bitmap at its own resolution.
 */
public class CustomCropView extends View {
    private static final float MIN_SIZE = 40f;
    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private Bitmap bitmap;
    private int dragCorner = -1;
    private float lastX, lastY;

    public CustomCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        shadePaint.setColor(0x99000000);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        cropRect.setEmpty();
        invalidate();
    }

    public void setBitMapUri(Uri uri) {
        try {
            setBitmap(FileUtils.decodeUri(getContext(), uri, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The framed part of the bitmap; null when no bitmap is shown. */
    public Bitmap getSubsetBitmap() {
        if (bitmap == null) {
            return null;
        }
        layoutRects();
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.max(0, (int) ((cropRect.left - imageRect.left) * scale));
        int y = Math.max(0, (int) ((cropRect.top - imageRect.top) * scale));
        int w = Math.max(1, Math.min(bitmap.getWidth() - x, (int) (cropRect.width() * scale)));
        int h = Math.max(1, Math.min(bitmap.getHeight() - y, (int) (cropRect.height() * scale)));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    /** Fits the bitmap into the view and, the first time, puts the frame on its middle 80%. */
    private void layoutRects() {
        int vw = getWidth() > 0 ? getWidth() : bitmap.getWidth();
        int vh = getHeight() > 0 ? getHeight() : bitmap.getHeight();
        float scale = Math.min((float) vw / bitmap.getWidth(), (float) vh / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((vw - w) / 2, (vh - h) / 2, (vw + w) / 2, (vh + h) / 2);
        if (cropRect.isEmpty()) {
            cropRect.set(imageRect);
            cropRect.inset(w / 10, h / 10);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        layoutRects();
        canvas.drawBitmap(bitmap, null, imageRect, null);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = 4;
                float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                        {cropRect.left, cropRect.bottom}, {cropRect.right, cropRect.bottom}};
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) < MIN_SIZE && Math.abs(y - corners[i][1]) < MIN_SIZE) {
                        dragCorner = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (dragCorner == 4) {
                    dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
                    dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
                    cropRect.offset(dx, dy);
                } else {
                    if (dragCorner % 2 == 0) cropRect.left = Math.max(imageRect.left, Math.min(cropRect.right - MIN_SIZE, x));
                    else cropRect.right = Math.min(imageRect.right, Math.max(cropRect.left + MIN_SIZE, x));
                    if (dragCorner < 2) cropRect.top = Math.max(imageRect.top, Math.min(cropRect.bottom - MIN_SIZE, y));
                    else cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.top + MIN_SIZE, y));
                }
                invalidate();
                break;
            default:
                dragCorner = -1;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
