package com.qihoo360.videosdk.export;

import android.content.Context;

/**
 * Host-provided preference storage (used by PrefStore when VideoSDK.isSupportCustomPref);
 * every call names the preference file it works on.
 */
public interface PrefInterface {
    void setInt(Context context, String key, int value, String prefName);

    void setLong(Context context, String key, long value, String prefName);

    void setString(Context context, String key, String value, String prefName);

    void setBoolean(Context context, String key, boolean value, String prefName);

    String[] getKeys(Context context, String prefName);

    int getInt(Context context, String key, int defaultValue, String prefName);

    long getLong(Context context, String key, long defaultValue, String prefName);

    String getString(Context context, String key, String defaultValue, String prefName);
}
