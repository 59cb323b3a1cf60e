package com.galsanix.www.interactive.rsa;

import android.content.Context;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数的编码、签名与返回的解析。
 */
public final class CommonDeal {

    private CommonDeal() {
    }

    /**
     * URL-encodes one parameter value; a null value is sent as an empty string.
     */
    public static String itemWithEncode(String key, Object value) {
        try {
            return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Joins already encoded parameters as key=value pairs with "&".
     */
    public static String buildQuery(Map params) {
        StringBuilder sb = new StringBuilder();
        for (Object entry : params.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /**
     * Adds the app's package as "app" and "sign": the MD5 of the parameters sorted by key and
     * joined as in buildQuery, which the server checks. It is unkeyed, so it tells of damage in
     * transit, not of a change made on purpose.
     */
    public static Map<String, String> dealParamsWithSign(Context context, Map params) {
        TreeMap<String, String> sorted = new TreeMap<String, String>(params);
        sorted.put("app", itemWithEncode("app", context.getPackageName()));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buildQuery(sorted).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            sorted.put("sign", hex.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sorted;
    }

    /**
     * Parses the server's answer; null when it is not such a JSON object.
     */
    public static <T> T parseWiFiCommonResult(String response, Class<T> type) {
        try {
            return new Gson().fromJson(response, type);
        } catch (Exception e) {
            return null;
        }
    }
}
