package com.galsanix.www.interactive.callback;

/**
 * 回流数据上报的回调。
 */
public interface ReportWiFisCallback {
    void onReportSuccess();

    void onReportFailure(int status, String message);
}
