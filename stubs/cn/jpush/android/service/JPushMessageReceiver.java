// Stand-in for JPush (cn.jpush.android.service.JPushMessageReceiver), which no registry serves:
// the receiver base class that turns JPush's broadcasts into callbacks. A broadcast of
// NOTIFICATION_OPENED reaches onNotifyMessageOpened.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            onNotifyMessageOpened(context, new NotificationMessage());
        }
    }

    /** A notification was opened; JPush itself only logs it. */
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.i("JPush", "notification opened");
    }
}
