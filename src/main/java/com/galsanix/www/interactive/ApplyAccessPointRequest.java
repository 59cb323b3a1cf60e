package com.galsanix.www.interactive;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.galsanix.www.interactive.rsa.RsaConfig;
import com.galsanix.www.interactive.tool.UserAgentUtils;
import com.galsanix.www.interactive.tool.VersionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A GET request. Its parameters are already in the URL built by requestApplyAccessPoint.
 */
final class ApplyAccessPointRequest extends StringRequest {

    /**
     * 用来获取UA、应用版本。
     */
    final Context context;

    /**
     * Wi-Fi接入点申请的请求参数列表
     */
    final Map params;

    /**
     * @param context       用来获取UA、应用版本
     * @param params        Wi-Fi接入点申请的参数列表
     */
    ApplyAccessPointRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Context context, Map params) {
        super(Method.GET, url, listener, errorListener);
        this.context = context;
        this.params = params;
    }

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("x-sdk-version", "1.1.6");
        headers.put("User-Agent", UserAgentUtils.getUserAgent(context, RsaConfig.USER_AGENT_KEY, "", "0"));
        headers.put("x-app-version", VersionUtils.getAppVersionName(context));
        return headers;
    }

    /**
     * Volley reads getParams only for requests that have a body. For this GET, the returned map is
     * not sent.
     */
    @Override
    protected final Map<String, String> getParams() {
        return params;
    }
}
