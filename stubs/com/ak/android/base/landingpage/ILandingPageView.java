// Stand-in for the 360 AK ad SDK (com.ak.android), which no registry serves: the view the app
// registers to open an ad's landing page.
package com.ak.android.base.landingpage;

import android.content.Context;

public interface ILandingPageView {
    void open(Context context, String url, ILandingPageListener listener);
}
