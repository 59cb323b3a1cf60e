/*
 * Holds the state that ImageLoadTask uses: a main-thread Handler, a URL-keyed cache of softly
 * referenced drawables, and a pool of three threads. ImageLoadTask fills the cache and posts
 * DrawableCallback.onDrawableLoaded through the handler.
 */
package com.melrilor.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DrawableLoader {

	private static final String logTag = DrawableLoader.class.getSimpleName();

	final Handler mainHandler = new Handler(Looper.getMainLooper());

	public Map<String, SoftReference<Drawable>> drawableCache = new HashMap<String, SoftReference<Drawable>>();

	public ExecutorService executor = Executors.newFixedThreadPool(3); // 最多并发3个线程

	public interface DrawableCallback {
		void onDrawableLoaded(final Drawable drawable);
	}
}
