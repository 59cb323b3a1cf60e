/*
 * Starts a location request on the activity's shared location client. The client is created and
 * configured only once; a client that already exists and is running is stopped instead. Any
 * previously registered listener is unregistered first, so the new listener, which carries this
 * task's EventHandler, is the one the activity keeps and registers before the client starts.
 */
package com.melrilor.ui.activities;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melrilor.event.EventHandler;

final class MainActivity$121
  implements Runnable
{
  final MainActivity activity;
  final EventHandler listener;

  MainActivity$121(MainActivity mainActivity, EventHandler handler)
  {
    activity = mainActivity;
    listener = handler;
  }

  @Override
  public final void run()
  {
    if (this.activity.locationClient == null)
    {
      this.activity.locationClient = new LocationClient(this.activity);
      LocationClientOption localLocationClientOption = new LocationClientOption();
      // Configuration: high accuracy, address lookup on, GPS off, bd09ll coordinates.
      localLocationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
      localLocationClientOption.setIsNeedAddress(true);
      localLocationClientOption.setOpenGps(false);
      localLocationClientOption.setCoorType("bd09ll");
      // A 5000 ms scan span asks for repeated updates; MainActivity$121$1 stops the client once it
      // receives a location.
      localLocationClientOption.setScanSpan(5000);
      this.activity.locationClient.setLocOption(localLocationClientOption);
    }
    else if (this.activity.locationClient.isStarted())
    {
      this.activity.locationClient.stop();
    }
    if (this.activity.locationListener != null)
    {
      this.activity.locationClient.unRegisterLocationListener(this.activity.locationListener);
      this.activity.locationListener = null;
    }
    this.activity.locationListener = new MainActivity$121$1(this);
    this.activity.locationClient.registerLocationListener(this.activity.locationListener);
    this.activity.locationClient.start();
  }
}
