package com.qihoo360.videosdk.ui.common;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

/**
 * A text button with rounded corners (the dislike popups' confirm button).
 */
public class CommonBtn5 extends TextView {

    private int roundRadius;

    public CommonBtn5(Context context) {
        this(context, null);
    }

    public CommonBtn5(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundRadius);
            }
        });
        setClipToOutline(true);
    }

    /** The corner radius in pixels that the button is clipped to. */
    public void setRoundRadius(int radius) {
        roundRadius = radius;
        invalidateOutline();
    }
}
