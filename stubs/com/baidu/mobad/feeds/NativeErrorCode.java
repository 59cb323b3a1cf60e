// Stand-in for the Baidu Mobads SDK (com.baidu.mobad), which no registry serves: why a native ad
// request failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED, CONFIG_ERROR, INTERNAL_ERROR
}
