/*
 * Downloads an image over HTTP and decodes it into a Bitmap, optionally scaled down to a maximum
 * width. fetch opens the connection with automatic redirects off and follows a single 302 by hand.
 * It then decodes the body through SkippingInputStream, whose skip calls keep going when the
 * wrapped stream skips less than asked. Every caught failure becomes a null return, and the stream
 * and connection are released in the finally block.
 */
package com.melrilor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpImageFetcher {

	/**
	 * Fixed once when the class loads: below platform version 11, images decode to ARGB_4444,
	 * which uses half the memory per pixel of ARGB_8888.
	 */
	private static final boolean useLowMemoryConfig = Build.VERSION.SDK_INT < 11;

	public static Bitmap fetch(String imageUrl) {
		// A width of -1 turns the scaling step off, because fetch scales only when maxwidth is
		// positive.
		return fetch(imageUrl, -1);
	}

	public static Bitmap fetch(String imageUrl, int maxwidth) {
		HttpURLConnection httpConn = null;
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {

			URL url = new URL(imageUrl);
			httpConn = (HttpURLConnection) url.openConnection();
			HttpHelper.configureGet(httpConn);
			httpConn.setDoInput(true);
			// Redirects are handled below instead, so a 302 can carry the cookie it set into the
			// next request.
			httpConn.setInstanceFollowRedirects(false);

			// Stays -1 if getResponseCode throws, which falls to the else branch and returns null.
			int respCode = -1;
			try {
				respCode = httpConn.getResponseCode();
			} catch (Throwable t) {
			}
			if (respCode == 200) {
				// Served directly, the body is read below
			} else if (respCode == 302) {
				// Follow the redirect by hand, passing on the cookie and referer
				String location = httpConn.getHeaderField("Location");
				String cookie = httpConn.getHeaderField("Set-Cookie");
				// Resolving against the current URL lets a relative Location work; only this one
				// hop is followed.
				url = new URL(url, location);
				httpConn = (HttpURLConnection) url.openConnection();

				HttpHelper.configureGet(httpConn);

				httpConn.setInstanceFollowRedirects(false);
				httpConn.setRequestProperty("Cookie", cookie);
				httpConn.addRequestProperty("Referer", imageUrl);
				httpConn.connect();
			} else {
				return null;
			}
			inputStream = httpConn.getInputStream();
			Bitmap tmpBitmap = null;
			SkippingInputStream sis = new SkippingInputStream(inputStream);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = useLowMemoryConfig ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888;
			// The image is decoded at full size first; decodeStream returns null for a body it
			// cannot read.
			bitmap = BitmapFactory.decodeStream(sis, null, opt);
			if (bitmap != null && maxwidth > 0) {
				int originWidth = bitmap.getWidth();
				int originHeight = bitmap.getHeight();
				int h;
				if (originWidth > maxwidth) {
					// Keeps the aspect ratio: an 800x600 image with maxwidth 400 gives h = 400 /
					// 800 * 600 = 300.
					h = (int) ((float) maxwidth / originWidth * originHeight);
					// OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the full-size bitmap, so
					// only the scaled copy is kept.
					tmpBitmap = ThumbnailUtils.extractThumbnail(bitmap, maxwidth, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				}
			}
			if (tmpBitmap != null) {
				bitmap = tmpBitmap;
			}

		} catch (IOException e) {
			Logger.logThrowableWithTag("ImageGetFromHttp", e);
			return null;
		} catch (IllegalStateException e) {
			Logger.logWarning("ImageGetFromHttp", "Incorrect URL: " + imageUrl);
			return null;
		} catch (Exception e) {
			Logger.logThrowableWithTag("ImageGetFromHttp", e);
			return null;
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null != httpConn) {
				httpConn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * Makes skip loop until n bytes are passed or the stream ends, instead of returning whatever
	 * one skip call gives.
	 */
	static final class SkippingInputStream extends FilterInputStream {

		public SkippingInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public final long skip(long n) throws IOException {
			long bytesSkipped = 0L;
			while (bytesSkipped < n) {
				long b = in.skip(n - bytesSkipped);
				// When the stream skips nothing, one byte is read to tell a stall from the end: a
				// byte counts as one skipped, and end of stream stops the loop with a short count.
				if (b == 0L) {
					if (read() < 0)
						break;
					b = 1L;
				}
				bytesSkipped += b;
			}
			return bytesSkipped;
		}
	}

}
