package com.galsanix.www.interactive.been;

import java.util.HashMap;
import java.util.Map;

/**
 * Wi-Fi连接反馈。Nothing creates one; it stays for WiFiApiRequests.requestWiFiConnectFeedback and
 * sends no fields.
 */
public class WiFiConnectFeedback {
    public Map<String, String> toMap() {
        return new HashMap<String, String>();
    }
}
