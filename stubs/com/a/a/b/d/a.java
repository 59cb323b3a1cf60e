// Stand-in for the obfuscated copy of Universal Image Loader (com.nostra13.universalimageloader,
// renamed to com.a.a) that the video SDK was built against:
// core.download.BaseImageDownloader of the served UIL 1.9.5.
package com.a.a.b.d;

import android.content.Context;

public class a extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {
    public a(Context context) {
        super(context);
    }
}
