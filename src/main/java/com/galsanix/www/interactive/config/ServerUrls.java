package com.galsanix.www.interactive.config;

/**
 * 各接口的完整地址，由 init 从 ApiConstants.BASE_URL 拼出。
 */
public final class ServerUrls {
    private static String applyAccessPointUrl;
    private static String reportWiFisUrl;

    private ServerUrls() {
    }

    public static void init() {
        applyAccessPointUrl = ApiConstants.BASE_URL + "/21001";
        reportWiFisUrl = ApiConstants.BASE_URL + "/21002";
    }

    public static String getApplyAccessPointUrl() {
        return applyAccessPointUrl;
    }

    public static String getReportWiFisUrl() {
        return reportWiFisUrl;
    }
}
