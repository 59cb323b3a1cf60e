package com.galsanix.www.wificonnect.constant;

import java.util.Arrays;
import java.util.List;

/**
 * 运营商免费热点的名称。
 */
public final class SsidConstants {
	public static final List<String> ssids = Arrays.asList("CMCC", "CMCC-WEB", "ChinaNet", "ChinaUnicom");

	private SsidConstants() {
	}
}
