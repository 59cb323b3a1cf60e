package com.melrilor.util;

import com.melrilor.entity.DownloadInfo;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The downloads waiting to start. DownloadTaskManager offers them (taskQueue, taskMap, taskUrls)
 * and DownloadManager's poller takes them (queue, downloadsByKey, pendingKeys): each pair of
 * names is one collection.
 */
public final class DownloadQueue {

    /** Waiting downloads, in the order offered. */
    public final ConcurrentLinkedQueue<DownloadInfo> queue = new ConcurrentLinkedQueue<DownloadInfo>();
    public final ConcurrentLinkedQueue<DownloadInfo> taskQueue = queue;

    /** Waiting downloads by URL. */
    public final Map<String, DownloadInfo> downloadsByKey = new ConcurrentHashMap<String, DownloadInfo>();
    public final Map<String, DownloadInfo> taskMap = downloadsByKey;

    /** URLs waiting, so a URL is queued once. */
    public final Set<String> pendingKeys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    public final Set<String> taskUrls = pendingKeys;

    public static class InstanceHolder {
        private static final DownloadQueue instance = new DownloadQueue();

        public static DownloadQueue getInstance() {
            return instance;
        }
    }

    /** The same holder under the name DownloadManager uses. */
    public static final class DownloadQueueHolder extends InstanceHolder {
    }

    private DownloadQueue() {
    }
}
