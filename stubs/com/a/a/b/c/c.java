// Stand-in for the obfuscated copy of Universal Image Loader (com.nostra13.universalimageloader,
// renamed to com.a.a) that the video SDK was built against: a core.display
// BitmapDisplayer with no arguments: core.display.CircleBitmapDisplayer of the served UIL 1.9.5
// (the share dialog's round homepage icon).
package com.a.a.b.c;

public class c extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
