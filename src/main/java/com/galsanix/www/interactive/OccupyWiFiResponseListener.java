package com.galsanix.www.interactive;

import android.content.Context;

import com.android.volley.Response;
import com.galsanix.www.interactive.been.WiFiCommonResult;
import com.galsanix.www.interactive.callback.OccupyWiFiCallback;
import com.galsanix.www.interactive.rsa.CommonDeal;
import com.galsanix.www.interactive.tool.ObjectStore;

import java.util.List;

/**
 * Status 200 hands the original list back to the callback.
 */
final class OccupyWiFiResponseListener implements Response.Listener<String> {

    /**
     * 热点占用的回调。
     */
    final OccupyWiFiCallback callback;

    /**
     * 失败时缓存本列表。
     */
    final List list;

    /**
     * 失败时用来缓存本列表。
     */
    final Context context;

    /**
     * @param callback 热点占用的回调。
     * @param list     失败时缓存本列表。
     * @param context  失败时用来缓存本列表。
     */
    OccupyWiFiResponseListener(OccupyWiFiCallback callback, List list, Context context) {
        this.callback = callback;
        this.list = list;
        this.context = context;
    }

    @Override
    public final void onResponse(String response) {
        StringBuilder sb = new StringBuilder();
        sb.append("requestWiFiOccupy 批量 ").append(response.toString());
        WiFiCommonResult wiFiCommonResult = CommonDeal.parseWiFiCommonResult(response, WiFiCommonResult.class);
        if (null != wiFiCommonResult) {
            if (200 == wiFiCommonResult.status) {
                if (callback != null) {
                    callback.onOccupySuccess(list);
                }
            } else {
                if (callback != null) {
                    callback.onOccupyFailure(wiFiCommonResult.status, wiFiCommonResult.message);
                }
            }
        } else {
            if (callback != null) {
                callback.onOccupyFailure(Integer.MAX_VALUE, "unkown error[122], please contanct to the developer");
            }
            // Only an unparseable body caches the list. This happens after the callback runs, so
            // an exception from the callback skips caching.
            ObjectStore.cacheOccupyList(context, list);
        }
    }
}
