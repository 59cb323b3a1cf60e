package com.qihoo360.videosdk.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.util.DisplayUtils;

/**
 * "Network error, tap to retry": the whole view is the retry button.
 */
public class NetErrorView extends LinearLayout {

    public NetErrorView(Context context) {
        this(context, null);
    }

    public NetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText(R.string.video_error_net);
        text.setGravity(Gravity.CENTER);
        int pad = DisplayUtils.dip2px(context, 16);
        text.setPadding(pad, pad, pad, pad);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRetryListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
