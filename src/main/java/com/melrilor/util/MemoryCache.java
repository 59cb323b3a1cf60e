package com.melrilor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Two levels: a hard LRU sized by pixel bytes, and up to 15 soft references to bitmaps that left
 * it.
 */
public final class MemoryCache {

	private static LruCache<String, Bitmap> lruCache;
	static LinkedHashMap<String, SoftReference<Bitmap>> softCache;

	/**
	 * The static get and put need this constructor to have run, since it creates both caches.
	 */
	public MemoryCache(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The memory class is in megabytes, so this is a quarter of it in bytes. For example, 64
		// gives 16777216.
		int memClass = activityManager.getMemoryClass() * 1024 * 1024 / 4;

		lruCache = new LruCache<String, Bitmap>(memClass) {
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap != null ? bitmap.getRowBytes() * bitmap.getHeight() : 0;
			}

			// Any removal, including the remove in get, moves the old bitmap into the soft cache.
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				if (oldValue != null)
					softCache.put(key, new SoftReference<Bitmap>(oldValue));
			}
		};

		// Access order is on (true), so the least recently used entry is dropped beyond 15.
		softCache = new LinkedHashMap<String, SoftReference<Bitmap>>(15, 0.75f, true) {
			private static final long serialVersionUID = 6040103833179403725L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
				if (size() > 15)
					return true;
				return false;
			}

		};
	}

	public static Bitmap get(String key) {
		if (key != null) {
			Bitmap bitmap;
			// First try the hard reference cache
			synchronized (lruCache) {
				bitmap = lruCache.get(key);
				if (bitmap != null) {
					// Bitmap found in hard cache
					// Move element to first position, so that it is removed
					// last
					lruCache.remove(key);
					lruCache.put(key, bitmap);
					return bitmap;
				}
			}

			// Then try the soft reference cache, under lruCache's lock like entryRemoved, which
			// also changes it
			synchronized (lruCache) {
				SoftReference<Bitmap> bitmapReference = softCache.get(key);
				if (bitmapReference != null) {
					bitmap = bitmapReference.get();
					if (bitmap != null) {
						// Bitmap found in soft cache
						// Move it back into the hard reference cache
						lruCache.put(key, bitmap);
						softCache.remove(key);
						return bitmap;
					} else {
						// Soft reference has been Garbage Collected
						softCache.remove(key);
					}
				}
			}
		}
		return null;
	}

	public static void put(String key, Bitmap bitmap) {
		if (bitmap != null && key != null) {
			synchronized (lruCache) {
				lruCache.put(key, bitmap);
			}
		}
	}

}
