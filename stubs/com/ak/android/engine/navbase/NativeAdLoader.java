// Stand-in for the 360 AK ad SDK (com.ak.android), which no registry serves: a loader of
// native ads for one ad space.
package com.ak.android.engine.navbase;

public interface NativeAdLoader {
    void loadAds(int count);
}
