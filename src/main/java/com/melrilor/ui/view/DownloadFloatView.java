/*
 * An ImageView acting as a floating download indicator; tapping it opens DownloadsActivity.
 * setMargin_top centers the view horizontally at a given top margin, and its name matches the
 * "margin_top" property animated during the fade-out. The handler field carries the delayed
 * fade-out that the animation listener schedules.
 */
package com.melrilor.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melrilor.ui.activities.DownloadsActivity;
import com.melrilor.util.AppUtils;

public final class DownloadFloatView extends ImageView {
    /**
     * Static, computed once when the class loads; the animation listener also uses it for the
     * starting width and height.
     */
    public static int size = AppUtils.dpToPx(40.0F);
    public Context context;

    public DownloadFloatView(Context context) {
        super(context, null);
        this.context = context;
        setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(DownloadFloatView.this.context, DownloadsActivity.class);
                // NEW_TASK lets a non-Activity context start the screen. CLEAR_TOP brings an
                // existing DownloadsActivity forward by clearing the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                DownloadFloatView.this.context.startActivity(intent);
            }
        });
    }

    /**
     * Without layout params it creates size-by-size params. In every case it centers horizontally
     * and applies the margin.
     */
    public final void setMargin_top(int mt) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(size, size);
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = mt;
        setLayoutParams(params);
    }

    /**
     * Bound to the looper of the thread that constructs the view.
     */
    Handler handler = new Handler();
}
