/*
 * A process-wide cache, created lazily under a lock, that remembers the VideoInfo for at most one
 * url at a time.
 */
package com.qihoo360.videosdk.video.model;

import android.support.v4.util.ArrayMap;

public class VideoCache {

    private final int version = 1;

    private static VideoCache instance;

    private static Object lock = new Object();

    public static VideoCache getInstance() {
        if (instance == null) synchronized (lock) {
            if (instance == null)
                instance = new VideoCache();
        }
        return instance;
    }

    private ArrayMap<String, VideoInfo> entries = new ArrayMap<String, VideoInfo>();

    public VideoInfo get(String url) {
        return entries.get(url);
    }

    /**
     * Any put evicts the previous entry, even for the same url, so get succeeds only for the url
     * most recently put.
     */
    public void put(String url, VideoInfo info) {
        // only a single entry is kept
        if (entries.size() > 0) entries.removeAt(0);
        entries.put(url, info);
    }

}
