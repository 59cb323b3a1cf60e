/*
 * Holds the state that PageLoadTask uses: a main-thread Handler, a URL-keyed soft-reference cache
 * of page text, and a pool of three threads. It also performs blocking GET requests whose bodies
 * are decoded as UTF-8.
 */
package com.melrilor.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StringFetcher {
	static final String logTag = StringFetcher.class.getSimpleName();

	final Handler mainHandler = new Handler(Looper.getMainLooper());

	public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();

	public ExecutorService executor = Executors.newFixedThreadPool(3); // 最多并发3个线程

	public interface StringCallback {
		void onResult(String result);
	}

	public static String fetchString(final String path) throws IOException {

		HttpURLConnection conn = HttpHelper.openConnection2(path);
		conn.setRequestMethod("GET");
		String html = null;

		// Only status 200 reads the body; any other status returns null.
		if (conn.getResponseCode() == 200) {
			InputStream inStream = conn.getInputStream();
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buf)) != -1) {
				outStream.write(buf, 0, len);
			}
			inStream.close();

			// The whole body is buffered before decoding, so a multi-byte UTF-8 character split
			// across two 1 KB reads still decodes intact.
			byte[] data = outStream.toByteArray();
			html = new String(data, "UTF-8");
		}
		return html;
	}
}
