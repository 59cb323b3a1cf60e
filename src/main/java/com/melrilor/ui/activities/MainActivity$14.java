/*
 * Key listener that closes the favorites popup when key code 82 (KeyEvent.KEYCODE_MENU) arrives
 * while it is showing, and consumes the key only in that case.
 */
package com.melrilor.ui.activities;

import android.view.KeyEvent;
import android.view.View;

final class MainActivity$14 implements View.OnKeyListener {
    final MainActivity activity;

    MainActivity$14(MainActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == 82 && this.activity.favPopup.isShowing()) {
            this.activity.favPopup.dismiss();
            return true;
        }
        // Other keys, and the menu key while the popup is hidden, return false so they reach
        // normal key handling.
        return false;
    }
}
