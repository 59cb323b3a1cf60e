package com.qihoo360.videosdk.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.qihoo360.videosdk.status.pref.PrefStore;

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
            androidId = PrefStore.getString(context, "random_id", null, "videosdk_device");
            if (androidId == null) {
                androidId = UUID.randomUUID().toString();
                PrefStore.putString(context, "random_id", androidId, "videosdk_device");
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
