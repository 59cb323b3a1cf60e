/*
 * Relays requests to show a news item in a view as broadcasts, and routes the show, OK and cancel
 * result broadcasts back to a Callback stored per task id. showNews saves the callback in a static
 * map and sends the request. A single static receiver, registered by init and removed by uninit,
 * looks up the callback by id. Results are only delivered between init and uninit.
 */
package com.qihoo360.videosdk.export;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.qihoo360.videosdk.VideoSDK;

import java.util.HashMap;
import java.util.Map;

public class InViewNewsControl {
    private static final boolean debugEnabled = VideoSDK.isDebug();

    /**
     * Every method gets the task id that was passed to showNews; onShow also gets the success flag
     * from the result.
     */
    public static interface Callback {
        void onCancel(long newsId);

        void onOk(long newsId);

        void onShow(long newsId, boolean success);
    }

    /**
     * Maps task ids to callbacks. It is shared by showNews and by the receiver.
     */
    private static final Map<Long, Callback> callbacks = new HashMap<Long, Callback>();

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            dispatchBroadcast(intent);
        }
    };

    private static final void dispatchBroadcast(Intent intent) {
        long taskId = 0;
        boolean show_ret = false;
        int evt = 0;        // 1-show; 2-ok; 3-cancel

        Bundle bundle = intent.getExtras();
        if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_SHOW")) {
            taskId = bundle.getLong("KEY_NEWS_ID", 0);
            show_ret = bundle.getBoolean("KEY_NEWS_RET", false);
            evt = 1;
        } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_OK")) {
            taskId = bundle.getLong("KEY_NEWS_ID", 0);
            evt = 2;
        } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_CANCEL")) {
            taskId = bundle.getLong("KEY_NEWS_ID", 0);
            evt = 3;
        }

        // OK and cancel end a task, so their callback is removed from the map. A show result keeps
        // it for the OK or cancel that follows. An unknown action leaves evt at 0 and taskId at 0,
        // so no callback runs.
        Callback cb = (evt == 2 || evt == 3) ? callbacks.remove(taskId) : callbacks.get(taskId);
        if (cb != null) {
            if (evt == 1) {
                cb.onShow(taskId, show_ret);
            } else if (evt == 2) {
                cb.onOk(taskId);
            } else if (evt == 3) {
                cb.onCancel(taskId);
            }
        }
    }

    public static void init(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_SHOW");
            filter.addAction("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_OK");
            filter.addAction("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_CANCEL");
            // Only senders holding this permission can deliver these results. Any registration
            // error is ignored.
            context.registerReceiver(receiver, filter, VideoSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST", null);
        } catch (Exception e) {
        }
    }

    public static void showNews(long taskId, String newsJsonString, Callback cb) {
        // A repeated task id replaces the earlier callback. Storing it before sending means a fast
        // reply still finds it.
        callbacks.put(taskId, cb);

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW");
        Bundle bundle = new Bundle();
        bundle.putLong("KEY_NEWS_ID", taskId);
        bundle.putString("KEY_NEWS_JSON_STR", newsJsonString);
        intent.putExtras(bundle);

        Context ctx = VideoSDK.getContext();
        if (ctx != null) {
            // Only receivers holding the same permission get the request. With no context nothing
            // is sent, but the callback stays stored.
            ctx.sendBroadcast(intent, VideoSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
        }
    }

    public static void uninit(Context context) {
        try {
            // Unregistering a receiver that was never registered throws, and that is ignored here.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
