/*
 * Touch listener on the shortcut view that uses a tap to leave the shortcut grid's delete mode. A
 * press that arrives while the grid adapter is in delete mode turns delete mode off. That press
 * and the release that follows are both consumed, so the gesture does nothing else. Every other
 * event passes through with false.
 */
package com.melrilor.ui.activities;

import android.view.MotionEvent;
import android.view.View;

import com.melrilor.util.Logger;
import com.melrilor.model.adapter.PopwinShortcutAdapter;

final class MainActivity$11 implements View.OnTouchListener {
    final MainActivity activity;
    private boolean swallowTouch = false;

    MainActivity$11(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Logger.logWithTag(MainActivity.logTag, "Shortcutview.setOnTouchListener:" + event.getAction());
        switch (event.getAction()) {
            // Action 0 is ACTION_DOWN; swallowTouch records that this press was consumed, so the
            // matching release can be consumed too.
            case 0:
                if (this.activity.gridView != null) {
                    PopwinShortcutAdapter adapter = (PopwinShortcutAdapter) this.activity.gridView.getAdapter();
                    if (adapter.deleteMode) {
                        adapter.setDeleteMode(false);
                        this.swallowTouch = true;
                        return true;
                    }
                }
                break;
            // Action 1 is ACTION_UP. It is consumed only when it ends a swallowed press, and the
            // flag is cleared for the next gesture.
            case 1:
                if (this.swallowTouch) {
                    this.swallowTouch = false;
                    return true;
                }
                break;
        }
        return false;
    }
}
