/*
 * Resolves an item's share URL and hands the result to VideoSDK.getShareInterface() as a Bundle.
 * share throttles calls and checks the network on the caller's thread. It then resolves
 * info.shareUrl through UrlLoader on a new thread. The callback packs the resolved url with the
 * item's text fields.
 */
package com.qihoo360.videosdk.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.data.UrlLoader;
import com.qihoo360.videosdk.request.SceneRequest;
import com.qihoo360.videosdk.utils.LogUtils;
import com.qihoo360.videosdk.util.NetworkUtil;

public class ShareUtil {

	private static final Boolean DEBUG = VideoSDK.isDebug();

	/**
	 * Returns the part before the first |, so "title|site" gives "title". Null, empty or pipe-free
	 * input is returned unchanged.
	 */
	public static String stripAfterPipe(String str) {
		try {
			if (!TextUtils.isEmpty(str) && str.contains("|")) {
				str = str.substring(0, str.indexOf("|"));
			}
		} catch (Throwable e) {
		}
		return str;
	}

	/**
	 * Static, so it is shared by every caller in the process. It holds the time of the last
	 * accepted share.
	 */
	private static long lastShareTime;
	public static void share(final Context context, final ShareInfo info, final String to) {
		if (DEBUG) {
			LogUtils.log("ShareNewsUtil", "share data : " + info.toJson());
		}

		// Ignore repeated share requests within 3 seconds
		long curTime = System.currentTimeMillis();
		// Math.abs also rejects a call when the clock moved back by less than 3 s.
		if (Math.abs(curTime - lastShareTime) < 3000) {
			return;
		}
		// The time is recorded before the network check, so a call refused for lack of network
		// still blocks retries for 3 s.
		lastShareTime = curTime;

		if (!NetworkUtil.isNetworkAvailable(context)) {
			try {
				Toast.makeText(context, context.getResources().getString(R.string.newssdk_webview_share_network_error), Toast.LENGTH_SHORT).show();
			} catch (Throwable e) {
			}
		} else {
			Runnable shareTask = new Runnable(){
				@Override
				public void run() {
					try{
						UrlLoader.loadUrl(context, info.shareUrl, new UrlLoader.UrlListener() {
							@Override
							public void onUrlLoaded(
									SceneRequest request,
									UrlLoader.UrlInfo urlInfo) {
								// A null urlInfo ends the share without any message. Otherwise the
								// resolved url, not info.shareUrl, is sent as KEY_SHARE_URL, and
								// the given target is passed through as KEY_SHARE_TO.
								if (urlInfo != null) {
									try {
										final String url = urlInfo.url;
										final Bundle extras = new Bundle();
										extras.putString("KEY_SHARE_TITLE", info.title);
										extras.putString("KEY_SHARE_URL", url);
										extras.putString("KEY_SHARE_DESCRIPTION", info.content);
										extras.putString("KEY_SHARE_BIGIMAGEURL", info.firstImageUrl);
										extras.putString("KEY_SHARE_FROM", info.from);
										extras.putString("KEY_SHARE_TO", to);
										try {
											VideoSDK.getShareInterface().doShare(context, extras);
										} catch (Throwable e) {
											e.printStackTrace();
										}
									} catch (Throwable e) {
										e.printStackTrace();
									}
								}
							}
						});
					}catch (Throwable e) {
						e.printStackTrace();
					}
				}
			};
			new Thread(shareTask).start();
		}
	}
}
