package com.galsanix.www.interactive;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galsanix.www.interactive.callback.ReportWiFisCallback;

final class ReportWiFisErrorListener implements Response.ErrorListener {

    /**
     * 回报数据上报的回调。
     */
    final ReportWiFisCallback callback;

    /**
     * @param callback 回报数据上报的回调。
     */
    ReportWiFisErrorListener(ReportWiFisCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        StringBuilder sb = new StringBuilder();
        sb.append("report error:").append(volleyError.toString());
        if (callback != null) {
            callback.onReportFailure(0, "network error");
        }
    }
}
