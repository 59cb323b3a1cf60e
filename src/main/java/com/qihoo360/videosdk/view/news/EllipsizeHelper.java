/*
 * Cuts a TextView's text after its second laid-out line and appends "...". The view is first
 * measured at a given width so that its Layout reflects that width.
 */
package com.qihoo360.videosdk.view.news;

import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.videosdk.VideoSDK;

/**
 * 把标题截断为两行并加上省略号
 */
public class EllipsizeHelper {

    /**
     * 测量视图的高度
     */
    private static int measureViewHeight(View textView, int viewWidhth) {
        // configure layout
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        // A view with no layout params is measured as if it filled the width and wrapped its
        // height.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A fixed lp.width gives that exact width, and match or wrap widths are capped at
        // viewWidhth.
        int widthMeasureSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(viewWidhth, View.MeasureSpec.AT_MOST), 0,
                lp.width);
        int heightMeasureSpec;
        // Unless the height is fixed, it is left unbounded so the layout gets all the lines it
        // needs.
        if (lp.height > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(lp.height,
                    View.MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        // measure
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }


    /**
     * 标题超过两行时截断，并在末尾加上省略号
     */
    public static void ellipsizeTitle(TextView titleTextView, int width) {
        // Measuring builds the TextView's Layout at this width, and line counts are read from that
        // Layout.
        measureViewHeight(titleTextView, width);
        Layout strLayout = titleTextView.getLayout();
        if (strLayout.getLineCount() > 2) {
            // getLineEnd(1) is the offset just past the second line. One more character is dropped
            // to make room for "...", e.g. a second line ending at 30 keeps characters 0–28.
            int lineEnd = strLayout.getLineEnd(1);
            if(VideoSDK.isDebug()) {
                // 调试信息
                new StringBuilder("title = ").append(titleTextView.getText().toString())
                        .append(" layout.getLineEnd(1) = ").append(lineEnd);
            }
            String tmpValue = titleTextView.getText().toString() ;
            titleTextView.setText(tmpValue.substring(0, lineEnd - 1) + "...");
        }
    }
}
