package com.melrilor;

import android.app.Application;
import android.os.Bundle;

import com.melrilor.util.AdManager;
import com.melrilor.ui.theme.BackgroundMonitor;
import com.melrilor.ui.theme.SceneThemeMonitor;
import com.qihoo360.videosdk.VideoSDK;

/**
 * The application (named in the manifest) and the app-wide context that screens, helpers and
 * background tasks reach without an activity of their own.
 */
public class HHApp extends Application {

    private static HHApp instance;

    public static HHApp getInstance() {
        return instance;
    }

    public static HHApp getApp() {
        return instance;
    }

    public static HHApp getAppContext() {
        return instance;
    }

    public static HHApp getContext() {
        return instance;
    }

    public static HHApp a() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The video and news feed reads its sign ("llq", the browser) from here; ShareDialog
        // compares it. Its init also starts the feed's image loader and receivers.
        Bundle bundle = new Bundle();
        bundle.putString(VideoSDK.KEY_SIGN, "llq");
        // NewsFragment forwards focus to the feed (callOnFocus), so cards may play inline.
        bundle.putBoolean(VideoSDK.KEY_IS_SUPPORT_FOCUS, true);
        // The feed's own share panel (ShareDialog shows only with V2); ShareHelper checks each app is installed.
        bundle.putBoolean(VideoSDK.KEY_IS_SUPPORT_SHARE_V2, true);
        VideoSDK.setSupportShareType(VideoSDK.SHARE_TO_TIMELINE | VideoSDK.SHARE_TO_WECHAT | VideoSDK.SHARE_TO_QQ
                | VideoSDK.SHARE_TO_QZONE | VideoSDK.SHARE_TO_WEIBO | VideoSDK.SHARE_TO_WHATSAPP);
        VideoSDK.init(this, bundle);
        VideoSDK.setThemeChangeMonitor(new SceneThemeMonitor());
        VideoSDK.setBackgroundChangeMonitor(new BackgroundMonitor());
        // The landing page of the feed's AK ads is set up once per process.
        AdManager.init(this);
    }
}
