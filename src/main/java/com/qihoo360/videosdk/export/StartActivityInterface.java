package com.qihoo360.videosdk.export;

import android.content.Context;
import android.os.Bundle;

/**
 * Lets the host open pages itself (registered with VideoSDK.setStartActivityInterface); a false
 * result makes the feed open them on its own.
 */
public interface StartActivityInterface {
    boolean startActivity(Context context, String packageName, String className, Bundle extras);

    boolean startWebViewActivity(Context context, String packageName, String url, Bundle extras);
}
