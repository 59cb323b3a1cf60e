/*
 * Hosts an arc of menu buttons and a control button, both inflated from custom_arc_menu. Pressing
 * the control shows its hint and toggles the arc. Dragging highlights the arc button under the
 * finger and vibrates on each new one. Releasing does one of three things: it clicks the last
 * highlighted button, closes the menu when the finger is well below the control, or toggles the
 * arc again with animation. A delayed handler message hides the hint and arc 350 ms after an
 * animated toggle, and setHandMode switches the layout rules between left and right.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.smbrowser52.R;
import com.melrilor.AppAttrs;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

public class CustomArcMenu extends RelativeLayout {
	private static final String TAG = CustomArcMenu.class.getSimpleName();
	private CustomArcLayout arcLayout;
	private View controlLayout;
	private ImageView controlHint;

	private Vibrator vibrator;
	/**
	 * Index of the last arc button the finger hovered, or -1 for none; it is kept after the finger
	 * leaves that button so a release still selects it.
	 */
	private int lastMoveId = -1;
	/**
	 * Hand mode set by setHandMode, where 0 or 1 picks left or right alignment in alignView; it is
	 * separate from the touch listener's own moveId.
	 */
	private int moveId = 0;
	private float childSize = 0;

	private float touchSlop = -1;// 临界点
	/**
	 * Message 0 is posted by animateMenu 350 ms after an animated toggle; it hides the hint and
	 * arc only if the arc is still visible then.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (arcLayout.getVisibility() == View.VISIBLE) {
					// 扇形展开完成就把arcLayout隐藏
					controlHint.setVisibility(View.GONE);
					arcLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	public CustomArcMenu(Context context) {
		super(context);
		initView(context);
	}

	public CustomArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

		// Read values from the XML attributes
		if (attrs != null) {
			// Indices 0, 1 and 2 hold the child size, start angle and sweep angle, with angle
			// defaults of 270 and 360; the layout is redone only when an angle changes.
			TypedArray arr = getContext().obtainStyledAttributes(attrs, AppAttrs.Styleable.CustomArcLayout, 0, 0);

			float fromDegrees = arr.getFloat(1, 270.0F);
			float toDegrees = arr.getFloat(2, 360.0F);
			if (arcLayout.startAngle != fromDegrees || arcLayout.sweepAngle != toDegrees) {
				arcLayout.startAngle = fromDegrees;
				arcLayout.sweepAngle = toDegrees;
				arcLayout.requestLayout();
			}

			int defaultChildSize = arcLayout.getChildSize();
			int childSize = arr.getDimensionPixelSize(0, defaultChildSize);
			arcLayout.setChildSize(childSize);
			arr.recycle(); // Important!
		}
	}

	public void setHandMode(int handMode) {
		if (childSize == 0)
			childSize = getResources().getDimension(R.dimen.menuChildSize);
		moveId = handMode;

		if (arcLayout != null) {
			arcLayout.setHandMode(handMode);

			// The control is aligned against item_layout first, then the arc against the parent,
			// both using the moveId just set.
			alignView((ViewGroup) findViewById(R.id.control_layout), false);
			alignView(arcLayout, true);
		}
	}

	public final void animateMenu(boolean animate) {
		// Drops a pending hide so that an earlier animated toggle cannot hide the arc that this
		// call shows.
		handler.removeMessages(0);

		// A hidden hint means the menu is closed: show the hint, and if the arc still reports
		// expanded, call toggle(false) on it before the toggle below.
		if (!AppUtils.isVisible(controlHint)) {
			controlHint.setVisibility(View.VISIBLE);//显示扇形启动按钮
			if (arcLayout.expanded) {
				arcLayout.toggle(false);
			}
		}

		arcLayout.toggle(animate);
		if (animate) {
			handler.sendEmptyMessageDelayed(0, 350);
		}
	}

	/**
	 * Rule value -1 is RelativeLayout.TRUE. With keepRight the view is pinned to the parent's left
	 * edge in mode 0 or right edge in mode 1, passing 0 for the opposite rule. Otherwise that same
	 * edge is aligned with item_layout, and -1 is passed for the opposite rule.
	 */
	private void alignView(View view, boolean keepRight) {
		RelativeLayout.LayoutParams lp;
		lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (lp != null) {
			lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			if (keepRight) {
				AppUtils.addRuleIfAbsent(lp, (moveId == 1 ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT), 0);
				AppUtils.addRuleIfAbsent(lp, (moveId == 0 ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT), -1);
			} else {
				AppUtils.addRuleIfAbsent(lp, (moveId == 1 ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT), -1);
				AppUtils.addRuleIfAbsent(lp, (moveId == 0 ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT), R.id.item_layout);
			}

			view.setLayoutParams(lp);
		}
	}

	private void initView(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.custom_arc_menu, this);
		// The slop is read once; moves shorter than it on both axes leave the hover state
		// untouched.
		if (touchSlop < 0) {
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}
		childSize = context.getResources().getDimension(R.dimen.menuChildSize);
		arcLayout = (CustomArcLayout) findViewById(R.id.item_layout);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		controlLayout = findViewById(R.id.control_layout);
		controlHint = (ImageView) findViewById(R.id.control_hint);
		controlLayout.setClickable(true);

		controlLayout.setOnTouchListener(new OnTouchListener() {
			private float x, y;
			private int moveThreshold = AppUtils.dpToPx(6.0F);
			private AnimationDrawable hintAnimation = null;
			// Listener-local state: childCount is read from the arc on the first touch that finds
			// children and then kept; this moveId is the hovered index, distinct from the outer
			// field.
			private int childCount = -1;
			private int moveId = -1;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (childCount <= 0) {
					childCount = arcLayout.getChildCount();
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = event.getX();
					y = event.getY();
					moveId = lastMoveId = -1;
					// Pressing shows the hint and toggles the arc at once, without animation.
					animateMenu(false);
					return true;
				case MotionEvent.ACTION_MOVE:
					if (Math.abs(event.getX() - x) > touchSlop || Math.abs(event.getY() - y) > touchSlop) {
						if (isTouchInsideView(v, event)) {// 是controlLayout
							moveId = -1;
						} else {
							boolean inTouch = false;
							// Every child is tested again on each move, so the hovered one gets
							// the big background and all others the normal one. Vibration fires
							// only when the hovered index changes, and the pattern plays once
							// because the repeat index is -1.
							for (int i = 0, count = childCount; i < count; i++) {
								View iconButton = arcLayout.getChildAt(i);
								if (isTouchInsideView(iconButton, event)) {// Hover
									iconButton.setBackgroundResource(R.drawable.arc_btn_big_bg);
									if (moveId != i) {
										vibrator.vibrate(new long[] { 100, 50, 100, 0 }, -1);
										moveId = lastMoveId = i;
									}
									inTouch = true;
								} else {// Leave
									iconButton.setBackgroundResource(R.drawable.arc_btn_bg);
								}
							}
							if (!inTouch) {
								moveId = -1;
							}
							Logger.logWarning(TAG, "mControl_layout MotionEvent.ACTION_MOVE " + "mMoveId:" + moveId + " mLastMoveId:" + lastMoveId);
						}
					}
					// Returning false lets the control's own onTouchEvent also handle the move.
					return false;
				case MotionEvent.ACTION_UP:
					int mTmp[] = new int[2];
					// The close test uses screen coordinates: with the control's top at 1000,
					// height 100 and a 6 dp threshold of 12 px, a release at rawY 1113 closes the
					// menu while one at 1112 does not.
					v.getLocationOnScreen(mTmp);
					// Released below the control: close the menu
					if (event.getRawY() > mTmp[1] + v.getHeight() + moveThreshold) {
						MainActivity.instance.playAnimation(false);//隐藏扇形按钮
						arcLayout.toggle(false);
						controlHint.setVisibility(View.GONE);
						arcLayout.setVisibility(View.GONE);
						return true;
					}
					
					Logger.logWarning(TAG, "mControl_layout MotionEvent.ACTION_UP " + "mMoveId:" + moveId + " mLastMoveId:" + lastMoveId);
					// Because lastMoveId survives leaving a button, a release that is not far
					// below the control clicks the last hovered button and resets both indices.
					if (lastMoveId >= 0 && lastMoveId < childCount) {
						View selectedItem = arcLayout.getChildAt(lastMoveId);
						if (selectedItem != null) {
							selectedItem.performClick();
							moveId = -1;
							lastMoveId = -1;
							return true;
						}
					}

					// With nothing selected, the arc toggles with animation, and the queued
					// message hides the hint and arc after 350 ms.
					animateMenu(true);
					return true;
				default:
					return false;
				}
			}
		});
	}

	// Whether the touch's raw screen position lies within the view's bounds
	private static boolean isTouchInsideView(View view, MotionEvent event) {
		// Edges are inclusive: a view at left 100 with width 50 matches raw x from 100 to 150.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		return !(event.getRawX() < left) && !(event.getRawX() > left + view.getWidth()) && !(event.getRawY() < top)
				&& !(event.getRawY() > top + view.getHeight());
	}
}
