/*
 * Loads one icon for a URL through AppUtils.loadApkIcon on the calling thread. It stores the icon
 * softly in the owning DrawableLoader's cache and posts the callback with the icon to the main
 * thread.
 */
package com.melrilor.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

public final class ImageLoadTask implements Runnable {
	final DrawableLoader loader;
	final Context context;
	final String url;
	final DrawableLoader.DrawableCallback callback;

	public ImageLoadTask(DrawableLoader loader, final Context context, final String url, final DrawableLoader.DrawableCallback callback) {
		this.loader = loader;
		this.context = context;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public final void run() {
        try {
            // Whatever loadApkIcon returns, null included, is cached and delivered. The garbage
            // collector can clear a soft entry later, so a cache lookup may find a reference whose
            // get() returns null.
            final Drawable drawable = AppUtils.loadApkIcon(context, url);
            // put the images in cache
            loader.drawableCache.put(url, new SoftReference<Drawable>(drawable));
            // post a runnable to the handler to run in the ui/main thread
            loader.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                	callback.onDrawableLoaded(drawable);
                }
            });
        } catch (Exception e) {
            // Any exception is rethrown wrapped, which ends this run on the worker thread without
            // calling the callback.
            throw new RuntimeException(e);
        }
	}
}
