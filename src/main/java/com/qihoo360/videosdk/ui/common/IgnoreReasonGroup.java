package com.qihoo360.videosdk.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.videosdk.util.BitmapUtil;
import com.qihoo360.videosdk.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons of the dislike popup, two a row; a tap selects or unselects a reason and the
 * listener hears how many are selected.
 */
public class IgnoreReasonGroup extends LinearLayout {

    public interface OnItemClickNumChangeListener {
        void onItemClickNumChange(int count);
    }

    private static final int COLUMNS = 2;
    private final List<TextView> items = new ArrayList<>();
    private OnItemClickNumChangeListener listener;

    public IgnoreReasonGroup(Context context) {
        this(context, null);
    }

    public IgnoreReasonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private int itemHeight() {
        return DisplayUtils.dip2px(getContext(), 32);
    }

    private int spacing() {
        return DisplayUtils.dip2px(getContext(), 8);
    }

    public void setItems(String[] reasons) {
        removeAllViews();
        items.clear();
        LinearLayout row = null;
        for (int i = 0; reasons != null && i < reasons.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight());
                rowParams.topMargin = i == 0 ? 0 : spacing();
                addView(row, rowParams);
            }
            final TextView item = new TextView(getContext());
            item.setText(reasons[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.parseColor("#333333"));
            item.setBackgroundDrawable(BitmapUtil.getRoundRectDrawable(getContext(),
                    DisplayUtils.dip2px(getContext(), 4), Color.parseColor("#dddddd"), 0, false));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    ((TextView) v).setTextColor(Color.parseColor(v.isSelected() ? "#e93030" : "#333333"));
                    if (listener != null) {
                        listener.onItemClickNumChange(getClickedItems().size());
                    }
                }
            });
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i % COLUMNS != 0) {
                params.leftMargin = spacing();
            }
            row.addView(item, params);
            items.add(item);
        }
        if (row != null && reasons.length % COLUMNS != 0) {
            row.addView(new View(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setItemClickNumChange(OnItemClickNumChangeListener listener) {
        this.listener = listener;
    }

    public List<String> getClickedItems() {
        List<String> clicked = new ArrayList<>();
        for (TextView item : items) {
            if (item.isSelected()) {
                clicked.add(item.getText().toString());
            }
        }
        return clicked;
    }

    /** The height the rows take: rows of itemHeight with spacing between them. */
    public int getCalculateHeight() {
        int rows = (items.size() + COLUMNS - 1) / COLUMNS;
        return rows == 0 ? 0 : rows * itemHeight() + (rows - 1) * spacing();
    }
}
