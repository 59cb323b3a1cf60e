package com.qihoo360.videosdk.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.TemplateFactory;
import com.qihoo360.videosdk.view.navigation.Navigator;

/**
 * Lets the host open a card's detail page by broadcast: ACTION_QIHOO_NEWSDK_OPEN_DETAIL with the
 * card's JSON under KEY_TEMPLATE_JSON (senders need the host's NEWS_SDK_BROADCAST permission).
 */
public class DetailPageReceiver extends BroadcastReceiver {

    public static final String ACTION_OPEN_DETAIL = "ACTION_QIHOO_NEWSDK_OPEN_DETAIL";
    public static final String KEY_TEMPLATE_JSON = "KEY_TEMPLATE_JSON";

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
        BaseTemplate template = TemplateFactory.parseTemplate(intent.getStringExtra(KEY_TEMPLATE_JSON));
        if (template != null) {
            Navigator.openNewsVideoPage(context, template, 0);
        }
    }
}
