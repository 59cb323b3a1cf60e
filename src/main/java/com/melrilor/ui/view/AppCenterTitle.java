/*
 * A title bar that inflates a layout holding a title text and a back button and adds it as a
 * single 40dp-high, full-width child. The constructor sets the title from the layout attribute, or
 * from a string resource when no attributes are obtained. By default the back button finishes the
 * hosting context, which must be an Activity. Callers can change the title later or replace the
 * back action.
 */
package com.melrilor.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.huohou.media.DensityUtils;
import com.melrilor.AppAttrs;

public class AppCenterTitle extends RelativeLayout implements View.OnClickListener {

	private TextView titleView;
	private LinearLayout backButton;
	private Context context;
	
	public AppCenterTitle(Context context) {
		this(context, null);
	}

	public AppCenterTitle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
 
	public AppCenterTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.app_title_view, null);

		titleView = (TextView) view.findViewById(R.id.app_center_title);
		backButton = (LinearLayout) view.findViewById(R.id.title_back_btn);
		backButton.setFocusable(true);
		backButton.setFocusableInTouchMode(true);
		backButton.setOnClickListener(this);
		
		// Index 0 of the AppCenterTitle styleable is read as the title text; a null result clears
		// the text.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.AppCenterTitle);
		if (typedArray != null) {
			titleView.setText(typedArray.getString(0));

			// Recycling happens only after the string is read, because a recycled TypedArray must
			// not be used again.
			typedArray.recycle();
		} else {
			titleView.setText(R.string.app_center_title);
		}

		// DensityUtils turns 40dp into pixels for the fixed bar height.
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT, DensityUtils.dipToPx(context, 40.0F)));
	}

	public void setTitle(String text) {
		titleView.setText(text);
	}
	
	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	/**
	 * Replaces this view as the listener, so the default finish() in onClick no longer runs.
	 */
	public void setBackBtnOnClickListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}
	 

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.title_back_btn:
				((Activity) this.context).finish();
				break;
			}
		}
	}
}
