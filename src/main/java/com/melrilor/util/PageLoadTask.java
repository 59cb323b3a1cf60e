/*
 * Fetches one page on the calling thread. When usePost is true it posts a form through
 * HttpHelper.postForm; otherwise it does a GET through StringFetcher.fetchString. The text is
 * cached under the URL in the fetcher's soft-reference cache and then posted to the callback on
 * the main thread.
 */
package com.melrilor.util;

import java.lang.ref.SoftReference;
import java.util.Map;

public final class PageLoadTask implements Runnable {
	final StringFetcher fetcher;
	final Boolean usePost;
	final String url;
	final Map params;
	final StringFetcher.StringCallback callback;

	public PageLoadTask(StringFetcher fetcher,final Boolean usePost, final String url, final Map params,
			final StringFetcher.StringCallback callback) {
		this.fetcher = fetcher;
		this.usePost = usePost;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public final void run() {
        try {
        	String html = "";
        	// usePost is a Boolean, so a null value throws NullPointerException on unboxing.
        	if(usePost){
        		Logger.logWarning(fetcher.logTag, "url:" + url);
        		html = HttpHelper.postForm(url, params);
        	} else {
            	html = fetcher.fetchString(url);
        	}
        	
        	Logger.logWithTag(fetcher.logTag, html);
        	// put the result in cache
        	fetcher.cache.put(url, new SoftReference<String>(html));
            final String result = html;
            // post a runnable to the handler to run in the ui/main thread
            fetcher.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                	callback.onResult(result);
                }
            });
        } catch (Exception e) {
            // Any exception is rethrown wrapped, and the callback is not called.
            throw new RuntimeException(e);
        }
	}
}
