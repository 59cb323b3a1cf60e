package com.qihoo360.videosdk.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.qihoo360.videosdk.VideoSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Receives "show news in view" broadcasts, hands them to the registered listeners and
 * broadcasts back whether one of them showed the news.
 */
public class NewsShowReceiver {

    private static final boolean debug = VideoSDK.isDebug();

    // listeners in this process
    private static final ArrayList<WeakReference<NewsShowListener>> listeners = new ArrayList<WeakReference<NewsShowListener>>();

    /**
     * A single static instance lets unregister remove the exact object that register added.
     */
    private static final BroadcastReceiver newsReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            dispatchShow(intent);
        }
    };

    /** Drops listeners that have been garbage collected. */
    private final static void pruneListeners() {
        // The list is walked backwards so that removing index i does not shift entries that have
        // not been checked yet.
        for (int i = listeners.size() - 1; i >= 0; --i) {
            if (listeners.get(i).get() == null) {
                listeners.remove(i);
            }
        }
    }

    /** Adds a listener, held weakly, that is asked to show the news. */
    public static void addListener(NewsShowListener listener) {
        synchronized (listeners) {
            listeners.add(new WeakReference<NewsShowListener>(listener));
        }
    }

    /**
     * Registers the receiver for "show news in view" broadcasts.
     */
    public static void register(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW");
            // Only senders holding the host package's NEWS_SDK_BROADCAST permission can reach this
            // receiver. Registration errors are swallowed.
            context.registerReceiver(newsReceiver, filter, VideoSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST", null);
        } catch (Exception e) {
        }
    }

    public static void unregister(Context context) {
        try {
            // Unregistering a receiver that is not registered throws. That exception is swallowed
            // here.
            context.unregisterReceiver(newsReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * The method dispatch the "show news" logic.
     * <p>
     * Listeners are asked in turn until one of them shows the news; the result is broadcast back.
     * </p>
     */
    private final static void dispatchShow(Intent intent) {
        // When the action does not match or the extras are missing, iAction stays 0 and no
        // listener is asked. A reply with id 0 and false is still broadcast.
        long taskId = 0;
        boolean bShowed = false;
        int iAction = 0;

        Bundle intentExtras = intent.getExtras();
        String infoStr = null;
        if ("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW".equals(intent.getAction()) && intentExtras != null) {
            // show news in current view.
            taskId = intentExtras.getLong("KEY_NEWS_ID");
            infoStr = intentExtras.getString("KEY_NEWS_JSON_STR");
            iAction = 1;
        }

        // The lock covers both pruning and iteration, so the list is not changed while it is being
        // walked.
        synchronized (listeners) {
            pruneListeners();

            for (WeakReference<NewsShowListener> ref : listeners) {
                final NewsShowListener l = ref.get();
                if (l != null) {
                    switch (iAction) {
                        case 1: {
                            bShowed = l.onShowNews(taskId, infoStr);
                            if (debug) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("taskId:").append(taskId).append(" bShowed:").append(bShowed);
                            }
                        }
                        break;
                        default:
                            break;
                    }

                    // The first listener that returns true stops the loop, and later listeners are
                    // not asked.
                    if (bShowed) {
                        break;
                    }
                }
            }
        }

        // send the result back as a broadcast
        Intent respIntent = new Intent("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_SHOW");
        Bundle respExtras = new Bundle();
        respExtras.putLong("KEY_NEWS_ID", taskId);
        respExtras.putBoolean("KEY_NEWS_RET", bShowed);
        respIntent.putExtras(respExtras);

        Context context = VideoSDK.getContext();
        // Without an SDK context no reply is sent. Receivers of the reply must hold the same
        // permission.
        if (context != null) {
            context.sendBroadcast(respIntent, VideoSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
        }
    }

}
