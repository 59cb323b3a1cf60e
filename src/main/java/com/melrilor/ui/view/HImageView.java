package com.melrilor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 窗口列表中标签页的缩略图。
 */
public class HImageView extends ImageView {

	public HImageView(Context context) {
		super(context);
	}

	public HImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
