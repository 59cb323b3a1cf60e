/*
 * Click handler that closes the activity's popup window and loads a fixed page address through
 * loadHomeUrl with a null first argument.
 */
package com.melrilor.ui.activities;

import android.view.View;

final class MainActivity$203 implements View.OnClickListener {
    MainActivity$203(final MainActivity this$0) {
        super();
        this.activity = this$0;
    }

    public final void onClick(final View _view) {
        activity.popupWindow.dismiss();
        activity.loadHomeUrl(null, "http://m.browser-portal.example/mylevel/");
    }

    final MainActivity activity;
}
