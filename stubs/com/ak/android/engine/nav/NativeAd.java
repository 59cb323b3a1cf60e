// Stand-in for the 360 AK ad SDK (com.ak.android), which no registry serves: one native ad.
package com.ak.android.engine.nav;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

public interface NativeAd {
    /** 1 when clicking downloads an app. */
    int getActionType();

    JSONObject getContent();

    void onAdShowed(View view);

    void onAdClick(Activity activity, View view);
}
