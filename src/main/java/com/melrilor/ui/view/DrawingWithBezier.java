/*
 * Draws a fixed guide curve read from the "GesturePoint" asset. During construction the points are
 * scaled to the screen and joined into a smoothed quadratic path. Each step is also kept as a
 * BezierPoint, which GestureAnimateView reads through getListPoint to animate along the same
 * curve. onDraw only strokes the path built once in the constructor.
 */
package com.melrilor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.android.smbrowser52.R;
import com.melrilor.util.AppUtils;
import com.melrilor.util.BezierPoint;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DrawingWithBezier extends View {
	private final Paint paint = new Paint();
	private final Path path = new Path();

	private Context context;

	private final PointF lastPoint = new PointF();

	private List<BezierPoint> listPoint = null;

	public DrawingWithBezier(Context context) {
		this(context, null);
	}

	public DrawingWithBezier(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(20f);
		paint.setColor(getResources().getColor(R.color.gesture_color_paint));
		loadPoints();
	}

	/**
	 * Returns the list itself rather than a copy. It is null when reading the asset failed before
	 * the list was created, and empty when the asset held no array.
	 */
	public List<BezierPoint> getListPoint() {
		return listPoint;

	}

	public void setListPoint(List<BezierPoint> listPoint) {
		this.listPoint = listPoint;
	}

	// Reads the gesture points from assets, scales them from a 720x1280 layout
	// to the screen and builds a smoothed quadratic path through them.
	private void loadPoints() {
		// The constructor runs this before any setter can, so the list is always still null here,
		// and the path is built only once.
		if ((this.context != null) && (this.listPoint == null)) {
			try {
				// For example, a 1080x1920 screen gives scale factors of 1.5 and 1.5, so an asset
				// point (100, 200) becomes (150, 300).
				float scaleW = AppUtils.getScreenWidth() / 720f;
				float scaleH = AppUtils.getScreenHeight() / 1280f;
				// Each row of the stored float array is read as x at index 0 and y at index 1.
				float[][] mpoints = (float[][]) FileUtils.readObject(context
						.getAssets().open("GesturePoint"));
				// The list is created before the null check, so a null array leaves an empty list
				// and an empty path.
				listPoint = new ArrayList<BezierPoint>();
				if (mpoints != null) {
					for (int i = 0; i < mpoints.length; i++) {
						PointF currentPoint = new PointF(mpoints[i][0],
								mpoints[i][1]);

						float curX = currentPoint.x * scaleW;
						float curY = currentPoint.y * scaleH;
						if (i == 0) {
							path.moveTo(curX, curY);
							listPoint.add(BezierPoint.of(curX, curY));
						} else {
							// Each curve uses the previous raw point as its control and ends
							// halfway to the current point. With last (0, 0) and current (10, 20),
							// the curve ends at (5, 10).
							float endX = (lastPoint.x + curX) / 2;
							float endY = (lastPoint.y + curY) / 2;
							path.quadTo(lastPoint.x, lastPoint.y, endX, endY);
							// Stores the control point, the midpoint and the raw current point, in
							// that order.
							listPoint.add(new BezierPoint(lastPoint.x,
									lastPoint.y, endX, endY, curX, curY));
						}
						lastPoint.set(curX, curY);
					}
				}
			} catch (IOException e) {
				// An exception from opening the asset leaves listPoint null and the path empty.
				Logger.logThrowable(e);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}
}
