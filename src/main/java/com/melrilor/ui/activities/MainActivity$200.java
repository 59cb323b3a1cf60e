/*
 * Click handler for the message entry: it shows a count of 0, hides the badge view, resets
 * userInfo.msgcount to 0, closes the activity's popup and opens the message center.
 */
package com.melrilor.ui.activities;

import android.view.View;
import android.widget.TextView;

final class MainActivity$200 implements View.OnClickListener {
    MainActivity$200(final MainActivity this$0, final TextView _txtv, final View _red) {
        super();
        this.activity = this$0;
        this.countView = _txtv;
        this.badgeView = _red;
    }

    public final void onClick(final View _view) {
        countView.setText("0");
        badgeView.setVisibility(View.GONE);
        MainActivity.userInfo.msgcount = 0;
        activity.popupWindow.dismiss();
        activity.openMessageCenter();
    }

    final MainActivity activity;
    final View badgeView;
    final TextView countView;
}
