/*
 * Sets up the image loader configuration and hands out two lazily built option objects that share
 * one placeholder color. initialize creates the shared disk cache and displayer, then fills an
 * e_2.a builder with two executors, that disk cache and a size of a quarter of the heap class. It
 * then fills in any builder field still unset and passes the resulting e_2 to d_2.a().
 * getImageOptions and getDefaultOptions copy a static base object, point three drawable slots at
 * the placeholder and cache the result, so initialize should run before them.
 */
package com.qihoo360.videosdk.image.loader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;

import com.a.a.a.a.b.c;
import com.a.a.b.a.g;
import com.a.a.b.a_2;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.c.d$1;

import java.util.concurrent.Executor;

public class ImageLoaderHelper {
    public static final c_2 defaultOptions;
    public static final c_2 imageOptions;
    public static com.a.a.a.a.b.a diskCache;
    private static c_2 cachedImageOptions;
    private static c_2 cachedDefaultOptions;
    private static com.a.a.b.c.b imageDisplayer;
    private static int placeholderColor;

    static {
        // Both base objects are set up identically, with h true before a() and b(); the two
        // getters below copy from them.
        final c_2.a imageOptionsBuilder5 = new c_2.a();
        imageOptionsBuilder5.h = true;
        defaultOptions = imageOptionsBuilder5.a().b();
        final c_2.a imageOptionsBuilder6 = new c_2.a();
        imageOptionsBuilder6.h = true;
        imageOptions = imageOptionsBuilder6.a().b();
        ImageLoaderHelper.placeholderColor = -1712789272;
    }

    /**
     * Everything after the two field assignments runs inside a try that catches any Throwable, so
     * failures while configuring are not propagated to the caller; diskCache and imageDisplayer
     * are replaced on every call.
     */
    public static void initialize(final Context context) {
        ImageLoaderHelper.diskCache = new c();
        ImageLoaderHelper.imageDisplayer = new com.a.a.b.c.b();
        try {
            final c_2.a imageOptionsBuilder = new c_2.a();
            imageOptionsBuilder.a();
            final c_2 imageDisplayOptions = imageOptionsBuilder.b();
            // getMemoryClass reports megabytes, so multiplying by 1048576 gives bytes and dividing
            // by 4 keeps a quarter, e.g. 64 becomes 16777216; this is int arithmetic, so a class
            // of 2048 or more wraps to a negative value.
            final int maxCacheSize = ((ActivityManager) context.getSystemService("activity"))
                    .getMemoryClass() * 1048576 / 4;
            final e_2.a builder = new e_2.a(
                    context);
            builder.s = imageDisplayOptions;
            final Executor taskExecutor = a_2.a(8, 4, g.FIFO);
            // The check reads builder.g_3, builder.h and builder.j as they stand; the executor is
            // assigned whether or not the message is passed on.
            if (builder.g_3 != 3 || builder.h != 3
                    || builder.j != e_2.a.a) {
                com.a.a.c.c.c(
                        "threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            builder.c = taskExecutor;
            final Executor taskExecutorForCachedImages = a_2.a(3, 4,
                    g.FIFO);
            if (builder.g_3 != 3 || builder.h != 3
                    || builder.j != e_2.a.a) {
                com.a.a.c.c.c(
                        "threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            builder.d = taskExecutorForCachedImages;
            builder.i = true;
            // Reuses the object created at the top of initialize, so the static diskCache field
            // and the builder refer to the same instance.
            final com.a.a.a.a.b.a discCache = ImageLoaderHelper.diskCache;
            if (builder.o != null) {
                com.a.a.c.c.c(
                        "diskCache() and diskCacheFileNameGenerator() calls overlap each other");
            }
            builder.p = discCache;
            if (builder.o != null) {
                com.a.a.c.c
                        .c(
                                "diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
            }
            builder.l = 33554432L;
            // A non-positive size throws here, the catch below discards it, and the builder never
            // reaches d_2.a().
            if (maxCacheSize <= 0) {
                throw new IllegalArgumentException(
                        "memoryCacheSize must be a positive number");
            }
            if (builder.n != null) {
                com.a.a.c.c.c(
                        "memoryCache() and memoryCacheSize() calls overlap each other");
            }
            builder.k = maxCacheSize;
            final d_2 instance2 = d_2.a();
            // c and d already hold the executors assigned above, so unless a_2.a returned null
            // these take the else paths, marking e and f true instead of building executors from
            // g_3, h and j.
            if (builder.c == null) {
                builder.c = a_2.a(builder.g_3, builder.h,
                        builder.j);
            } else {
                builder.e = true;
            }
            if (builder.d == null) {
                builder.d = a_2.a(builder.g_3, builder.h, builder.j);
            } else {
                builder.f = true;
            }
            if (builder.o == null) {
                if (builder.p == null) {
                    builder.p = new com.a.a.a.a.b.b();
                }
                builder.o = a_2.a(builder.b, builder.p, builder.l,
                        builder.m);
            }
            if (builder.n == null) {
                final Context builderContext = builder.b;
                int memoryCacheSize = builder.k;
                // Reached only when builder.k is zero, which the positive check above rules out on
                // this path; the size is then an eighth of the heap class in bytes, e.g. 64 gives
                // 64 * 1048576 / 8 = 8388608.
                if (memoryCacheSize == 0) {
                    final ActivityManager activityManager = (ActivityManager) builderContext
                            .getSystemService("activity");
                    final int memoryClass = activityManager.getMemoryClass();
                    // apps with a large heap on API 11+ use the large memory class
                    memoryCacheSize = (Build.VERSION.SDK_INT >= 11
                            && (builderContext.getApplicationInfo().flags & 0x100000) != 0
                            ? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
                }
                builder.n = new com.a.a.a.b.a.b(memoryCacheSize);
            }
            // builder.i was set to true above, so here the memory cache object is wrapped together
            // with a d$1 instance.
            if (builder.i) {
                builder.n = new com.a.a.a.b.a.a(
                        builder.n, new d$1());
            }
            if (builder.q == null) {
                builder.q = new com.a.a.b.d.a(builder.b);
            }
            if (builder.r == null) {
                builder.r = new com.a.a.b.b.a(builder.t);
            }
            if (builder.s == null) {
                builder.s = new c_2.a().b();
            }
            instance2.a(new e_2(builder, (byte) 0));
        } catch (Throwable t) {
        }
    }

    public static c_2 getImageOptions(final Context context) {
        // Built once and cached; before initialize has run, imageDisplayer is still null, so a
        // first call then passes null to a() and caches that result. The context argument is not
        // read.
        if (ImageLoaderHelper.cachedImageOptions == null) {
            final ColorDrawable mDefaultColor = new ColorDrawable(ImageLoaderHelper.placeholderColor);
            final c_2.a builder6 = new c_2.a()
                    .a(ImageLoaderHelper.imageOptions);
            final c_2.a builder7 = builder6;
            final ColorDrawable colorDrawable9 = mDefaultColor;
            // One ColorDrawable instance is shared by all three slots d_3, e and f.
            builder6.d_3 = colorDrawable9;
            builder7.e = colorDrawable9;
            builder7.f = colorDrawable9;
            ImageLoaderHelper.cachedImageOptions = builder6
                    .a(ImageLoaderHelper.imageDisplayer).b();
        }
        return ImageLoaderHelper.cachedImageOptions;
    }

    public static c_2 getDefaultOptions(final Context context) {
        if (ImageLoaderHelper.cachedDefaultOptions == null) {
            final ColorDrawable mDefaultColor = new ColorDrawable(ImageLoaderHelper.placeholderColor);
            final c_2.a builder6 = new c_2.a()
                    .a(ImageLoaderHelper.defaultOptions);
            final c_2.a builder7 = builder6;
            final ColorDrawable colorDrawable9 = mDefaultColor;
            builder6.d_3 = colorDrawable9;
            builder7.e = colorDrawable9;
            builder7.f = colorDrawable9;
            ImageLoaderHelper.cachedDefaultOptions = builder6
                    .a(ImageLoaderHelper.imageDisplayer).b();
        }
        return ImageLoaderHelper.cachedDefaultOptions;
    }
}
