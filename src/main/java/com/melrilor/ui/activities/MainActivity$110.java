/*
 * Click handler that hides the wallpaper notification and applies a newly constructed
 * WallPaperItem through the activity's setWallPaper.
 */
package com.melrilor.ui.activities;

import android.view.View;
import android.widget.RelativeLayout;

import com.melrilor.model.items.WallPaperItem;

final class MainActivity$110 implements View.OnClickListener {
    final MainActivity activity;
    final RelativeLayout val$wallPaperNotifyLayout;

    MainActivity$110(MainActivity mainActivity, RelativeLayout relativeLayout) {
        this.activity = mainActivity;
        this.val$wallPaperNotifyLayout = relativeLayout;
    }

    @Override
    public final void onClick(View v) {
        this.val$wallPaperNotifyLayout.setVisibility(View.GONE);
        this.activity.setWallPaper(new WallPaperItem());
    }
}
