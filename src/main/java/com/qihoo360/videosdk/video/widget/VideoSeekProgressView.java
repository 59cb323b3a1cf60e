/*
 * Overlay shown while the user drags to seek, with a direction icon, the current time, the total
 * duration and a horizontal bar. The child views are found after inflation. setDuration then fixes
 * the bar's range, and updateProgress is called as the drag moves. getProgress reads the value
 * back from the bar, which is the only place progress is stored.
 */
package com.qihoo360.videosdk.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.videosdk.R;

/**
 * 拖动进度显示View
 */
public class VideoSeekProgressView extends LinearLayout {

    public VideoSeekProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSeekProgressView(Context context) {
        super(context);
    }

    public VideoSeekProgressView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    private ImageView directionIcon;
    private TextView currentTimeView;
    private TextView durationView;
    private ProgressBar progressBar;

    private void initViews() {
        directionIcon = (ImageView) findViewById(R.id.vsp_directionlogov);
        currentTimeView = (TextView) findViewById(R.id.vsp_currenttimev);
        progressBar = (ProgressBar) findViewById(R.id.vsp_progressbar);
        durationView = (TextView) findViewById(R.id.vsp_durationv);
        // Starts unselected, the same state updateProgress uses for a backward seek.
        directionIcon.setSelected(false);

    }

    public void setDuration(String duration, int max) {
        durationView.setText(" / " + duration);
        // max sets the bar's scale. Progress passed later to updateProgress must use the same
        // scale, and ProgressBar clamps values outside 0 to max.
        progressBar.setMax(max);
    }

    public void updateProgress(boolean isForward, int progress,
            String currentTime) {
        if (isForward) {
            directionIcon.setSelected(true);
        } else {
            directionIcon.setSelected(false);
        }
        progressBar.setProgress(progress);
        currentTimeView.setText(currentTime);
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    @Override
    protected void onFinishInflate() {
        if (!isInEditMode()) {
            initViews();
        }
        super.onFinishInflate();
    }

}
