// Stand-in for the 360 AK ad SDK (com.ak.android), which no registry serves: its entry point. No
// ad can be had here: every loader answers each request with no ad (or, before initSdk, with
// the not-initialised error), through its listener's
// onAdLoadFailed, on the main thread as the SDK does.
package com.ak.android.shell;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ak.android.base.landingpage.ILandingPageView;
import com.ak.android.engine.nav.NativeAdLoaderListener;
import com.ak.android.engine.navbase.NativeAdLoader;

public final class AKAD {

    /** The SDK's error codes: the request found no ad; the SDK was not initialised. */
    public static final int ERROR_NO_AD = 1;
    public static final int ERROR_NOT_INITIALIZED = 2;

    private static volatile boolean initialized;

    private AKAD() {
    }

    public static void initSdk(Context context, boolean debug, boolean test) {
        initialized = true;
    }

    /** The view that would open the landing pages of clicked ads; no ad is served here to click. */
    public static void setLandingPageView(Context context, ILandingPageView view) {
    }

    public static NativeAdLoader getNativeAdLoader(Context context, final String adSpaceId, final NativeAdLoaderListener listener) {
        return new NativeAdLoader() {
            @Override
            public void loadAds(int count) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (initialized) {
                            listener.onAdLoadFailed(ERROR_NO_AD, "no ad for space " + adSpaceId);
                        } else {
                            listener.onAdLoadFailed(ERROR_NOT_INITIALIZED, "initSdk not called");
                        }
                    }
                });
            }
        };
    }
}
