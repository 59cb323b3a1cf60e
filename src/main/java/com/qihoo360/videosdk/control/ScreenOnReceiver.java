/*
 * Listens at runtime for the screen turning on, then refreshes templates and re-checks the channel
 * list so both can update after the device wakes. register and unregister swallow any exception,
 * so unregistering before registering, or twice, has no visible effect.
 */
package com.qihoo360.videosdk.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.control.channel.ChannelManager;
import com.qihoo360.videosdk.control.policy.TemplateManager;

/**
 * Refreshes templates and channels when the screen turns on.
 */
public class ScreenOnReceiver {

  private static final boolean debug = VideoSDK.isDebug();

  private static final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {

    @Override
    public final void onReceive(Context context, Intent intent) {
      if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
        onScreenOn();
      }
    }
  };

  public static void register(Context context) {
    // receiver cannot be registered in AndroidManifest
    try {
      IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_SCREEN_ON);
      context.registerReceiver(screenOnReceiver, filter);
    } catch (Exception e) {
    }
  }

  public static void unregister(Context context) {
    try {
      context.unregisterReceiver(screenOnReceiver);
    } catch (Exception e) {
    }
  }

  private static void onScreenOn() {
    // refresh templates and re-check the channel list
    TemplateManager.refresh();
    // This goes through ChannelManager's six-hour check, so a screen-on within six hours of the
    // last successful check starts no load.
    ChannelManager.refreshOnResume();
  }
}
