// Stand-in for the obfuscated copy of Universal Image Loader (com.nostra13.universalimageloader,
// renamed to com.a.a) that the video SDK was built against: utils.L, the log
// of the served UIL 1.9.5.
package com.a.a.c;

public final class c {
    private c() {
    }

    /** A warning (L.w). */
    public static void c(String message) {
        com.nostra13.universalimageloader.utils.L.w(message);
    }
}
