/*
 * Click listener that closes the hosting screen. The context must be an Activity, or the cast
 * throws and the exception is only logged.
 */
package com.melrilor.ui.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.melrilor.util.Logger;

public final class DownloadView$13 implements View.OnClickListener {

	final DownloadView downloadView;
	final Context context;

	public DownloadView$13(DownloadView downloadview, Context context1) {
		this.downloadView = downloadview;
		this.context = context1;
	}

	@Override
	public final void onClick(View view) {

		try {
			((Activity) context).finish();
		} catch (Exception e) {
			Logger.logThrowableWithTag(DownloadView.TAG, e);
		}
	}

}
