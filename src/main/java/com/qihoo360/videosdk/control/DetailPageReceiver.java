package com.qihoo360.videosdk.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qihoo360.videosdk.VideoSDK;

/**
 * Registered and unregistered with the SDK for ACTION_QIHOO_NEWSDK_OPEN_DETAIL (senders need the
 * host's NEWS_SDK_BROADCAST permission); nothing sends it, so it does nothing on receipt.
 */
public class DetailPageReceiver extends BroadcastReceiver {

    public static final String ACTION_OPEN_DETAIL = "ACTION_QIHOO_NEWSDK_OPEN_DETAIL";

    private static final DetailPageReceiver receiver = new DetailPageReceiver();

    public static void register(Context context) {
        try {
            context.registerReceiver(receiver, new IntentFilter(ACTION_OPEN_DETAIL),
                    VideoSDK.getPkgName() + VideoSDK.BROADCAST_PERMESSION_POSTFIX, null);
        } catch (Exception e) {
        }
    }

    public static void unregister(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
