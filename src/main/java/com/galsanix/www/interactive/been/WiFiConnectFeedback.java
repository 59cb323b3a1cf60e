package com.galsanix.www.interactive.been;

import com.galsanix.www.interactive.rsa.CommonDeal;

import java.util.HashMap;
import java.util.Map;

/**
 * Wi-Fi连接反馈：连接某热点的结果。
 */
public class WiFiConnectFeedback {
    public String uid;
    public String ssid;
    public String bssid;
    public int connect_method;
    public int success;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", CommonDeal.itemWithEncode("uid", uid));
        map.put("ssid", CommonDeal.itemWithEncode("ssid", ssid));
        map.put("bssid", CommonDeal.itemWithEncode("bssid", bssid));
        map.put("connect_method", CommonDeal.itemWithEncode("connect_method", connect_method));
        map.put("success", CommonDeal.itemWithEncode("success", success));
        return map;
    }

    @Override
    public String toString() {
        return "WiFiConnectFeedback{" + ssid + "," + success + "}";
    }
}
