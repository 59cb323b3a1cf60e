// Stand-in for the 360 AK ad SDK (com.ak.android), which no registry serves: the listener of a
// native ad loader.
package com.ak.android.engine.nav;

import java.util.ArrayList;

public interface NativeAdLoaderListener {
    void onAdLoadSuccess(ArrayList<NativeAd> ads);

    void onAdLoadFailed(int errorCode, String message);
}
