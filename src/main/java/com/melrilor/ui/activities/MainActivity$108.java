/*
 * Click handler that only hides the set-default-browser notification, unlike the handler that also
 * opens SetDefaultBrowserActivity.
 */
package com.melrilor.ui.activities;

import android.view.View;
import android.widget.RelativeLayout;

final class MainActivity$108 implements View.OnClickListener {
    final MainActivity activity;
    final RelativeLayout val$setDefaultBrowserNotify;

    MainActivity$108(MainActivity mainActivity, RelativeLayout relativeLayout) {
        this.activity = mainActivity;
        this.val$setDefaultBrowserNotify = relativeLayout;
    }

    @Override
    public final void onClick(View v) {
        this.val$setDefaultBrowserNotify.setVisibility(View.GONE);
    }
}
