/*
 * Adapts the ad SDK's landing-page hook to this app: each open request is handed to the in-app web
 * view activity together with the SDK's listener.
 */
package com.melrilor.ui.view;

import android.content.Context;

import com.ak.android.base.landingpage.ILandingPageListener;
import com.ak.android.base.landingpage.ILandingPageView;
import com.melrilor.ui.activities.Q360WebViewActivity;

/** 360广告落地页视图 */
public final class Q360LandingPageView implements ILandingPageView {

    public static Q360LandingPageView create() {
	return new Q360LandingPageView();
    }

    @Override
    public void open(Context context, String url, ILandingPageListener listener) {
	Q360WebViewActivity.start(context, url, listener);
    }

}
