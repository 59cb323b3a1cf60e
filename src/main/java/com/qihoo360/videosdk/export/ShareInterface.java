package com.qihoo360.videosdk.export;

import android.content.Context;
import android.os.Bundle;

/**
 * Implemented by the host app to share through its own SDK accounts (WeChat, QQ, Weibo...),
 * registered with VideoSDK.setShareInterface.
 */
public interface ShareInterface {
    void doShare(Context context, Bundle extras);

    void doShareToTimeline(Context context, String url, String imageUrl, String title);

    void doShareToWechat(Context context, String url, String imageUrl, String title, String content);

    void doShareToQQ(Context context, String url, String imageUrl, String title, String content);

    void doShareToQZone(Context context, String url, String imageUrl, String title, String content);

    void doShareToWeibo(Context context, String url, String content);

    void doShareToWhatsapp(Context context, String url, String content);
}
