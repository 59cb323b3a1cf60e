package com.galsanix.www.interactive.rsa;

import com.android.smbrowser52.R;

/**
 * 接口加密的配置：服务器私钥对应的公钥资源，以及 UA 的标识。
 */
public final class RsaConfig {
    public static final int PUBLIC_KEY_RESOURCE = R.raw.wifi_public_key;
    public static final String USER_AGENT_KEY = "WiFiSdk";

    private RsaConfig() {
    }
}
