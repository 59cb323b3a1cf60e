/*
 * Closes the activity's popup, then opens the user center when userInfo exists with islogin equal
 * to 1, and the login screen otherwise, including when userInfo is null.
 */
package com.melrilor.ui.activities;

import android.view.View;

final class MainActivity$201 implements View.OnClickListener {
    MainActivity$201(final MainActivity this$0) {
        super();
        this.activity = this$0;
    }

    public final void onClick(final View _view) {
        activity.popupWindow.dismiss();
        if (MainActivity.userInfo != null && MainActivity.userInfo.islogin == 1)
            activity.openUserCenter();
        else
            activity.openLogin();
    }

    final MainActivity activity;
}
