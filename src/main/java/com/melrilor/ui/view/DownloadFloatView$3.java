/*
 * Listener that drives the download float view through showing and leaving. On start it sets the
 * view to the shared 40dp size, sets its background and makes it visible. On end it grows the view
 * to 50dp and switches to the down_state background. After 2500 ms, a 400 ms animation fades alpha
 * from 1 to 0 while pushing the top margin down by 50dp; the view is then hidden, its alpha
 * restored and the view removed from its parent. Cancelling only hides the view.
 */
package com.melrilor.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.smbrowser52.R;
import com.huohou.animation.Animation2;
import com.huohou.animation.FloatAnimator;
import com.huohou.animation.PropertyAnimator;
import com.huohou.animation.PropertyHolder;
import com.huohou.media.DensityUtils;
import com.melrilor.util.Logger;

public final class DownloadFloatView$3 implements Animation2.AnimationListener {
	final DownloadFloatView view;

	public DownloadFloatView$3(DownloadFloatView view) {
        this.view = view;
    }
	
    @Override
    public final void onAnimationCancel(Animation2 p1) {
    	// The view stays attached to its parent here; only the end path removes it.
    	view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationStart(Animation2 p1) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (params != null) {
            // Sizing is skipped when there are no layout params, but the background and visibility
            // are still applied.
            params.width = DownloadFloatView.size;
            params.height = DownloadFloatView.size;
        }
        view.setBackgroundResource(R.drawable.w_ui_c_g);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation2 p1) {
        // There is no null check here, so the view must hold FrameLayout params when the animation
        // ends.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = DensityUtils.toPixels(view.context, 50.0F);
        params.height = DensityUtils.toPixels(view.context, 50.0F);
        view.setBackgroundResource(R.drawable.down_state);
        
        // after a pause, fade out while sliding down, then remove the view
        view.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                PropertyHolder h1 = PropertyHolder.ofFloat("alpha", new float[]{1, 0});
                // Starts from the margin at the moment the first animation ended. For example, a
                // 200px margin with 50dp equal to 150px runs from 200 to 350.
                PropertyHolder h2 = PropertyHolder.ofInt("margin_top", new int[]{params.topMargin, params.topMargin + DensityUtils.toPixels(view.context, 50.0F)});
                PropertyAnimator animator = PropertyAnimator.ofHolders(view, new PropertyHolder[]{h1, h2});
                animator.setDuration(400L);
                animator.addUpdateListener(new FloatAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(FloatAnimator animator) {
                        // The margin_top holder registered as h2 supplies the current interpolated
                        // int.
                        PropertyHolder holder = animator.holders.get("margin_top");
                        int mt = (Integer) (holder != null ? holder.getValue(): null);
                        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
                        if (p != null) {
                            p.topMargin = mt;
                            view.setLayoutParams(p);
                        }
                    }
                });
                animator.addListener(new Animation2.AnimationListener() {
                        @Override
                        public final void onAnimationCancel(Animation2 p1) {}

                        @Override
                        public final void onAnimationStart(Animation2 p1) {}
                        
                        @Override
                        public final void onAnimationRepeat(Animation2 p1) {}

                        @Override
                        public final void onAnimationEnd(Animation2 p1) {
                            // Hides the view first, then resets alpha to 1 with a zero-length
                            // animation, so the view is not left transparent if shown again.
                            view.setVisibility(View.GONE);
                            PropertyAnimator animator = PropertyAnimator.ofFloat(view, "alpha", new float[]{0, 1});
                            animator.setDuration(0L);
                            animator.start();
                            
                            try {
                                // A failed removal is logged rather than thrown, so this callback
                                // always completes.
                                ViewGroup parent = (ViewGroup) view.getParent();
                                if (parent != null) {
                                    parent.removeView(view);
                                }
                            } catch (Exception e) {
                                Logger.logThrowable(e);
                            }
                        }
                    });
                animator.start();
            }
        }, 2500);
    }

    @Override
    public final void onAnimationRepeat(Animation2 p1) {
		
	}
}
