package com.galsanix.www.interactive.been;

/**
 * 接入点申请返回的热点：服务器解密后的 JSON 数组中的一项。
 */
public class Access_Point {
    public String ssid;
    public String bssid;
    public String password;
    public String password_type;
}
