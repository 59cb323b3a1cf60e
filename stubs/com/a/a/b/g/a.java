// Stand-in for the obfuscated copy of Universal Image Loader (com.nostra13.universalimageloader,
// renamed to com.a.a) that the video SDK was built against:
// core.process.BitmapProcessor of the served UIL 1.9.5.
package com.a.a.b.g;

public interface a extends com.nostra13.universalimageloader.core.process.BitmapProcessor {
}
