package com.galsanix.www.interactive.config;

/**
 * Wi-Fi接口服务器的地址。
 */
public final class ApiConstants {
    public static final String BASE_URL = "http://api.wifi.example/v1";

    private ApiConstants() {
    }
}
