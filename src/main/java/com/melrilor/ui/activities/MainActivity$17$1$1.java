/*
 * Places the closeWinTips hint above voiceView2 and to its left, then makes it visible.
 */
package com.melrilor.ui.activities;

import android.support.v4.view.ViewCompat;
import android.view.View;

final class MainActivity$17$1$1 implements Runnable {
	final MainActivity$17$1 this$3;

	MainActivity$17$1$1(final MainActivity$17$1 this$3) {
		this.this$3 = this$3;
	}

	@Override
	public void run() {
		if (this.this$3.closeWinTips != null
				&& this.this$3.this$1.this$0.voiceView2 != null) {
			// x is voiceView2's x minus 4 thresholdPx, clamped at 0. For example, x 50 with a
			// threshold of 20 gives -30, which is clamped to 0.
			final float x = ViewCompat
					.getX(this.this$3.this$1.this$0.voiceView2)
					- 4.0f * this.this$3.thresholdPx;
			if (!(x < 0.0f)) {
				ViewCompat.setX(this.this$3.closeWinTips, x);
			} else {
				ViewCompat.setX(this.this$3.closeWinTips, 0.0f);
			}
			// y is 2.8 thresholdPx above voiceView2, with no clamp.
			ViewCompat.setY(this.this$3.closeWinTips,
					ViewCompat.getY(this.this$3.this$1.this$0.voiceView2)
							- 2.8f * this.this$3.thresholdPx);
		}
		// Visibility is set only when it isn't already VISIBLE.
		if (this.this$3.closeWinTips.getVisibility() != View.VISIBLE) {
			this.this$3.closeWinTips.setVisibility(View.VISIBLE);
		}
	}
}
