package com.galsanix.www.interactive.been;

import com.galsanix.www.interactive.rsa.CommonDeal;

import java.util.HashMap;
import java.util.Map;

/**
 * Wi-Fi接入点申请的请求：要申请密码的热点，多个时以逗号分隔。
 */
public class ApplyAccessPoint {
    public String ssids;
    public String bssids;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ssids", CommonDeal.itemWithEncode("ssids", ssids));
        map.put("bssids", CommonDeal.itemWithEncode("bssids", bssids));
        return map;
    }
}
