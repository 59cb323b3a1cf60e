// Stand-in for the Tencent GDT ad SDK (com.qq.e.ads), which no registry serves: one native ad.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getImgUrl();

    boolean isAPP();

    void onExposured(View view);

    void onClicked(View view);
}
