// Stand-in for the obfuscated copy of Universal Image Loader (com.nostra13.universalimageloader,
// renamed to com.a.a) that the video SDK was built against:
// cache.memory.impl.LruMemoryCache of the served UIL 1.9.5.
package com.a.a.a.b.a;

public class b extends com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache {
    public b(int maxSize) {
        super(maxSize);
    }
}
