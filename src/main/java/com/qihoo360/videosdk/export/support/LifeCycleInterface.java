package com.qihoo360.videosdk.export.support;

/**
 * The host's activity or fragment lifecycle, forwarded to an embedded feed view.
 */
public interface LifeCycleInterface {
    void callOnCreate();

    void callOnNewIntent();

    void callOnResume();

    void callOnPause();

    void callOnDestroy();

    void callOnFocus(boolean focus);

    /** @return true when the feed consumed the back press */
    boolean callOnBackPressed();
}
