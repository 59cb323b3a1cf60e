/*
 * Plays a 4-second celebration. The first time the view gets a size, it creates 15 HorizontalFlake
 * labels and starts a 0-to-1 animator. Each animation frame reports a share of allExp to the
 * listener that tracks the growing value, and moves each flake down and rotates it by the
 * wall-clock time since the last frame. At the end, the listener gets onStart, and onFinish
 * follows 2 seconds later. Call setOnChangeExp before the view is laid out, because every frame
 * calls the listener without a null check.
 */
package com.melrilor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.huohou.animation.Animation2;
import com.huohou.animation.FloatAnimator;
import com.melrilor.util.AppUtils;

import java.util.ArrayList;

@SuppressLint("DrawAllocation") public class FlakeView extends View {
	private static final int textSize = AppUtils.getDefaultTextPx();

	private long startTime;
	private long lastTime;

    private UserExpDialog.ExpChangeListener changeListener;

	/**
	 * The list is filled once, in onSizeChanged, and read by both the update listener and onDraw.
	 */
	private ArrayList<HorizontalFlake> flakes = new ArrayList<HorizontalFlake>();

	private FloatAnimator animator = FloatAnimator.ofFloat(0.0F, 1.0F);

	private float offset = 0.0F;
    private String label = "";
    private int allExp = 0;

    private int flakeCount = 15;

	private Handler handler = new Handler() {
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public FlakeView(Context context) {
		this(context, null);
	}

	public FlakeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		this.animator.addUpdateListener(new FloatAnimator.AnimatorUpdateListener() {
			public final void onAnimationUpdate(FloatAnimator animation) {
                // For example, an animated value of 0.5 with allExp 200 reports 100.
                float f = 1 * ((Float) animation.getAnimatedValue()).floatValue();
                changeListener.onExpChanged((int)(f*allExp));
                long now = System.currentTimeMillis();
                // Movement uses real elapsed seconds, not the animated fraction. A 16ms frame
                // gives 0.016, so a fallDistance of 300 moves the flake 4.8px.
                float elapsed = (float)(now - lastTime) / 1000.0F;
                lastTime = now;
                for (int j = 0; j < flakes.size(); j++) {
                    HorizontalFlake flake = flakes.get(j);
                    flake.y = (elapsed * flake.fallDistance + flake.y);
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
                // onStart is called as soon as the animation ends. onFinish is posted 2000ms later
                // through the handler created with this view.
                changeListener.onStart();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeListener.onFinish();
                    }
                }, 2000L);
			}

			public final void onAnimationCancel(Animation2 animation) {
			}
		});
		this.animator.setDuration(4000L);
	}

    public void setAllExp(int exp) {
        this.allExp = exp;
    }

    protected void onSizeChanged(int w, int h, int oldw,
                             int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The empty check means later size changes neither add flakes nor restart the animation.
        if (this.flakes.size() == 0) {
            for (int i = 0; i < this.flakeCount; i++) {
                HorizontalFlake flake = HorizontalFlake.create(getWidth());
                this.flakes.add(flake);
            }
            // Cancelling first makes start begin a fresh run. lastTime is reset so the first
            // frame's elapsed time is near zero.
            this.animator.cancel();
            startTime = System.currentTimeMillis();
            this.lastTime = this.startTime;
            this.animator.start();
        }
    }
	
	protected void onDraw(Canvas canvas)
	{
        super.onDraw(canvas);
		// Labels are drawn with this local 50px yellow paint, not the field paint set up in the
		// constructor.
		Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setTextSize(50);
        paint.setAntiAlias(true);

		for (int i = 0; i < this.flakes.size(); i++) {
            HorizontalFlake flake = flakes.get(i);
            StringBuilder tag = new StringBuilder();
            // The tag is rebuilt every frame as the flake's list index, so the labels read 0 to
            // 14.
            flake.tag = tag.append(String.valueOf(i)).toString();
            String text = flake.tag;
            // The text anchor is offset from the flake's x and y by half its size and half its
            // length.
            float textX = flake.x + flake.size/2;
            float textY = flake.y + flake.length/2;
            float rotation = flake.rotation;
            if (rotation != 0) {
                // Canvas.rotate takes degrees around the anchor. The rotation is undone after
                // drawing so that the next flake starts from an unrotated canvas.
                canvas.rotate(rotation, textX, textY);
            }
            canvas.drawText(text, textX , textY , paint);
            if (rotation != 0) {
                canvas.rotate(-rotation, textX, textY);
            }
        }
	}

    public void setOnChangeExp(UserExpDialog.ExpChangeListener exp) {
        this.changeListener = exp;
    }

}
