// Stand-in for the obfuscated copy of Universal Image Loader (com.nostra13.universalimageloader,
// renamed to com.a.a) that the video SDK was built against:
// core.ImageLoaderConfiguration and its Builder (e_2.a, whose fields the SDK sets directly and
// finishes itself), handed on as the served UIL 1.9.5's ImageLoaderConfiguration.
package com.a.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.concurrent.Executor;

public final class e_2 {

    final ImageLoaderConfiguration configuration;

    /** From a finished builder (one whose caches, downloader, decoder and options are set). */
    public e_2(a builder, byte unused) {
        ImageLoaderConfiguration.Builder uil = new ImageLoaderConfiguration.Builder(builder.b);
        if (builder.c != null) {
            uil.taskExecutor(builder.c);
        }
        if (builder.d != null) {
            uil.taskExecutorForCachedImages(builder.d);
        }
        if (builder.c == null || builder.d == null) {
            uil.threadPoolSize(builder.g_3).threadPriority(builder.h).tasksProcessingOrder(builder.j.type());
        }
        if (builder.n != null) {
            uil.memoryCache(builder.n);
        } else {
            if (builder.k > 0) {
                uil.memoryCacheSize(builder.k);
            }
            if (builder.i) {
                uil.denyCacheImageMultipleSizesInMemory();
            }
        }
        if (builder.o != null) {
            uil.diskCache(builder.o);
        } else {
            if (builder.l > 0) {
                uil.diskCacheSize((int) builder.l);
            }
            if (builder.m > 0) {
                uil.diskCacheFileCount(builder.m);
            }
            if (builder.p != null) {
                uil.diskCacheFileNameGenerator(builder.p);
            }
        }
        if (builder.q != null) {
            uil.imageDownloader(builder.q);
        }
        if (builder.r != null) {
            uil.imageDecoder(builder.r);
        }
        if (builder.s != null) {
            uil.defaultDisplayImageOptions(builder.s.options);
        }
        if (builder.t) {
            uil.writeDebugLogs();
        }
        configuration = uil.build();
    }

    public static class a {
        /** DEFAULT_TASK_PROCESSING_TYPE */
        public static final com.a.a.b.a.g a = com.a.a.b.a.g.FIFO;

        public Context b;
        /** taskExecutor, taskExecutorForCachedImages, and whether each was given. */
        public Executor c;
        public Executor d;
        public boolean e;
        public boolean f;
        /** threadPoolSize, threadPriority (the UIL defaults, 3 and 3). */
        public int g_3 = 3;
        public int h = Thread.NORM_PRIORITY - 2;
        /** denyCacheImageMultipleSizesInMemory */
        public boolean i;
        public com.a.a.b.a.g j = a;
        /** memoryCacheSize, diskCacheSize, diskCacheFileCount */
        public int k;
        public long l;
        public int m;
        public MemoryCache n;
        public DiskCache o;
        public com.a.a.a.a.b.a p;
        public ImageDownloader q;
        public ImageDecoder r;
        public c_2 s;
        /** writeLogs */
        public boolean t;

        public a(Context context) {
            b = context.getApplicationContext();
        }
    }
}
