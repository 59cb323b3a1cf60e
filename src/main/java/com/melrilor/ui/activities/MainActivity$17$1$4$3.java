/*
 * Lifecycle listener for the fling animation. Start clears closeArmed, shows both views and
 * arrows, and resets the arrow levels. End sets closeArmed, starts a ring animation beside each
 * view that is still visible, and fills both arrows. Cancel only sets closeArmed back to true.
 */
package com.melrilor.ui.activities;

import android.view.View;

import com.huohou.animation.Animation2;

final class MainActivity$17$1$4$3 implements Animation2.AnimationListener
{
    final MainActivity$17$1$4 this$4;
    
    MainActivity$17$1$4$3(final MainActivity$17$1$4 this$4) {
        this.this$4 = this$4;
    }
    
    @Override
    public void onAnimationStart(final Animation2 animation2) {
        // closeArmed stays false while the animation runs. Both end and cancel set it back to
        // true, so it is restored however the animation stops.
        this.this$4.this$3.closeArmed = false;
        this.this$4.this$3.this$1.this$0.voiceView2.setVisibility(View.VISIBLE);
        this.this$4.this$3.this$1.this$0.micView.setVisibility(View.VISIBLE);
        this.this$4.this$3.closeWinArrow.setVisibility(View.VISIBLE);
        this.this$4.this$3.winListArrow.setVisibility(View.VISIBLE);
        this.this$4.this$3.closeWinArrowDrawable.setLevel(0);
        this.this$4.this$3.winListArrowDrawable.setLevel(0);
    }
    
    @Override
    public void onAnimationEnd(final Animation2 animation2) {
        this.this$4.this$3.closeArmed = true;
        // A ring animates only if its view is non-null and still visible, so a view hidden
        // mid-animation gets no ring.
        if (this.this$4.this$3.this$1.this$0.voiceView2 != null && this.this$4.this$3.this$1.this$0.voiceView2.getVisibility() == View.VISIBLE && this.this$4.this$3.closeWinRing != null) {
            this.this$4.this$3.closeWinRing.setVisibility(View.VISIBLE);
            // clearAnimation before startAnimation makes the ring animation restart from the
            // beginning.
            this.this$4.this$3.closeWinRing.clearAnimation();
            this.this$4.this$3.closeWinRing.startAnimation(MainActivity$17$1.access$7300(this.this$4.this$3));
        }
        if (this.this$4.this$3.this$1.this$0.micView != null && this.this$4.this$3.this$1.this$0.micView.getVisibility() == View.VISIBLE && this.this$4.this$3.winListRing != null) {
            this.this$4.this$3.winListRing.setVisibility(View.VISIBLE);
            this.this$4.this$3.winListRing.clearAnimation();
            this.this$4.this$3.winListRing.startAnimation(MainActivity$17$1.access$7300(this.this$4.this$3));
        }
        // Setting level 10000 fills the arrows completely even if fewer than ten update frames
        // ran.
        this.this$4.this$3.closeWinArrowDrawable.setLevel(10000);
        this.this$4.this$3.winListArrowDrawable.setLevel(10000);
    }
    
    @Override
    public void onAnimationCancel(final Animation2 animation2) {
        this.this$4.this$3.closeArmed = true;
    }
    
    @Override
    public void onAnimationRepeat(final Animation2 animation2) {
    }
}
