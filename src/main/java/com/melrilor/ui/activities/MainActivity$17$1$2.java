/*
 * Places the winListTips hint one thresholdPx to the right of micView and 2.8 thresholdPx above
 * it, then shows it. For example, mic x 100 with a threshold of 20 gives x 120 and y = micY − 56.
 * The right edge is not clamped.
 */
package com.melrilor.ui.activities;

import android.support.v4.view.ViewCompat;
import android.view.View;

final class MainActivity$17$1$2 implements Runnable
{
    final MainActivity$17$1 this$3;
    
    MainActivity$17$1$2(final MainActivity$17$1 this$3) {
        this.this$3 = this$3;
    }
    
    @Override
    public void run() {
        if (this.this$3.winListTips != null && this.this$3.this$1.this$0.micView != null) {
            ViewCompat.setX(this.this$3.winListTips, ViewCompat.getX(this.this$3.this$1.this$0.micView) + this.this$3.thresholdPx);
            ViewCompat.setY(this.this$3.winListTips, ViewCompat.getY(this.this$3.this$1.this$0.micView) - 2.8f * this.this$3.thresholdPx);
        }
        if (this.this$3.winListTips.getVisibility() != View.VISIBLE) {
            this.this$3.winListTips.setVisibility(View.VISIBLE);
        }
    }
}
