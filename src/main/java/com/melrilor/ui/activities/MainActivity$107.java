/*
 * Click handler for the voice notification layout. While MainActivity.instance is set, it hides
 * the layout, resets the voice state and then returns the activity to browsing, in that order.
 */
package com.melrilor.ui.activities;

import android.view.View;
import android.widget.RelativeLayout;

final class MainActivity$107 implements View.OnClickListener {
    final MainActivity activity;
    final RelativeLayout val$notifyLayout;

    MainActivity$107(MainActivity mainActivity, RelativeLayout relativeLayout) {
        this.activity = mainActivity;
        this.val$notifyLayout = relativeLayout;
    }

    @Override
    public final void onClick(View v) {
        if (MainActivity.instance != null) {
            this.val$notifyLayout.setVisibility(View.GONE);
            this.activity.resetVoiceState();
            this.activity.resetToBrowse();
        }
    }
}
