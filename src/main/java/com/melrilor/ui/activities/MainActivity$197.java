/*
 * Click handler that closes the popup window it was given and then asks the activity to show its
 * new-window popup, in that order.
 */
package com.melrilor.ui.activities;

import android.view.View;
import android.widget.PopupWindow;

final class MainActivity$197 implements View.OnClickListener {

    MainActivity$197(final MainActivity this$0, final PopupWindow val$mWindow) {
        super();
        this.activity = this$0;
        this.window = val$mWindow;
    }

    public final void onClick(final View _view) {
        this.window.dismiss();
        this.activity.showNewWindowPopup();
    }

    final MainActivity activity;
    final PopupWindow window;
}
