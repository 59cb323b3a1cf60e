// Stand-in for the obfuscated copy of Universal Image Loader (com.nostra13.universalimageloader,
// renamed to com.a.a) that the video SDK was built against: core.ImageLoader,
// the served UIL 1.9.5's ImageLoader under the SDK's names (its own single instance).
package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 extends ImageLoader {

    private static volatile d_2 instance;

    protected d_2() {
    }

    /** getInstance */
    public static d_2 a() {
        if (instance == null) {
            synchronized (d_2.class) {
                if (instance == null) {
                    instance = new d_2();
                }
            }
        }
        return instance;
    }

    /** init */
    public void a(e_2 configuration) {
        init(configuration.configuration);
    }

    /** displayImage */
    public void a(String uri, ImageView imageView) {
        displayImage(uri, imageView);
    }

    /** displayImage with options */
    public void a(String uri, ImageView imageView, c_2 options) {
        displayImage(uri, imageView, options.options);
    }
}
