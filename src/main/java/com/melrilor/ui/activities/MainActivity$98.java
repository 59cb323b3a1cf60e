/*
 * Runnable that looks up a phone number for a contact name and starts the given intent, setting
 * the intent's data to a tel: URI when a number is found.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

final class MainActivity$98 implements Runnable
{
    final MainActivity activity;
    final Intent intent;
    final String name;

    MainActivity$98(MainActivity mainactivity, String s, Intent intent1)
    {
        activity = mainactivity;
        name = s;
        intent = intent1;
    }

    @Override
    public final void run()
    {
        String s = null;
        try
        {
            // An empty name skips the lookup and leaves s null.
            if(!TextUtils.isEmpty(name))
                s = AppUtils.getContactNumber(activity.getContentResolver(), name);
            Logger.logWarning(MainActivity.logTag, String.format("callPhoneByName %s find: %s", new Object[] {
                name, s
            }));
            if(!TextUtils.isEmpty(s))
                intent.setData(Uri.parse((new StringBuilder()).append("tel:").append(s).toString()));
            // The intent is started even when no number was found, with whatever data it already
            // carried; if an exception is thrown, it is logged and nothing is started.
            activity.startActivity(intent);
            return;
        }
        catch(Exception exception)
        {
            Logger.logThrowableWithTag(MainActivity.logTag, exception);
        }
    }
}
