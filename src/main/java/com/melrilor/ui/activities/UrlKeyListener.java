/*
 * Turns the Enter key on the URL field into goUrlInput. Both the down and up events of Enter
 * return true, so the field inserts no newline. Only the down event loads, so each press loads
 * once; all other keys return false.
 */
package com.melrilor.ui.activities;

import android.view.KeyEvent;
import android.view.View;

final class UrlKeyListener implements View.OnKeyListener {
    final MainActivity activity;

    UrlKeyListener(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    @Override
    public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
        // 66 = KEYCODE_ENTER
        if (paramInt == 66) {
            if (paramKeyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (MainActivity.isCommLoadTag("comm_load_error")) {
                this.activity.hideCommLoadLayout(false, false);
            }
            this.activity.goUrlInput();
            return true;
        }
        return false;
    }
}
