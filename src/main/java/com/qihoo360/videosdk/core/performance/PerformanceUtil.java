package com.qihoo360.videosdk.core.performance;

/**
 * The device class sent with the feed requests as performance: "high" with four or more cores
 * and at least 128 MB of heap, "low" otherwise, so the server can pick lighter cards.
 */
public class PerformanceUtil {

    public static String getPerformance() {
        Runtime rt = Runtime.getRuntime();
        boolean high = rt.availableProcessors() >= 4 && rt.maxMemory() >= 128L * 1024 * 1024;
        return high ? "high" : "low";
    }
}
