// Stand-in for the 360 AK ad SDK (com.ak.android), which no registry serves: the events of
// an ad's landing page, which the app's landing page view reports.
package com.ak.android.base.landingpage;

import android.graphics.Bitmap;

public interface ILandingPageListener {
    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);

    void onReceivedError(int errorCode, String description, String failingUrl);

    boolean shouldOverrideUrlLoading(String url);

    void onPageExit();
}
