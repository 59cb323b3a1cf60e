// Stand-in for the obfuscated copy of Universal Image Loader (com.nostra13.universalimageloader,
// renamed to com.a.a) that the video SDK was built against:
// core.DefaultConfigurationFactory of the served UIL 1.9.5.
package com.a.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.util.concurrent.Executor;

public final class a_2 {
    private a_2() {
    }

    /** createExecutor */
    public static Executor a(int threadPoolSize, int threadPriority, com.a.a.b.a.g tasksProcessingType) {
        return com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createExecutor(threadPoolSize, threadPriority, tasksProcessingType.type());
    }

    /** createDiskCache */
    public static DiskCache a(Context context, com.a.a.a.a.b.a fileNameGenerator, long diskCacheSize, int diskCacheFileCount) {
        return com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createDiskCache(context, fileNameGenerator, diskCacheSize, diskCacheFileCount);
    }
}
