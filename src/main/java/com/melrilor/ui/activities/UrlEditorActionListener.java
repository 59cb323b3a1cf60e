/*
 * Handles the keyboard's Go action on the URL field by hiding the comm-load layout when its
 * container is visible, then calling goUrlInput. Every action, Go included, returns false, so the
 * editor's default handling still runs.
 */
package com.melrilor.ui.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class UrlEditorActionListener implements TextView.OnEditorActionListener {
    final MainActivity activity;

    UrlEditorActionListener(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    @Override
    public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent) {
        // 2 = EditorInfo.IME_ACTION_GO
        if (paramInt == 2) {
            if (MainActivity.isViewVisible(MainActivity.voiceContainer)) {
                this.activity.hideCommLoadLayout(false, false);
            }
            this.activity.goUrlInput();
        }
        return false;
    }
}
