// Stand-in for the obfuscated copy of Universal Image Loader (com.nostra13.universalimageloader,
// renamed to com.a.a) that the video SDK was built against:
// core.listener.PauseOnScrollListener of the served UIL 1.9.5, in the SDK's two-argument form:
// it pauses loading while the list flings and passes the scroll events on to the given listener.
package com.a.a.b.f;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class c extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {
    public c(ImageLoader imageLoader, AbsListView.OnScrollListener customListener) {
        super(imageLoader, false, true, customListener);
    }
}
