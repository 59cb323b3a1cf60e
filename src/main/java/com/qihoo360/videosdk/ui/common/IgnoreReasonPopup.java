/*
 * Shows a full-screen, focusable popup in which the user picks reasons for ignoring an item. A
 * backdrop frame layout fills the window and closes the popup on a tap or a back-key press. It
 * holds an inflated panel with a title, a title button and a reason group. When the user selects
 * reasons, the group reports a count to reasonListener, which switches the title and button
 * between the default prompt and a count-highlighted confirm state. Callers attach the confirm
 * handler, read getSelectedReasons, may insert views or move the panel through its layout params,
 * and use getHeight as an estimate of the panel's height.
 */
package com.qihoo360.videosdk.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.util.BitmapUtil;
import com.qihoo360.videosdk.util.DisplayUtils;
import com.qihoo360.videosdk.view.news.ThemeResources;

import java.util.List;

/**
 * 忽略原因弹出框
 */
public class IgnoreReasonPopup extends PopupWindow {
    private final Context context;

    /**
     * Inflated panel placed inside the backdrop; getContentLayoutParams, addContentView and
     * getHeight all work on it.
     */
    private LinearLayout contentLayout;
    private LinearLayout parentLayout;
    private TextView titleText;
    private CommonBtn5 titleButton;
    private IgnoreReasonGroup reasonGroup;

    /** 边框 */
    public int padding = 12;

    public IgnoreReasonPopup(Context context, String[] reasons, int type) {
        super(context);
        this.context = context;
        setupViews(context, reasons, type);
    }

    private void setupViews(Context context, String[] reasons, int type) {
        IgnoreKeyLayout keyLayout = new IgnoreKeyLayout(this.context);
        keyLayout.setBackgroundColor(Color.parseColor("#4d000000"));
        contentLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(
                R.layout.videosdk_layout_ignore, null);
        keyLayout.addView(contentLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(keyLayout);

        // Both dimensions fill the window, so the backdrop covers the screen. getHeight is
        // overridden below, so it reports the panel estimate rather than this value.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup receives key events; closing on the back key comes from
        // IgnoreKeyLayout.dispatchKeyEvent.
        setFocusable(true);
        setBackgroundDrawable(null);

        parentLayout = (LinearLayout) contentLayout.findViewById(R.id.ignore_linear_parent);
        titleText = (TextView) contentLayout.findViewById(R.id.ignore_text_title);
        titleButton = (CommonBtn5) contentLayout.findViewById(R.id.ignore_text_titlebutton);
        reasonGroup = (IgnoreReasonGroup) contentLayout.findViewById(R.id.ignore_average_reason);
        int paddingInt = DisplayUtils.dip2px(this.context, padding);
        parentLayout.setPadding(paddingInt, paddingInt, paddingInt, paddingInt);
        // A theme color of 0 counts as unset for this type, and the panel falls back to a fixed
        // color.
        int backgroundColor = ThemeResources.getIgnoreBgColor(this.context, type);
        if (backgroundColor == 0) {
            backgroundColor = Color.parseColor("#ffffff");
        }
        parentLayout.setBackgroundDrawable(BitmapUtil.getRoundRectDrawable(this.context,
                DisplayUtils.dip2px(this.context, 6f), 0, backgroundColor, false));
        titleText.setText(this.context.getResources().getString(R.string.ignore_reason_title));
        titleButton.setText(this.context.getResources().getString(R.string.ignore_dont_care));
        titleButton.setTextSize(15);
        titleButton.setTextColor(this.context.getResources().getColor(R.color.white));
        titleButton.setBackgroundDrawable(BitmapUtil.getRoundRectDrawable(this.context,
                DisplayUtils.dip2px(this.context, 15f), 0,
                this.context.getResources().getColor(R.color.common_bg_green), false));
        titleButton.setRoundRadius(DisplayUtils.dip2px(this.context, 15f));
        // The listener registered next is already assigned here, because field initializers run
        // right after super(context), before the constructor calls setupViews.
        reasonGroup.setItems(reasons);
        reasonGroup.setItemClickNumChange(reasonListener);
        // A tap on the backdrop closes the popup.
        keyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
    }

    /**
     * Keeps the title and button text in step with the number of selected reasons.
     */
    private IgnoreReasonGroup.OnItemClickNumChangeListener reasonListener = new IgnoreReasonGroup.OnItemClickNumChangeListener() {

        @Override
        public void onItemClickNumChange(int count) {
            // Zero selections restores exactly the texts set in setupViews.
            if (count == 0) {
                titleText.setText(IgnoreReasonPopup.this.context.getResources().getString(
                        R.string.ignore_reason_title));
                titleButton.setText(IgnoreReasonPopup.this.context.getResources().getString(
                        R.string.ignore_dont_care));
            } else {
                String colorStart = "<font color='#29a600'>";
                String colorEnd = "</font>";
                // For a count of 3 this builds <font color='#29a600'>3</font>, which becomes the
                // format argument of the selection title string and is rendered through
                // Html.fromHtml so the number shows in color.
                String result = colorStart + count + colorEnd;
                titleText.setText(Html.fromHtml(String.format(IgnoreReasonPopup.this.context
                        .getResources().getString(R.string.ignore_reason_title_select), result)));
                // With at least one reason chosen, the button shows the confirm text instead of
                // the default one.
                titleButton.setText(IgnoreReasonPopup.this.context.getResources().getString(
                        R.string.ignore_makesure));
            }
        }

    };

    /**
     * Returns whatever the reason group reports as clicked; the popup keeps no selection state of
     * its own.
     */
    public List<String> getSelectedReasons() {
        return reasonGroup.getClickedItems();
    }

    /**
     * Nothing in this class closes the popup on this click, so the listener must call dismiss if
     * the popup should close.
     */
    public void setConfirmClickListener(View.OnClickListener clickListener) {
        titleButton.setOnClickListener(clickListener);
    }

    /**
     * Inserts into the inflated panel's root layout at the given child index, so extra rows can go
     * before or between the built-in rows.
     */
    public void addContentView(View contentView, int index, LinearLayout.LayoutParams params) {
        contentLayout.addView(contentView, index, params);
    }

    /**
     * The panel was added with FrameLayout.LayoutParams in setupViews, so this normally returns
     * them for callers to adjust gravity or margins. Any other params type gives null.
     */
    public FrameLayout.LayoutParams getContentLayoutParams() {
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            return (FrameLayout.LayoutParams) params;
        }
        return null;
    }

    /**
     * Estimates the panel height from declared sizes instead of returning the MATCH_PARENT height
     * set in setupViews. It adds the top and bottom padding (padding * 2 dp, 24 by default), the
     * title button's layout-param height, the reason group's top margin and the group's own
     * calculated height. The cast assumes the reason group's params carry margins.
     */
    @Override
    public int getHeight() {
        int totalHeight = 0;
        int paddingHeight = DisplayUtils.dip2px(this.context, padding * 2);
        int titleHeight = titleButton.getLayoutParams().height;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) reasonGroup.getLayoutParams();
        int topMargin = lp.topMargin;
        int reasonHeight = reasonGroup.getCalculateHeight();
        totalHeight = paddingHeight + titleHeight + topMargin + reasonHeight;
        return totalHeight;
    }

    /**
     * Backdrop view that also turns a complete back-key press into dismiss.
     */
    private class IgnoreKeyLayout extends FrameLayout {

        public IgnoreKeyLayout(Context context) {
            super(context);
        }

        /** 捕获 返回键事件 */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            boolean result = true;
            // A back press is tracked from its first down event and closes the popup only on the
            // matching, uncanceled up. Repeated downs and untracked ups fall through to normal
            // dispatch, as do all other keys and the case with no dispatcher state.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (getKeyDispatcherState() == null) {
                    result = super.dispatchKeyEvent(event);
                } else if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.startTracking(event, this);
                    }
                    // The down is consumed so that the following up completes the gesture here.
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
