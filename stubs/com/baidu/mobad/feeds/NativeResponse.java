// Stand-in for the Baidu Mobads SDK (com.baidu.mobad), which no registry serves: one native ad.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.view.View;

public interface NativeResponse {
    CharSequence getTitle();

    String getImageUrl();

    boolean isDownloadApp();

    boolean isAdAvailable(Context context);

    void recordImpression(View view);

    void handleClick(View view);
}
