/*
 * Plays a 2-second effect. On its first sizing it creates 9 VerticalFlake labels and starts a
 * 0-to-1 animator that moves each label sideways and rotates it by the wall-clock time since the
 * last frame. Labels are drawn in the red_text colour as their list index. When the animation
 * ends, the view hides itself and notifies the AnimateEndListener. Call setOnAnimateEnd before the
 * animation finishes, because the end callback calls the listener without a null check.
 */
package com.melrilor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.smbrowser52.R;
import com.huohou.animation.Animation2;
import com.huohou.animation.FloatAnimator;
import com.melrilor.util.AppUtils;

import java.util.ArrayList;

@SuppressLint("DrawAllocation") public class HorizontalFlakeView extends View {
	private static final int textSize = AppUtils.getDefaultTextPx();


	private long startTime;
	private long lastTime;

	/**
	 * Filled once, in onSizeChanged, and read by the update listener and by onDraw.
	 */
	private ArrayList<VerticalFlake> flakes = new ArrayList<VerticalFlake>();

	private FloatAnimator animator = FloatAnimator.ofFloat(0.0F, 1.0F);

    private int flakeCount = 9;

    private AnimateEndListener endListener = null;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public HorizontalFlakeView(Context context) {
		this(context, null);
	}

	public HorizontalFlakeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		this.animator.addUpdateListener(new FloatAnimator.AnimatorUpdateListener() {
			public final void onAnimationUpdate(FloatAnimator animation) {
                long now = System.currentTimeMillis();
                // Time is measured in wall-clock seconds. A 20ms frame with a fallDistance of 500
                // moves the flake 10px along x.
                float elapsed = (float)(now - lastTime) / 1000.0F;
                lastTime = now;
                for (int j = 0; j < flakes.size(); j++) {
                    VerticalFlake flake = flakes.get(j);
                    flake.x = (elapsed * flake.fallDistance + flake.x);
                    flake.rotation = (elapsed * flake.spin + flake.rotation);
                }
                invalidate();
			}			
		});
		this.animator.addListener(new Animation2.AnimationListener() {
			public final void onAnimationStart(Animation2 animation) {
			}

			public final void onAnimationRepeat(Animation2 animation) {
			}

			public final void onAnimationEnd(Animation2 animation) {
                // Hiding comes before the callback, so the listener already sees the view as GONE.
                setVisibility(GONE);
                endListener.onAnimateEnd();
			}

			public final void onAnimationCancel(Animation2 animation) {
			}
		});
		this.animator.setDuration(2000L);
	}

    public void setOnAnimateEnd(AnimateEndListener listener) {
        this.endListener = listener;
    }

    protected void onSizeChanged(int w, int h, int oldw,
                             int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The empty check keeps later size changes from adding flakes or restarting the run.
        if (this.flakes.size() == 0) {
            for (int i = 0; i < this.flakeCount; i++) {
                VerticalFlake flake = VerticalFlake.create(this.getWidth());
                this.flakes.add(flake);
            }
            // Cancelling before start restarts the run cleanly. lastTime is reset so the first
            // frame's step is near zero.
            this.animator.cancel();
            this.startTime = System.currentTimeMillis();
            this.lastTime = this.startTime;
            this.animator.start();
        }
    }
	
	protected void onDraw(Canvas canvas)
	{
        super.onDraw(canvas);
		// Labels use this local 50px paint, not the white bold field paint.
		Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.red_text));
        paint.setTextSize(50);
        paint.setAntiAlias(true);

		for (int i = 0; i < this.flakes.size(); i++) {
            VerticalFlake flake = flakes.get(i);
            StringBuilder tag = new StringBuilder();
            // The tag is rebuilt each frame from the list index, so the labels read 0 to 8.
            flake.tag = tag.append(String.valueOf(i)).toString();
            String text = flake.tag;
            float textX = flake.x + flake.size/2;
            float textY = flake.y + flake.length/2;
            float rotation = flake.rotation;
            if (rotation != 0) {
                // Rotates by degrees around the text anchor, then rotates back so the next label
                // starts unrotated.
                canvas.rotate(rotation, textX, textY);
            }
            canvas.drawText(text, textX , textY , paint);
            if (rotation != 0) {
                canvas.rotate(-rotation, textX, textY);
            }
        }
	}

    /**
     * Called once the 2-second run ends, after the view is set to GONE.
     */
    public static interface AnimateEndListener {
        public void onAnimateEnd();
    }

}
