// Stand-in for the obfuscated copy of Universal Image Loader (com.nostra13.universalimageloader,
// renamed to com.a.a) that the video SDK was built against:
// cache.memory.impl.FuzzyKeyMemoryCache of the served UIL 1.9.5.
package com.a.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.Comparator;

public class a extends com.nostra13.universalimageloader.cache.memory.impl.FuzzyKeyMemoryCache {
    public a(MemoryCache cache, Comparator<String> keyComparator) {
        super(cache, keyComparator);
    }
}
