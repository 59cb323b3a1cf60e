package com.melrilor.util;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The keys of the download blocks still running: DownloadManager offers a key per block and
 * DownloadTask removes it when the block ends, whatever the outcome.
 */
public final class UniqueStringQueue {

    public final ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<String>();

    public static final class UniqueStringQueueHolder {
        private static final UniqueStringQueue instance = new UniqueStringQueue();

        public static UniqueStringQueue getInstance() {
            return instance;
        }
    }

    private UniqueStringQueue() {
    }

    public void removeIfPresent(String key) {
        if (key != null) {
            queue.remove(key);
        }
    }
}
