/*
 * Click handler for the set-default-browser notification: it hides the notification and starts
 * SetDefaultBrowserActivity from the activity.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

final class MainActivity$109 implements View.OnClickListener {
    final MainActivity activity;
    final RelativeLayout val$setDefaultBrowserNotify;

    MainActivity$109(MainActivity mainActivity, RelativeLayout relativeLayout) {
        this.activity = mainActivity;
        this.val$setDefaultBrowserNotify = relativeLayout;
    }

    @Override
    public final void onClick(View v) {
        // While MainActivity.instance is null, nothing happens, not even hiding the notification.
        if (MainActivity.instance != null) {
            this.val$setDefaultBrowserNotify.setVisibility(View.GONE);
            Intent intent = new Intent(this.activity, SetDefaultBrowserActivity.class);
            this.activity.startActivity(intent);
        }
    }
}
