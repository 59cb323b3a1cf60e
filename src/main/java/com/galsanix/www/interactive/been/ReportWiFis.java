package com.galsanix.www.interactive.been;

import com.galsanix.www.interactive.rsa.CommonDeal;

import java.util.HashMap;
import java.util.Map;

/**
 * 回流数据上报：一次扫描到的热点，各字段以逗号分隔，第 i 项属于同一个热点。
 */
public class ReportWiFis {
    public String ssids;
    public String bssids;
    public String capabilities;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ssids", CommonDeal.itemWithEncode("ssids", ssids));
        map.put("bssids", CommonDeal.itemWithEncode("bssids", bssids));
        map.put("capabilities", CommonDeal.itemWithEncode("capabilities", capabilities));
        return map;
    }
}
