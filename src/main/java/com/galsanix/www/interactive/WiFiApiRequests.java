package com.galsanix.www.interactive;

import android.content.Context;

import com.galsanix.www.interactive.config.ApiConstants;
import com.galsanix.www.interactive.config.ServerUrls;
import com.galsanix.www.interactive.retry.BackoffRetryPolicy;
import com.galsanix.www.interactive.been.ApplyAccessPoint;
import com.galsanix.www.interactive.been.ReportWiFis;
import com.galsanix.www.interactive.been.WiFiConnectFeedback;
import com.galsanix.www.interactive.been.WiFiOccupy;
import com.galsanix.www.interactive.callback.ApplyAccessPointCallback;
import com.galsanix.www.interactive.callback.OccupyWiFiCallback;
import com.galsanix.www.interactive.callback.ReportWiFisCallback;
import com.galsanix.www.interactive.rsa.CommonDeal;
import com.galsanix.www.interactive.rsa.RsaConfig;
import com.galsanix.www.interactive.tool.MySingletonVolley;
import com.galsanix.www.interactive.tool.UserAgentUtils;
import com.galsanix.www.interactive.tool.VersionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口请求的辅助类。
 */
public final class WiFiApiRequests {

    /**
     * Headers shared by the POST requests. A new map is built on every call, so a caller may
     * change it freely. The user agent and app version are read from the context on each call.
     */
    public static Map<String, String> buildHeaders(Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("User-Agent", UserAgentUtils.getUserAgent(context, RsaConfig.USER_AGENT_KEY, "", "0"));
        headers.put("x-sdk-version", "1.1.6");
        headers.put("x-app-version", VersionUtils.getAppVersionName(context));
        return headers;
    }

    /**
     * Joins the fields of all items, in list order, into comma-separated strings, so the i-th
     * value of ssids, bssids, passwords and password_types belongs to the same item. For example,
     * two items with ssids "a" and "b" give "a,b". The list must not be empty.
     */
    private static Map<String, String> buildOccupyParams(Context context, List<WiFiOccupy> list) {
        HashMap<String, String> wifiapi = new HashMap<String, String>();

        StringBuffer ssids = new StringBuffer();
        StringBuffer bssids = new StringBuffer();
        StringBuffer passwordList = new StringBuffer();
        StringBuffer password_types = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            // The separator goes before every item except the first, so n items give n-1 commas.
            if (i != 0) {
                ssids.append(",");
                bssids.append(",");
                passwordList.append(",");
                password_types.append(",");
            }
            ssids.append(list.get(i).ssid);
            bssids.append(list.get(i).bssid);
            passwordList.append(list.get(i).password);
            password_types.append(list.get(i).password_type);
        }

        // uid, imei, os, location, share and source are taken from the first item only. An empty
        // list throws IndexOutOfBoundsException here.
        WiFiOccupy wiFiOccupy = list.get(0);
        wifiapi.put("uid", CommonDeal.itemWithEncode("uid", CommonDeal.itemWithEncode("uid", wiFiOccupy.uid)));
        wifiapi.put("ssids", CommonDeal.itemWithEncode("ssids", ssids.toString()));
        wifiapi.put("bssids", CommonDeal.itemWithEncode("bssids", bssids.toString()));
        wifiapi.put("passwords", CommonDeal.itemWithEncode("passwords", passwordList.toString()));
        wifiapi.put("password_types", CommonDeal.itemWithEncode("password_types", password_types.toString()));
        wifiapi.put("imei", CommonDeal.itemWithEncode("imei", wiFiOccupy.imei));
        wifiapi.put("os", CommonDeal.itemWithEncode("os", wiFiOccupy.os));
        wifiapi.put("latitude", CommonDeal.itemWithEncode("latitude", wiFiOccupy.latitude));
        wifiapi.put("longitude", CommonDeal.itemWithEncode("longitude", wiFiOccupy.longitude));
        wifiapi.put("share", CommonDeal.itemWithEncode("share", wiFiOccupy.share));
        wifiapi.put("source", CommonDeal.itemWithEncode("source", wiFiOccupy.source));

        // Signing runs last, over the map after every field has been encoded.
        return CommonDeal.dealParamsWithSign(context.getApplicationContext(), wifiapi);
    }

    /**
     * Wi-Fi接入点申请
     */
    public static void requestApplyAccessPoint(Context context, ApplyAccessPoint wifiInfo, ApplyAccessPointCallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append("requestApplyAccessPoint ").append(wifiInfo.toString());

        if (context != null) {
            // Parameters are signed first. This is a GET, so they are then sent in the URL query
            // rather than in a body.
            Map wifiapi = CommonDeal.dealParamsWithSign(context.getApplicationContext(), wifiInfo.toMap());
            // Every request method here calls init before it reads a URL.
            ServerUrls.init();
            String baseUrl = ServerUrls.getApplyAccessPointUrl();
            String paramString = CommonDeal.buildQuery(wifiapi);
            baseUrl = baseUrl + "?" + paramString;
            ApplyAccessPointRequest applyAccessPointRequest = new ApplyAccessPointRequest(baseUrl, new ApplyAccessPointResponseListener(context, callback), new ApplyAccessPointErrorListener(callback), context, wifiapi);
            MySingletonVolley.getInstance(context).addToRequestQueue(applyAccessPointRequest);
        }
    }

    /**
     * 回流数据上报
     */
    public static void requestReportWiFis(Context context, ReportWiFis reportWiFis) {
        StringBuilder sb = new StringBuilder();
        sb.append("requestReportWiFis ").append(reportWiFis.toString());

        // A null context makes the call do nothing: no request is queued. reportWiFis must still
        // be non-null, because its toString runs before this check.
        if (context != null) {
            ServerUrls.init();
            String url = ServerUrls.getReportWiFisUrl();
            Map wifiapi = CommonDeal.dealParamsWithSign(context.getApplicationContext(), reportWiFis.toMap());
            // Silent variant. Neither listener passes results back to a caller.
            ReportWiFisSilentRequest reportWiFisRequest = new ReportWiFisSilentRequest(url,
                    new ReportWiFisSilentResponseListener(context),
                    new ReportWiFisSilentErrorListener(),
                    context, wifiapi);
            MySingletonVolley.getInstance(context).addToRequestQueue(reportWiFisRequest);
        }
    }

    /**
     * 回流数据上报 with Callback
     */
    public static void requestReportWiFisWithCallback(Context context, final ReportWiFis reportWiFis, ReportWiFisCallback reportWiFisCallback) {
        StringBuilder sb = new StringBuilder();
        sb.append("requestReportWiFis ").append(reportWiFis.toString());

        if (context != null) {
            ServerUrls.init();
            String url = ServerUrls.getReportWiFisUrl();
            Map wifiapi = CommonDeal.dealParamsWithSign(context.getApplicationContext(), reportWiFis.toMap());
            ReportWiFisRequest reportWiFisRequest = new ReportWiFisRequest(url,
                    new ReportWiFisResponseListener(context, reportWiFisCallback),
                    new ReportWiFisErrorListener(reportWiFisCallback),
                    context, wifiapi);
            // Retry settings differ per endpoint: 2/300/200 here, 3/500/200 for feedback and
            // 4/500/300 for occupy. Volley calls the error listener only once the policy stops
            // retrying.
            reportWiFisRequest.setRetryPolicy(new BackoffRetryPolicy(2, 300, 200));
            MySingletonVolley.getInstance(context).addToRequestQueue(reportWiFisRequest);
        }
    }

    /**
     * Wi-Fi连接反馈
     */
    public static void requestWiFiConnectFeedback(Context context, WiFiConnectFeedback wiFiConnectFeedback) {
        StringBuilder sb = new StringBuilder();
        sb.append("requestWiFiConnectFeedback ").append(wiFiConnectFeedback.toString());

        if (context != null) {
            ServerUrls.init();
            // Feedback and occupy build fixed paths on ApiConstants.BASE_URL. They do not use the
            // ServerUrls getters.
            String baseUrl = ApiConstants.BASE_URL + "/21004";

            Map wifiapi = CommonDeal.dealParamsWithSign(context.getApplicationContext(), wiFiConnectFeedback.toMap());
            // After retries run out, the error listener keeps this feedback in local storage.
            ConnectFeedbackRequest connectFeedbackRequest = new ConnectFeedbackRequest(baseUrl,
                    new ConnectFeedbackResponseListener(context),
                    new ConnectFeedbackErrorListener(context, wiFiConnectFeedback),
                    context, wifiapi);
            connectFeedbackRequest.setRetryPolicy(new BackoffRetryPolicy(3, 500, 200));
            MySingletonVolley.getInstance(context).addToRequestQueue(connectFeedbackRequest);
        }
    }

    /**
     * 热点占用 - 批量
     */
    public static void requestWiFiOccupy(Context context, List<WiFiOccupy> list, OccupyWiFiCallback occupyWiFiCallback) {
        StringBuilder sb = new StringBuilder();
        // list must be non-null, because its toString runs before the context check. It must also
        // be non-empty, because buildOccupyParams reads its first item.
        sb.append("requestWiFiOccupy 批量").append(list.toString());

        if (context != null) {
            ServerUrls.init();
            String baseUrl = ApiConstants.BASE_URL + "/21003";

            Map wifiapi = buildOccupyParams(context, list);
            // Both listeners get the same list. On success it is handed to the callback; on some
            // failures it is cached through ObjectStore.
            OccupyWiFiRequest occupyWifiRequest = new OccupyWiFiRequest(baseUrl,
                    new OccupyWiFiResponseListener(occupyWiFiCallback, list, context),
                    new OccupyWiFiErrorListener(occupyWiFiCallback, context, list),
                    context, wifiapi);
            occupyWifiRequest.setRetryPolicy(new BackoffRetryPolicy(4, 500, 300));
            MySingletonVolley.getInstance(context).addToRequestQueue(occupyWifiRequest);
        }
    }
}
