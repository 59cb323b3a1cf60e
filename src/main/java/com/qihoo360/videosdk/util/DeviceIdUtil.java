package com.qihoo360.videosdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id sent as uid, wid and mid: the MD5 of the Android id, or of a random id kept in
 * the SDK's preferences when the device has none.
 */
public class DeviceIdUtil {

    private static String cached;

    public static synchronized String getMid(Context context) {
        if (cached != null) {
            return cached;
        }
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(androidId)) {
            SharedPreferences sp = context.getSharedPreferences("videosdk_device", Context.MODE_PRIVATE);
            androidId = sp.getString("random_id", null);
            if (androidId == null) {
                androidId = UUID.randomUUID().toString();
                sp.edit().putString("random_id", androidId).apply();
            }
        }
        cached = ChannelKeyUtils.encode(androidId);
        return cached;
    }

    public static String getDeviceId(Context context) {
        return getMid(context);
    }

    public static String getUid(Context context) {
        return getMid(context);
    }
}
