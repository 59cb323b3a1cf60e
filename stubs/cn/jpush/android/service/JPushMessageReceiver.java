// Stand-in for JPush (cn.jpush.android.service.JPushMessageReceiver), which no registry serves:
// the receiver base class that turns JPush's broadcasts into callbacks. A broadcast of
// NOTIFICATION_OPENED, with JPush's extras, reaches onNotifyMessageOpened.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            NotificationMessage message = new NotificationMessage();
            message.msgId = intent.getStringExtra(EXTRA_MSG_ID);
            message.notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
            message.notificationTitle = intent.getStringExtra(EXTRA_NOTIFICATION_TITLE);
            message.notificationContent = intent.getStringExtra(EXTRA_ALERT);
            message.notificationExtras = intent.getStringExtra(EXTRA_EXTRA);
            onNotifyMessageOpened(context, message);
        }
    }

    /** A notification was opened; JPush itself only logs it. */
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.i("JPush", "notification opened: " + message);
    }
}
