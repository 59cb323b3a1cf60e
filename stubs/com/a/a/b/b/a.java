// Stand-in for the obfuscated copy of Universal Image Loader (com.nostra13.universalimageloader,
// renamed to com.a.a) that the video SDK was built against:
// core.decode.BaseImageDecoder of the served UIL 1.9.5.
package com.a.a.b.b;

public class a extends com.nostra13.universalimageloader.core.decode.BaseImageDecoder {
    public a(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
