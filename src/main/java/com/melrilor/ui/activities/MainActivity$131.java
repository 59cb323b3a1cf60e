/*
 * Touch listener that closes the menu popup if it is showing and runs the activity's
 * popup-dismissed handling; it returns false on both paths, so the touch is never consumed.
 */
package com.melrilor.ui.activities;

import android.view.MotionEvent;
import android.view.View;

final class MainActivity$131 implements View.OnTouchListener {
    final MainActivity activity;

    MainActivity$131(MainActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.activity.menuPopup != null && this.activity.menuPopup.isShowing()) {
            this.activity.menuPopup.dismiss();
            MainActivity.onPopupDismissed(this.activity);
            return false;
        }
        return false;
    }
}
