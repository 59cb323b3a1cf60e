/*
 * Touch listener that never consumes a touch: onTouch always returns false, so each event goes on
 * to the view's normal handling.
 */
package com.melrilor.ui.activities;

import android.view.MotionEvent;
import android.view.View;

final class MainActivity$128 implements View.OnTouchListener {
    final MainActivity activity;

    MainActivity$128(MainActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
