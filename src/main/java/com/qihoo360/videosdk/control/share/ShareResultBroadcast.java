/*
 * Relays share success and failure broadcasts to weakly held listeners through one static
 * receiver. registerReceiver must be called before any broadcast arrives. Each received intent is
 * mapped to a result and dispatched while holding the lock on the listener list, which addListener
 * also takes.
 */
package com.qihoo360.videosdk.control.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 分享结果广播管理.
 */
public class ShareResultBroadcast {
    private static final ArrayList<WeakReference<ShareResultListener>> listeners =
        new ArrayList<WeakReference<ShareResultListener>>();

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            dispatchShareResult(intent);
        }
    };

    /**
     * Walks backwards so that removing an entry does not shift indices not yet visited. Its only
     * caller already holds the listener lock.
     */
    private static final void removeDeadListeners() {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            WeakReference<ShareResultListener> wr = listeners.get(i);
            ShareResultListener listener = wr.get();

            if (listener == null) {
                listeners.remove(i);
            }
        }
    }

    /** Adds a listener, held weakly, that is told each share result. */
    public static final void addListener(ShareResultListener listener) {
        synchronized (listeners) {
            listeners.add(new WeakReference<ShareResultListener>(listener));
        }
    }

    /**
     * 注册广播接收器.
     *
     * @param ctx
     *            Context
     */
    public static final void registerReceiver(Context ctx) {
        // Registration errors are swallowed, so a failed call leaves the receiver unregistered
        // without any signal.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_QIHOO_NEWSDK_SHARE_FAIL");
            filter.addAction("ACTION_QIHOO_NEWSDK_SHARE_SUCCESS");

            ctx.registerReceiver(receiver, filter);

        } catch (Exception e) {}
    }

    /**
     * 注销广播接收器.
     *
     * @param ctx
     *            Context
     */
    public static final void unregisterReceiver(Context ctx) {
        // On Android, unregistering a receiver that was never registered throws
        // IllegalArgumentException, which is swallowed here.
        try {
            ctx.unregisterReceiver(receiver);

        } catch (Exception e) {}
    }

    private static final void dispatchShareResult(Intent intent) {
        // Result 1 means success and 2 means failure. Any other action leaves 0, so no listener is
        // called, though dead listeners are still pruned.
        int errorCode = 0;
        int result = 0;

        if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_SHARE_SUCCESS")) {
            result = 1;
        } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_SHARE_FAIL")) {
            result = 2;
            // A failure broadcast without KEY_ERROR_CODE reports error code 0.
            errorCode = intent.getIntExtra("KEY_ERROR_CODE", 0);
        }

        synchronized (listeners) {
            removeDeadListeners();

            for (WeakReference<ShareResultListener> wr : listeners) {
                ShareResultListener listener = wr.get();

                if (listener != null) {
                    if (result == 1) {
                        listener.onShareSuccess();
                    } else if (result == 2) {
                        listener.onShareFail(errorCode);
                    }
                }
            }
        }
    }
}
