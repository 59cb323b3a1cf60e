/*
 * Click handler for the back control: it finishes the navigation activity and logs any exception
 * raised while doing so.
 */
package com.melrilor.ui.activities;

import android.view.View;

import com.melrilor.util.Logger;

final class NavCenterActivity$5 implements View.OnClickListener {
    final NavCenterActivity activity;

    NavCenterActivity$5(NavCenterActivity navCenterActivity) {
        this.activity = navCenterActivity;
    }

    public final void onClick(View view) {
        try {
            activity.finish();
        } catch (Exception e) {
            Logger.logThrowableWithTag(NavCenterActivity.TAG, e);
        }
    }
}
