package com.galsanix.www.interactive.been;

/**
 * 热点占用（分享）请求的一项。
 */
public class WiFiOccupy {
    public String ssid;
    public String bssid;
    public String password;
    public String password_type;
    public String uid;
    public String imei;
    public String os;
    public String latitude;
    public String longitude;
    public String share;
    public String source;
}
