/*
 * Location listener built for one request. It passes each received location to the EventHandler
 * taken from the task that created it, if there is one, and then stops the activity's location
 * client, so the client's periodic scan ends after a location arrives.
 */
package com.melrilor.ui.activities;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.melrilor.event.EventHandler;

final class MainActivity$121$1
  implements BDLocationListener
{
  final MainActivity$121 this$1;
  private EventHandler listener;

  MainActivity$121$1(MainActivity$121 task)
  {
    this$1 = task;
    listener = this$1.listener;
  }
  
  @Override
  public final void onConnectHotSpotMessage(String paramString, int paramInt) {}
  
  @Override
  public final void onReceiveLocation(BDLocation paramBDLocation)
  {
    if (this.listener != null) {
      this.listener.handle(paramBDLocation);
    }
    if (this.this$1.activity.locationClient != null) {
      this.this$1.activity.locationClient.stop();
    }
  }
}
