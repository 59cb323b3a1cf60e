package com.qihoo360.videosdk.request;

/**
 * A request of the feed: each kind builds its own URL, which RequestTask fetches.
 */
public abstract class SceneRequest {

    public abstract String toUrl();
}
