package com.galsanix.www.interactive;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * POST request. The signed parameters go in the form body. Headers come from
 * WiFiApiRequests.buildHeaders.
 */
final class ReportWiFisRequest extends StringRequest {

    /**
     * 用来获取UA、应用版本。
     */
    final Context context;

    /**
     * 回流数据上报的参数列表。
     */
    final Map params;

    /**
     * @param context       用来获取UA、应用版本
     * @param params        回流数据上报的参数列表
     */
    ReportWiFisRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Context context, Map params) {
        super(Method.POST, url, listener, errorListener);
        this.context = context;
        this.params = params;
    }

    @Override
    public final Map<String, String> getHeaders() {
        return WiFiApiRequests.buildHeaders(context);
    }

    @Override
    protected final Map<String, String> getParams() {
        return params;
    }
}
