/*
 * Shows a dialog that plays a chained reward animation and then closes itself. When the flake view
 * reports that its animation has ended, the bag image rotates. When the rotation ends, the exp
 * text shows "+allExp" and shrinks. When the shrink ends, the bag fades out after a delay, and the
 * end of the fade dismisses the dialog. Each stage is started from the end callback of the one
 * before, so the listeners fix the order, not timing.
 */
package com.melrilor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.huohou.animation.Animation2;
import com.huohou.animation.AnimatorGroup;
import com.huohou.animation.PropertyAnimator;
import com.melrilor.model.items.GetExpItem;

public final class GetExpDialog extends Dialog {

	/* 飘落的雪花 */
	private HorizontalFlakeView flakeView;
	private GetExpItem expItem = null;
	private ImageView bagView = null;
	private Context context;
	private TextView expText = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog, so the
	 * dialog must be constructed on a looper thread such as the main thread; it runs the delayed
	 * fade.
	 */
	private Handler handler = new Handler();

	public GetExpDialog(Context context, GetExpItem expItem) {
		super(context, R.style.TransDialogTheme);
		this.expItem = expItem;
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View view = inflater.inflate(R.layout.get_exp_horizontal_view, null);
		flakeView = (HorizontalFlakeView) view.findViewById(R.id.flakeView);
		bagView = (ImageView) view.findViewById(R.id.get_exp_bag);
		// The layout may mark the bag as gone; it is forced visible so the rotate and fade stages
		// have something to show.
		if (bagView.getVisibility() == View.GONE) {
			bagView.setVisibility(View.VISIBLE);
		}
		expText = (TextView) view.findViewById(R.id.exp_text);

		flakeView.setOnAnimateEnd(new HorizontalFlakeView.AnimateEndListener() {

			@Override
			public void onAnimateEnd() {
				Animation anim = AnimationUtils.loadAnimation(GetExpDialog.this.context, R.anim.get_exp_bag_rotate);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation anim) {
					}

					@Override
					public void onAnimationRepeat(Animation anim) {
					}

					@Override
					public void onAnimationEnd(Animation anim) {
						// allExp is concatenated as it is, so an allExp of 30 shows "+30".
						expText.setText("+" + GetExpDialog.this.expItem.allExp);
						expText.setVisibility(View.VISIBLE);
						AnimatorGroup allAnimator = new AnimatorGroup();
						// Both axes shrink from full size to 70% together, so the text keeps its
						// proportions.
						allAnimator.playTogether(
								PropertyAnimator.ofFloat(expText, "scaleX", new float[] { 1f, 0.7f }),
								PropertyAnimator.ofFloat(expText, "scaleY", new float[] { 1f, 0.7f }));
						allAnimator
								.setInterpolator(new LinearInterpolator());

						allAnimator
								.addListener(new Animation2.AnimationListener() {
									@Override
									public void onAnimationStart(Animation2 animation) {
									}

									@Override
									public void onAnimationRepeat(Animation2 animation) {
									}

									@Override
									public void onAnimationEnd(Animation2 animation) {
										final PropertyAnimator animator = PropertyAnimator
												.ofFloat(bagView, "alpha", new float[] { 1f, 0f });
										animator.addListener(new Animation2.AnimationListener() {
											@Override
											public void onAnimationStart(Animation2 animation) {
											}

											@Override
											public void onAnimationRepeat(Animation2 animation) {
											}

											@Override
											public void onAnimationEnd(Animation2 animation) {
												dismiss();
											}

											@Override
											public void onAnimationCancel(Animation2 animation) {
											}
										});
										// The fade is posted 800 ms after the shrink ends, so the
										// shrunken number stays on screen that long before the bag
										// starts to disappear.
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												animator.start();
											}
										}, 800);
									}

									@Override
									public void onAnimationCancel(Animation2 animation) {
									}
								});
						allAnimator.start();
					}
				});
				bagView.startAnimation(anim);
			}

		});

		setContentView(view);
		setCanceledOnTouchOutside(true);
	}
}
