// Stand-in for the Baidu Mobads SDK (com.baidu.mobads), which no registry serves: its shared
// state. exit() ends the SDK's work; here that is the pending answers of the ad loaders.
package com.baidu.mobads.production;

public final class BaiduXAdSDKContext {

    private BaiduXAdSDKContext() {
    }

    public static void exit() {
        com.baidu.mobad.feeds.BaiduNative.cancelAll();
    }
}
