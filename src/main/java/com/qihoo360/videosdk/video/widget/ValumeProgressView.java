/*
 * Volume indicator that wraps a VerticalProgressBar child and maps a 0–1 volume fraction onto the
 * bar's 0–100 scale. The bar is looked up only once inflation finishes, so setProgressPer must not
 * be called before then.
 */
package com.qihoo360.videosdk.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qihoo360.videosdk.R;

/**
 * 音量加载进度条View
 */
public class ValumeProgressView extends LinearLayout {

    public ValumeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValumeProgressView(Context context) {
        super(context);
    }

    public ValumeProgressView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    private VerticalProgressBar progressBar;
    private float progressPer;

    public void initProgressBar() {
        progressBar = (VerticalProgressBar) findViewById(R.id.volume_progress);
        progressBar.setMax(100);
    }

    public float getProgressPer() {
        return progressPer;
    }

    @Override
    protected void onFinishInflate() {
        // Skipped in the layout editor, where the bar lookup is not done.
        if (!isInEditMode()) {
            initProgressBar();
        }
        super.onFinishInflate();
    }

    public void setProgressPer(float progressPer) {
        // 只接受0到1之间的比例
        if (progressPer >= 0 && progressPer <= 1) {
            this.progressPer = progressPer;
            // The cast truncates toward zero: 0.375 gives 37 and 1 gives 100. Values outside 0–1
            // are ignored, and the stored fraction stays unchanged.
            progressBar.setProgress((int) (progressBar.getMax() * progressPer));
        }
    }

}
