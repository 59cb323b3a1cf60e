package com.galsanix.www.interactive;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galsanix.www.interactive.callback.OccupyWiFiCallback;
import com.galsanix.www.interactive.tool.ObjectStore;

import java.util.List;

final class OccupyWiFiErrorListener implements Response.ErrorListener {

    /**
     * 热点占用的回调。
     */
    final OccupyWiFiCallback callback;

    /**
     * 失败时用来缓存本列表。
     */
    final Context context;

    /**
     * 失败时缓存本列表。
     */
    final List list;

    /**
     * @param callback 热点占用的回调。
     * @param context  失败时用来缓存本列表。
     * @param list     失败时缓存本列表。
     */
    OccupyWiFiErrorListener(OccupyWiFiCallback callback, Context context, List list) {
        this.callback = callback;
        this.context = context;
        this.list = list;
    }

    /**
     * Runs after retries run out. Reports Integer.MAX_VALUE - 1 with "network error", then caches
     * the list.
     */
    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        StringBuilder sb = new StringBuilder();
        sb.append("requestWiFiOccupy 批量").append(volleyError.toString());

        if (callback != null) {
            callback.onOccupyFailure(Integer.MAX_VALUE - 1, "network error");
        }

        // Runs after the callback, so an exception thrown from the callback skips caching.
        ObjectStore.cacheOccupyList(context, list);
    }
}
