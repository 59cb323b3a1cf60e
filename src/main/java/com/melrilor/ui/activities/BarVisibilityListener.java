package com.melrilor.ui.activities;

import com.melrilor.util.KeyboardWatcher;
import com.melrilor.util.ViewUtils;

final class BarVisibilityListener implements KeyboardWatcher.KeyboardListener2 {
    final MainActivity activity;

    BarVisibilityListener(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    @Override
    public final void onKeyboardVisibilityChanged(boolean paramBoolean) {
        if (this.activity.bottomInputBar != null) {
            if (paramBoolean) {
                // If the title text is visible, the bar stays hidden even though the keyboard is
                // up.
                if (!ViewUtils.isVisible(this.activity.titleText)) {
                    ViewUtils.show(this.activity.bottomInputBar);
                }
            } else {
                ViewUtils.hide(this.activity.bottomInputBar);
            }
        }
    }
}
