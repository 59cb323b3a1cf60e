package com.qihoo360.videosdk.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.videosdk.data.model.item.channel.ChannelMeta;
import com.qihoo360.videosdk.util.DisplayUtils;
import com.qihoo360.videosdk.view.news.ThemeResources;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel names above the feed's pager, in a horizontal scroll view. Each name's tag is its
 * position; the focused one is drawn in the accent colour with a line under it that follows the
 * pager while it scrolls. A channel with a red dot shows one until it is cleared.
 */
public class ScrollTitle extends LinearLayout {

    public interface OnTitleItemClickListener {
        void onTitleClick(View v);
    }

    private static final int FOCUS_COLOR = Color.parseColor("#e93030");
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ChannelMeta> data = new ArrayList<>();
    private OnTitleItemClickListener listener;
    private int focusPosition;
    private int scrollPosition;
    private float scrollOffset;
    private int normalColor = Color.parseColor("#333333");

    public ScrollTitle(Context context) {
        this(context, null);
    }

    public ScrollTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(FOCUS_COLOR);
        dotPaint.setColor(Color.RED);
    }

    public void setData(List<ChannelMeta> channels) {
        data.clear();
        if (channels != null) {
            data.addAll(channels);
        }
    }

    /** Rebuilds the names from the data. */
    public void notifyDataChanged() {
        removeAllViews();
        int pad = DisplayUtils.dip2px(getContext(), 12);
        for (int i = 0; i < data.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(data.get(i).name);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, 0, pad, 0);
            item.setTag(i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTitleClick(v);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateColors();
    }

    public void setOnTitleItemClickListener(OnTitleItemClickListener listener) {
        this.listener = listener;
    }

    public void setFocusPostion(int position) {
        focusPosition = position;
        scrollPosition = position;
        scrollOffset = 0;
        updateColors();
        invalidate();
    }

    public boolean hasRedDot(int position) {
        return position >= 0 && position < data.size() && data.get(position).redDot;
    }

    public void clearRedDot(int position) {
        if (hasRedDot(position)) {
            data.get(position).redDot = false;
            invalidate();
        }
    }

    /** Text colour of the theme (the default when the theme gives none). */
    public void applyTheme(int theme) {
        int color = ThemeResources.getFontColor(getContext(), theme);
        normalColor = color != 0 ? color : Color.parseColor("#333333");
        updateColors();
    }

    public void refreshTheme(int theme) {
        applyTheme(theme);
        invalidate();
    }

    private void updateColors() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == focusPosition ? FOCUS_COLOR : normalColor);
        }
    }

    /** Scrolls the parent scroll view so the item is centred. */
    public void scrollToItem(Integer position) {
        View child = position == null ? null : getChildAt(position);
        ViewParent parent = getParent();
        if (child != null && parent instanceof HorizontalScrollView) {
            HorizontalScrollView scroll = (HorizontalScrollView) parent;
            int x = child.getLeft() + child.getWidth() / 2 - scroll.getWidth() / 2;
            scroll.smoothScrollTo(Math.max(0, x), 0);
        }
    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {
        scrollPosition = position;
        scrollOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = getChildAt(scrollPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = getChildAt(scrollPosition + 1);
        if (next != null && scrollOffset > 0) {
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        int line = DisplayUtils.dip2px(getContext(), 2);
        canvas.drawRect(left, getHeight() - line, right, getHeight(), indicatorPaint);
        float r = DisplayUtils.dip2px(getContext(), 3);
        for (int i = 0; i < getChildCount() && i < data.size(); i++) {
            if (data.get(i).redDot) {
                View child = getChildAt(i);
                canvas.drawCircle(child.getRight() - r * 2, child.getTop() + r * 3, r, dotPaint);
            }
        }
    }
}
