/*
 * Shows bitmaps in views, looking in the memory cache, then the disk cache, then the network.
 * displayImage serves memory hits at once on the calling thread. Misses become Requests queued in
 * pendingRequests, which submitPending hands to a fixed thread pool as LoadTasks whenever resumed
 * is true. Each LoadTask loads and resizes on a pool thread and posts the result to a
 * ResultHandler on the main looper, which shows it only if the view still maps to that URL in
 * viewUrls.
 */
package com.melrilor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {

	private static ImageLoader instance;
	private ExecutorService executor;
	private BitmapDiskCache diskCache;
	private MemoryCache memoryCache;
	private Map<String, Request> pendingRequests;
	/**
	 * Holds the last URL asked for each view, so results of older loads can be dropped; weak keys
	 * let views be collected.
	 */
	private final Map<View, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<View, String>());
	private Context context;
	/**
	 * Threshold in resize: only bitmaps wider than this are scaled to the requested width.
	 */
	private int maxWidth = AppUtils.getScreenWidth();
	/**
	 * While false, misses stay queued in pendingRequests until resume submits them.
	 */
	public boolean resumed = true;

	private ImageLoader(Context context) {
		this.context = context;
		// One more thread than cores, for example five threads on a four-core device.
		executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
		memoryCache = new MemoryCache(context);
		diskCache = new BitmapDiskCache();
		pendingRequests = new HashMap<String, ImageLoader.Request>();
	}

	public static ImageLoader getInstance(Context context) {
		// The first caller's context is kept for the life of the instance; later contexts are
		// ignored.
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public final void resume() {
		resumed = true;
		submitPending();
	}

	public final void displayImage(String url, View view) {
		displayImage(url, null, view, -1, -1, null);
	}

	public final void displayImage(String url, View view, int width) {
		displayImage(url, null, view, width, -1, null);
	}

	/**
	 * Returns a scaled copy or the original. With maxWidth 720, a 1440x960 bitmap and requestWidth
	 * 720 gives scaledHeight 480; a requestHeight of 300 then gives a 720x300 center crop from
	 * extractThumbnail.
	 */
	final Bitmap resize(Bitmap bitmap, int requestWidth, int requestHeight) {
		Bitmap newBitmap = null;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int scaledHeight;
			if (width > maxWidth) {
				scaledHeight = (int) ((float) requestWidth / width * height);
			} else {
				scaledHeight = height;
				requestWidth = width;
			}
			// The requested height only caps the scaled height
			if (requestHeight <= 0 || scaledHeight <= requestHeight) {
				requestHeight = scaledHeight;
			}
			// No copy is made when the size is unchanged; a failed extraction is logged and the
			// original is returned.
			if (requestWidth != width || requestHeight != height) {
				try {
					newBitmap = ThumbnailUtils.extractThumbnail(bitmap, requestWidth, requestHeight);
				} catch (Exception e) {
					Logger.logThrowable(e);
				}
			}
		}
		return newBitmap == null ? bitmap : newBitmap;
	}

	public final void displayImage(String url, String subdir, View view, int requestWidth, int requestHeight, DisplayListener listener) {

		if (view != null) {
			// Recorded before any lookup, so a later result for an older URL on this view is
			// ignored by ResultHandler.
			viewUrls.put(view, url);
		}
		Bitmap bitmap = MemoryCache.get(url);
		if (bitmap != null) {
			Bitmap newBitmap = null;
			if (requestWidth > 0 || requestHeight > 0) {
				newBitmap = resize(bitmap, requestWidth, requestHeight);
			}
			if (listener != null) {
				listener.onLoadComplete(view, newBitmap == null ? bitmap : newBitmap);
			} else {
				if (view instanceof ImageView) {
					if ((newBitmap != null && !newBitmap.isRecycled()) || (bitmap != null && !bitmap.isRecycled()))
						((ImageView) view).setImageBitmap(newBitmap == null ? bitmap : newBitmap);
				}
			}
		} else {
			synchronized (pendingRequests) {
				Request request = new Request();
				request.url = url;
				request.view = view;
				request.subdir = subdir;
				request.width = requestWidth;
				request.height = requestHeight;
				request.listener = listener;
				if (view != null) {
					// Keyed by the view's hash code, so a newer request for the same view replaces
					// one still pending; requests without a view are keyed by the URL's hash.
					pendingRequests.put(Integer.toString(view.hashCode()), request);
				} else {
					pendingRequests.put(Integer.toString(url.hashCode()), request);
				}
			}
			if (resumed) {
				submitPending();
			}
		}
	}

	/**
	 * Submitting and clearing under one lock means a request added meanwhile waits for the next
	 * call instead of being cleared unsent.
	 */
	private void submitPending() {
		synchronized (pendingRequests) {
			final Iterator<Entry<String, Request>> iterator = pendingRequests.entrySet().iterator();
			while (iterator.hasNext()) {
				Request request = iterator.next().getValue();
				if (request != null) {
					String url = request.url;
					executor.submit(new LoadTask(new ResultHandler(url, request), url, request));
				}
			}
			pendingRequests.clear();
		}
	}

	private final class ResultHandler extends Handler {
		String url;
		Request request;

		public ResultHandler(String url, Request request) {
			super(Looper.getMainLooper());
			this.url = url;
			this.request = request;
		}

		@Override
		public final void handleMessage(Message msg) {
			// Delivers only while the view was last asked to show the URL this handler was created with.
			if (request != null && !TextUtils.isEmpty(request.url) && request.url.equals(url)
					&& (request.view == null || url.equals(viewUrls.get(request.view)))) {
				if (msg.obj != null) {
					Bitmap bitmap = (Bitmap) msg.obj;

					if (request.listener != null) {
						request.listener.onLoadComplete(request.view, bitmap);
					} else {
						if (request.view instanceof ImageView) {
							if (!bitmap.isRecycled())
								((ImageView) request.view).setImageBitmap(bitmap);
						}
					}
				} else {
					// A null bitmap means the load failed; only a listener hears of it, and an
					// ImageView keeps its current image.
					if (request.listener != null) {
						request.listener.onLoadFailed(request.view);
					}
				}
			}
		}
	}

	private final class LoadTask implements Callable<Object> {
		private String url;
		private Handler handler;
		private Request request;

		public LoadTask(Handler handler, String url, Request request) {
			this.url = url;
			this.request = request;
			this.handler = handler;
		}

		@Override
		public final Object call() {
			Message msg = new Message();
			// Runs on a pool thread, so disk and network work stays off the main looper.
			final Bitmap bitmap = loadBitmap(url, request);
			Bitmap newBitmap = null;
			if (request.width > 0 || request.height > 0) {
				newBitmap = resize(bitmap, request == null ? -1 : request.width, request == null ? -1 : request.height);
			}
			msg.obj = newBitmap == null ? bitmap : newBitmap;
			// A failed load sends a message without a bitmap, so the listener hears of the failure.
			handler.sendMessage(msg);
			return url;
		}
	}

	/**
	 * Disk lookups and downloads use the request's subdir, and downloads its width; a download is
	 * saved to disk, and any bitmap found off the memory cache is put into it.
	 */
	public static Bitmap loadBitmap(String url, Request request) {
		Bitmap bitmap = MemoryCache.get(url);
		if (bitmap == null) {
			bitmap = BitmapDiskCache.loadCachedBitmap(url, request == null ? null : request.subdir);
			if (bitmap == null) {
				bitmap = HttpImageFetcher.fetch(url, request == null ? -1 : request.width);
				if (bitmap == null)
					return null;
				BitmapDiskCache.saveBitmap(bitmap, url, request == null ? null : request.subdir);
			}
			MemoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * One display job; a width or height of -1 means no size was asked for.
	 */
	public final class Request {
		public String url;
		public int width = -1;
		public int height = -1;
		public String subdir;
		public View view;
		public DisplayListener listener = null;

		private Request() {
		}
	}

	/**
	 * onLoadComplete runs on the caller's thread for memory hits and on the main thread after
	 * background loads; onLoadFailed comes only after a failed background load.
	 */
	public interface DisplayListener {
		public void onLoadComplete(View view, Bitmap bitmap);

		public void onLoadFailed(View view);
	}

}
