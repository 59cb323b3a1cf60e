/*
 * Click handler that only hides the wallpaper notification and leaves the wallpaper unchanged; it
 * is the dismiss counterpart of the handler that applies a new WallPaperItem.
 */
package com.melrilor.ui.activities;

import android.view.View;
import android.widget.RelativeLayout;

final class MainActivity$111 implements View.OnClickListener {
    final MainActivity activity;
    final RelativeLayout val$wallPaperNotifyLayout;

    MainActivity$111(MainActivity mainActivity, RelativeLayout relativeLayout) {
        this.activity = mainActivity;
        this.val$wallPaperNotifyLayout = relativeLayout;
    }

    @Override
    public final void onClick(View v) {
        this.val$wallPaperNotifyLayout.setVisibility(View.GONE);
    }
}
