/*
 * Records finger drawing as smoothed paths rendered into an offscreen bitmap and keeps each
 * finished stroke, so the hosting activity can rebuild the bitmap for undo and redo. Pen color and
 * width are static fields that the activity writes; each touch-down copies them into a new Paint,
 * so changes affect only later strokes. The stroke and redo lists are also static, shared with
 * GraffitiActivity's handler and recreated by every initCanvas call. width and height start as the
 * display size or a given size, and setImageSize later changes what the activity uses when
 * reallocating the bitmap.
 */
package com.melrilor.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.melrilor.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GraffitiView extends View {
	private static final String TAG = GraffitiView.class.getSimpleName();

	public static int strokeColor = Color.parseColor("#fe0000");
	public static int strokeWidth = 5;
	int width;
	int height;
	Bitmap bitmap;
	Canvas canvas;

	private Paint bitmapPaint;
	private Path currentPath;
	private float l_x;
	private float l_y;
	static List<Stroke> strokes;
	static List<Stroke> redoStrokes;
	private Paint strokePaint;
	private Stroke currentStroke;

	/**
	 * The XML constructors need the context to be an Activity, because they cast it to read
	 * display metrics for the initial canvas size.
	 */
	public GraffitiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		initCanvas(dm.widthPixels, dm.heightPixels);
	}

	public GraffitiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		initCanvas(dm.widthPixels, dm.heightPixels);
	}

	public GraffitiView(Context context, int canvas_w, int canvas_h) {
		super(context);
		initCanvas(canvas_w, canvas_h);
	}

	public Paint getPaint() {
		return strokePaint;
	}

	public void setPaint(Paint paint) {
		strokePaint = paint;
	}

	public final void setImageSize(int width, int height) {
		this.width = width;
		this.height = height;
		Logger.logWithTag(TAG, "graffiti w:" + width + " h:" + height);
	}

	/**
	 * Allocates the bitmap and canvas and resets both static stroke lists; an OutOfMemoryError is
	 * logged and leaves the later fields unassigned.
	 */
	private void initCanvas(int w, int h) {
		try {
			setImageSize(w, h);
			bitmap = Bitmap.createBitmap(this.width, this.height,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
			strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeJoin(Paint.Join.ROUND);
			strokePaint.setStrokeCap(Paint.Cap.ROUND);
			strokePaint.setStrokeWidth(strokeWidth);

			strokePaint.setColor(strokeColor);

			strokes = new ArrayList<Stroke>();
			redoStrokes = new ArrayList<Stroke>();
		} catch (OutOfMemoryError ex) {
			Logger.logThrowableWithTag(TAG, ex);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Finished strokes come from the bitmap; the in-progress path is drawn on top until
		// touch-up commits it.
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

		if (currentPath != null)
			canvas.drawPath(currentPath, this.strokePaint);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Each stroke gets a new Paint, so a stroke replayed by undo keeps the color and width
			// it was drawn with.
			strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeJoin(Paint.Join.ROUND);
			strokePaint.setStrokeCap(Paint.Cap.ROUND);
			strokePaint.setStrokeWidth(strokeWidth);

			strokePaint.setColor(strokeColor);

			// Starting a new stroke discards anything that could have been redone.
			redoStrokes = new ArrayList<Stroke>();
			currentPath = new Path();
			currentStroke = new Stroke();
			currentStroke.path = currentPath;
			currentStroke.paint = strokePaint;

			currentPath.moveTo(x, y);
			l_x = x;
			l_y = y;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - l_x);
			float dy = Math.abs(l_y - y);
			// Moves under 4 pixels on both axes are ignored. Otherwise a quadratic curve runs to
			// the midpoint, with the previous point as control: from (0,0) to (10,2) it ends at
			// (5,1).
			if (dx >= 4 || dy >= 4) {
				currentPath.quadTo(l_x, l_y, (x + l_x) / 2, (y + l_y) / 2);
				l_x = x;
				l_y = y;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Closes the path at the last accepted point and commits it to the bitmap and the
			// stroke list. It then clears currentPath so onDraw stops drawing it separately.
			currentPath.lineTo(l_x, l_y);
			canvas.drawPath(currentPath, this.strokePaint);
			strokes.add(currentStroke);
			currentPath = null;
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Pairs a path with the Paint it was drawn with, so the activity can replay it.
	 */
	final class Stroke {
		public Path path;
		public Paint paint;

		private Stroke() {
		}

	}
}
