// Stand-in for the obfuscated copy of Universal Image Loader (com.nostra13.universalimageloader,
// renamed to com.a.a) that the video SDK was built against: cache.disc.naming.FileNameGenerator,
// handed on to the served UIL 1.9.5.
package com.a.a.a.a.b;

public interface a extends com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator {
}
