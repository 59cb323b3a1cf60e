/*
 * Extends the base client to handle the onShowCustomView overload that carries a requested
 * orientation. The orientation is ignored, the view and callback go to the activity as in the base
 * class, and any failure is logged instead of thrown.
 */
package com.melrilor.ui.components;

import android.annotation.TargetApi;
import android.view.View;
import android.webkit.WebChromeClient;

import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.Logger;

/**
 * Chrome客户端
 * <p/>
 * 处理带屏幕方向参数的 onShowCustomView
 */
@TargetApi(14)
public class LegacyChromeClient extends BrowserChromeClient
{

	private String tag = LegacyChromeClient.class.getSimpleName();

	public LegacyChromeClient(MainActivity activity, CustomWebView browser)
	{
		super(activity, browser);
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback)
	{
		try
		{
			this.activity.showCustomView(view, callback);
		} catch (Exception e)
		{
			Logger.logThrowableWithTag(tag, e);
		}
	}
}
