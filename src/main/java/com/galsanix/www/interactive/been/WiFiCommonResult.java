package com.galsanix.www.interactive.been;

/**
 * 接口的通用返回：status 为 200 时 data 是加密后的 Base64 数据。
 */
public class WiFiCommonResult {
    public int status;
    public String message;
    public String data;
}
