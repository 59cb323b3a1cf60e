// Stand-in for the obfuscated copy of Universal Image Loader (com.nostra13.universalimageloader,
// renamed to com.a.a) that the video SDK was built against: the key comparator of
// utils.MemoryCacheUtils.createFuzzyKeyComparator() (keys equal up to their size suffix), from the
// served UIL 1.9.5.
package com.a.a.c;

import java.util.Comparator;

public class d$1 implements Comparator<String> {
    private final Comparator<String> comparator = com.nostra13.universalimageloader.utils.MemoryCacheUtils.createFuzzyKeyComparator();

    @Override
    public int compare(String key1, String key2) {
        return comparator.compare(key1, key2);
    }
}
