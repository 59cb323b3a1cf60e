/*
 * Shows a full-screen popup whose only control is a single confirm button inside an inflated root
 * layout. It sits over a backdrop that closes the popup on a tap or a back-key press. Callers
 * position the button row through getRootLayoutParams and setRightPadding, attach the confirm
 * handler, and then show the popup. showAtLocation also slides the button in from the right, while
 * showAsDropDown shows it without animation. getHeight reports a fixed 30 dp rather than the
 * window's MATCH_PARENT height.
 */
package com.qihoo360.videosdk.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.util.BitmapUtil;
import com.qihoo360.videosdk.util.DisplayUtils;

/**
 * 忽略弹出框
 */
public class SmallIgnorePopup extends PopupWindow {
    private final Context context;

    /**
     * Inflated row added to the backdrop with FrameLayout.LayoutParams; the positioning methods
     * act on it.
     */
    private RelativeLayout rootLayout;
    private CommonBtn5 confirmButton;

    public SmallIgnorePopup(Context context) {
        super(context);
        this.context = context;
        setupViews(context);
    }

    private void setupViews(Context context) {
        SmallIgnoreKeyLayout keyLayout = new SmallIgnoreKeyLayout(this.context);
        keyLayout.setBackgroundColor(Color.parseColor("#4d000000"));
        rootLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(
                R.layout.videosdk_layout_ignore_small, null);
        keyLayout.addView(rootLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(keyLayout);

        // The window fills the screen so the backdrop catches taps anywhere, while the visible row
        // is only as tall as its content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so key events reach SmallIgnoreKeyLayout, which handles the back key.
        setFocusable(true);
        setBackgroundDrawable(null);

        confirmButton = (CommonBtn5) rootLayout.findViewById(R.id.ignore_text_titlebutton);
        confirmButton.setText(this.context.getResources().getString(R.string.ignore_dont_care));
        confirmButton.setTextSize(15);
        confirmButton.setTextColor(this.context.getResources().getColor(R.color.white));
        confirmButton.setBackgroundDrawable(BitmapUtil.getRoundRectDrawable(this.context,
                DisplayUtils.dip2px(this.context, 15f), 0,
                this.context.getResources().getColor(R.color.common_bg_green), false));
        confirmButton.setRoundRadius(DisplayUtils.dip2px(this.context, 15f));
        // A tap on the backdrop closes the popup.
        keyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
    }

    /**
     * Returns the params given in setupViews so callers can change gravity or margins; returns
     * null if they were replaced with another type.
     */
    public FrameLayout.LayoutParams getRootLayoutParams() {
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            return (FrameLayout.LayoutParams) params;
        }
        return null;
    }

    /**
     * Changes only the right padding. It reads the current left, top and bottom padding so those
     * stay as the layout set them, and passes the value to setPadding unchanged, in pixels.
     */
    public void setRightPadding(int rightPadding) {
        int leftPadding = rootLayout.getPaddingLeft();
        int topPadding = rootLayout.getPaddingTop();
        int bottomPadding = rootLayout.getPaddingBottom();
        rootLayout.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    /**
     * The popup does not close itself on this click; the listener decides.
     */
    public void setConfirmClickListener(View.OnClickListener clickListener) {
        confirmButton.setOnClickListener(clickListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Fixed 30 dp height of the button row, independent of the MATCH_PARENT height set in
     * setupViews.
     */
    @Override
    public int getHeight() {
        int totalHeight = DisplayUtils.dip2px(this.context, 30f);
        return totalHeight;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // X runs from 1 to 0 of the button's own width: the button starts one full width to its
        // right and slides back into place over 100 ms, with no vertical movement.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(100);
        confirmButton.startAnimation(animation);
    }

    /**
     * Backdrop view that closes the popup on a complete back-key press.
     */
    private class SmallIgnoreKeyLayout extends FrameLayout {

        public SmallIgnoreKeyLayout(Context context) {
            super(context);
        }

        /** 捕获 返回键事件 */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            boolean result = true;
            // The first back down starts tracking and is consumed, and only a tracked, uncanceled
            // up closes the popup. Every other event uses normal dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (getKeyDispatcherState() == null) {
                    result = super.dispatchKeyEvent(event);
                } else if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.startTracking(event, this);
                    }
                    return true;
                } else {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        KeyEvent.DispatcherState state = getKeyDispatcherState();
                        if (state != null && state.isTracking(event) && !event.isCanceled()) {
                            dismiss();
                            return true;
                        }
                    }
                    result = super.dispatchKeyEvent(event);
                }
            } else {
                result = super.dispatchKeyEvent(event);
            }
            return result;
        }

    }

}
