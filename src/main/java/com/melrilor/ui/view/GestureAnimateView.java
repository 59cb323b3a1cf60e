/*
 * Shows an animated hint overlay. A DrawingWithBezier draws the guide curve, an image moves along
 * that curve's points, and a DrawingPathPoint draws the trail the image leaves. A PropertyAnimator
 * drives setButtonLoc through the point list over 4 seconds. Each frame adds a smoothed curve
 * segment from the previous position to the trail, and each repeat moves the image back to the
 * first point and clears the trail. Any touch hides the whole overlay, and any exception during
 * setup hides it and cancels the animator.
 */
package com.melrilor.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.smbrowser52.R;
import com.huohou.animation.Animation2;
import com.huohou.animation.FloatAnimator;
import com.huohou.animation.PropertyAnimator;
import com.huohou.view.animation.ViewAnimatorCompat;
import com.melrilor.util.BezierEvaluator;
import com.melrilor.util.BezierPoint;
import com.melrilor.util.Logger;

import java.util.List;

public class GestureAnimateView extends RelativeLayout {
	private static final String TAG = GestureAnimateView.class.getSimpleName();

	/**
	 * Holds the image's position as of the last frame, which is where the next trail segment
	 * starts.
	 */
	private final PointF currentPoint = new PointF();

	private DrawingWithBezier bezierView = null;
	private ImageView gestureImage = null;
	private Context context;


	private DrawingPathPoint pathView;
	private ViewAnimatorCompat buttonLocator;
	private PropertyAnimator animator;

	public GestureAnimateView(Context context) {
		this(context, null);
	}

	public GestureAnimateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.genture_anim_view, null);
		bezierView = (DrawingWithBezier) view.findViewById(R.id.mView);
		gestureImage = (ImageView) view.findViewById(R.id.gesture);

		pathView = (DrawingPathPoint) view.findViewById(R.id.mDrawView);
		// Wraps the image so that its location can be set and read back through locationX and
		// locationY.
		buttonLocator = ViewAnimatorCompat.wrap(gestureImage);

		addView(view);
		try {
			List<BezierPoint> listPoint = bezierView.getListPoint();
			// The animation is set up only when the guide view loaded at least one point;
			// otherwise nothing moves.
			if (listPoint != null && listPoint.size() > 0) {
				// Places the image at the first point and begins the trail there before the
				// animator's first frame.
				setDrawPoint(listPoint.get(0));
				// "buttonLoc" drives setButtonLoc(BezierPoint) by property name
				animator = PropertyAnimator.ofObject(this, "buttonLoc",
						new BezierEvaluator(), bezierView.getListPoint()
								.toArray());
				animator.repeatCount = -1;
				animator.duration(4000l);
				animator.addUpdateListener(new FloatAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(FloatAnimator animator) {
						// Uses the same midpoint smoothing as DrawingWithBezier. From (0, 0) to a
						// new position (10, 20), the segment is controlled by (0, 0) and ends at
						// (5, 10).
						float previousPointX = currentPoint.x;
						float previousPointY = currentPoint.y;
						
						float x = buttonLocator.locationX;
						float y = buttonLocator.locationY;
						
						pathView.path.quadTo(previousPointX, previousPointY,
								(previousPointX + x) / 2,
								(previousPointY + y) / 2);
						pathView.invalidate();
						// Updated only after the segment is added, so that the next frame
						// continues from this position.
						currentPoint.set(buttonLocator.locationX,
								buttonLocator.locationY);
					}
				});
				animator.addListener(new Animation2.AnimationListener() {

					@Override
					public void onAnimationRepeat(Animation2 animation) {
						// A null argument makes setDrawPoint fall back to the first loaded point,
						// which restarts both the image and the trail at each repeat.
						setDrawPoint(null);
					}

					@Override
					public void onAnimationCancel(Animation2 animation) {
					}

					@Override
					public void onAnimationEnd(Animation2 animation) {
					}

					@Override
					public void onAnimationStart(Animation2 animation) {
						// The image is shown only once the animation starts.
						gestureImage.setVisibility(View.VISIBLE);
					}
				});
				animator.start();
			}
		} catch (Exception e) {
			// Setup failures hide the overlay, cancel the animator if it was created, and reset
			// the trail whenever points exist.
			Logger.logWithTag(TAG, "showGesture:" + e);
			setVisibility(View.GONE);
			if (animator != null) {
				animator.cancel();
			}
			List<BezierPoint> listPoint = bezierView.getListPoint();
			if (listPoint != null && listPoint.size() > 0) {
				setDrawPoint(null);
			}
		}

	}

	public boolean onTouchEvent(MotionEvent event) {
		if (getVisibility() == View.VISIBLE) {
			// The first touch of any kind hides the overlay; the event still goes to the parent's
			// handling.
			setVisibility(View.GONE);
		}
		return super.onTouchEvent(event);
	}

	// Moves the gesture image to the point (the first point when null) and restarts the drawn path there.
	private void setDrawPoint(BezierPoint point) {
		if (point == null && bezierView != null) {
			// The fallback reads index 0, so it needs a non-empty list.
			point = (BezierPoint) bezierView.getListPoint().get(0);
		}
		if (point != null) {
			setButtonLoc(point);
			currentPoint.set(new PointF(point.x, point.y));
			DrawingPathPoint p = pathView;
			PointF startPoint = currentPoint;
			// The trail is cleared before moveTo so that each cycle draws a fresh line from the
			// start point.
			p.path.reset();
			p.path.moveTo(startPoint.x, startPoint.y);
		}
	}

	/**
	 * Sets both coordinates of the wrapped image. The animator reads them back each frame through
	 * buttonLocator.
	 */
	public void setButtonLoc(BezierPoint newLoc) {
		buttonLocator.setLocationX(newLoc.x);
		buttonLocator.setLocationY(newLoc.y);
	}


}
