/*
 * Click handler that closes the activity's popup window and then opens the app center with
 * argument 0.
 */
package com.melrilor.ui.activities;

import android.view.View;

final class MainActivity$202 implements View.OnClickListener {
    MainActivity$202(final MainActivity this$0) {
        super();
        this.activity = this$0;
    }

    public final void onClick(final View _view) {
        activity.popupWindow.dismiss();
        activity.openAppCenter(0);
    }

    final MainActivity activity;
}
