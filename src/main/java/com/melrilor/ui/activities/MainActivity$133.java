/*
 * Click listener for a popup: it always closes the window first, then for mode 1 starts a voice
 * search with a null argument; any other mode only closes the popup.
 */
package com.melrilor.ui.activities;

import android.view.View;
import android.widget.PopupWindow;

final class MainActivity$133 implements View.OnClickListener {
    final MainActivity activity;
    final PopupWindow val$window;
    final int val$mode;

    MainActivity$133(MainActivity this$0, PopupWindow popupWindow, int i) {
        this.activity = this$0;
        this.val$window = popupWindow;
        this.val$mode = i;
    }

    @Override
    public final void onClick(View v) {
        this.val$window.dismiss();
        switch (this.val$mode) {
            case 1:
                this.activity.startVoiceSearch(null);
                return;
            default:
                return;
        }
    }
}
