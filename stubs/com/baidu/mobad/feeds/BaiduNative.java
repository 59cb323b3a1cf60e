// Stand-in for the Baidu Mobads SDK (com.baidu.mobad), which no registry serves: the native ad loader.
// No ad can be had here: each request is answered with no ad, through the listener's
// onNativeFail, on the main thread as the SDK does.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> responses);

        void onNativeFail(NativeErrorCode errorCode);
    }

    /** Where the answers wait for the main thread; exit() drops those still waiting. */
    private static Handler answers;

    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        answers().post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
            }
        });
    }

    private static synchronized Handler answers() {
        if (answers == null || answers.getLooper() != Looper.getMainLooper()) {
            answers = new Handler(Looper.getMainLooper());
        }
        return answers;
    }

    /** Drops the answers not yet delivered (BaiduXAdSDKContext.exit()). */
    public static synchronized void cancelAll() {
        if (answers != null) {
            answers.removeCallbacksAndMessages(null);
        }
    }
}
