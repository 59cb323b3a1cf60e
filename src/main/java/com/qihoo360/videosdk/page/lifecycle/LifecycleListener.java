package com.qihoo360.videosdk.page.lifecycle;

/**
 * Page lifecycle events dispatched by PageLifecycleRegistry to the views of a scene.
 */
public interface LifecycleListener {
    void onResume();

    void onPause();

    void onDestroy();

    void onFocus(boolean focus);

    /** @return true when the back press was consumed */
    boolean onBackPressed();

    /** Called about once a minute while the page is shown. */
    void onTimer();
}
