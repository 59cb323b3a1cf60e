/*
 * Opens the splash screen when the user taps a JPush notification, then defers to the base
 * receiver.
 */
package com.melrilor.ui.activities;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class LSPushReceiver extends JPushMessageReceiver {

	@Override
	public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {

		Intent mIntent = new Intent(context, LSSplashActivity.class);
		// A new task is required because a receiver's context is not an activity.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);

		super.onNotifyMessageOpened(context, notificationMessage);
	}

}
