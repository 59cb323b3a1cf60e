// Stand-in for the Tencent GDT ad SDK (com.qq.e.ads), which no registry serves: the native ad loader.
// No ad can be had here: each loadAD is answered with no ad, through the listener's onNoAD, on
// the main thread as the SDK does.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.BrowserType;

import java.util.List;

public class NativeAD {

    /** The SDK's error code for a request that found no ad. */
    public static final int ERROR_NO_AD = 501;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(int errorCode);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, int errorCode);
    }

    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    /** Where the landing pages of this loader's ads would open; no ad is served here to click. */
    public void setBrowserType(BrowserType type) {
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(ERROR_NO_AD);
            }
        });
    }
}
