/*
 * Exposes a static feature switch through isEnabled. Nothing in the class sets it, so it reports
 * false.
 */
package com.melrilor.util;

public class FeatureFlags {
    private static final String TAG = FeatureFlags.class.getSimpleName();
    private static boolean enabled = false;
    private static Boolean cachedFlag = null;
    private static String cachedUrl = null;
    private static String cachedKey = null;

    public static boolean isEnabled(){
        return enabled;
    }


}
