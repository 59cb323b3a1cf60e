/*
 * Static launchers used by Navigator. Each first offers the request to the host's
 * StartActivityInterface when VideoSDK.isSupportStartActivity() is true and an interface is set.
 * Only if that step is skipped or returns false does it fall back, either opening the URL through
 * ShareHelper or starting an explicit Intent to the class inside VideoSDK.getPkgName(). Every
 * method returns true whether or not anything started.
 */
package com.qihoo360.videosdk.view.navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.export.StartActivityInterface;
import com.qihoo360.videosdk.share.ShareHelper;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.view.news.UrlPlaceholderUtil;

public class ActivityLauncher {

	/**
	 * 开始浏览器页面
	 */
	static boolean startWebActivity(Context context, String url, Bundle extras) {
		Bundle notifyExtras = new Bundle();
		if (!TextUtils.isEmpty(url)) {
			notifyExtras.putString("extra_key_initial_url", url);
		}
		if (extras != null) {
			notifyExtras.putAll(extras);
		}

		boolean started = false;
		if (VideoSDK.isSupportStartActivity()) {
			StartActivityInterface interfaceListener = VideoSDK.getStartActivityInterface();
			if (interfaceListener != null) {
				// The host receives the URL after UrlPlaceholderUtil.fillPlaceholders, with no
				// extras.
				started = interfaceListener.startWebViewActivity(
						context,
						VideoSDK.getPkgName(),
						UrlPlaceholderUtil.fillPlaceholders(url),
						null);
			}
		}
		if (!started) {
			ShareHelper.openUri(context, url);
		}
		return true;
	}

	/**
	 * 按类名启动页面，接口未处理时使用Intent.startActivity方式
	 */
	static boolean startActivityByName(Context context, String className, Bundle extras) {
		boolean started = false;
		if (VideoSDK.isSupportStartActivity()) {
			StartActivityInterface interfaceListener = VideoSDK.getStartActivityInterface();
			if (interfaceListener != null) {
				started = interfaceListener.startActivity(
						context,
						VideoSDK.getPkgName(),
						className,
						extras);
			}
		}
		if (!started) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(VideoSDK.getPkgName(),
					className));
			// The caller's bundle is passed through unchanged on both paths.
			intent.putExtras(extras);
			context.startActivity(intent);
		}

		return true;
	}


	/**
	 * 携带模板启动页面
	 */
	static boolean startPageActivity(Context context, String className,
			BaseTemplate template, Bundle extras) {
		Bundle notifyExtras = new Bundle();
		// template must be non-null; it is sent as its JSON string under this key.
		notifyExtras.putString("extra_key_initial_template", template.toJsonString());
		if (extras != null) {
            // The caller's extras are added after the template entry, so a caller's value under
            // the same key replaces it.
            notifyExtras.putAll(extras);
		}

		boolean started = false;
		if (VideoSDK.isSupportStartActivity()) {
			StartActivityInterface interfaceListener = VideoSDK.getStartActivityInterface();
			if (interfaceListener != null) {
				// Unlike startActivityByName, this passes the merged bundle, not the raw extras,
				// to both the host and the Intent.
				started = interfaceListener.startActivity(
						context,
						VideoSDK.getPkgName(),
						className,
						notifyExtras);
			}
		}
		if (!started) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(VideoSDK.getPkgName(),
					className));
			intent.putExtras(notifyExtras);
			context.startActivity(intent);
		}
		return true;
	}

	/**
	 * 开始搜索页面
	 */
	static boolean startSearchActivity(Context context, Bundle extras) {

		Bundle notifyExtras = new Bundle();
		if (extras != null) {
			// Copying into a fresh Bundle means a null extras still gives the Intent a non-null
			// bundle.
			notifyExtras.putAll(extras);
		}

		boolean started = false;
		if (VideoSDK.isSupportStartActivity()) {
			StartActivityInterface interfaceListener = VideoSDK.getStartActivityInterface();
			if (interfaceListener != null) {
				started = interfaceListener.startActivity(
						context,
						VideoSDK.getPkgName(),
						"com.qihoo.haosou.msosdk.SearchActivity",
						notifyExtras);
			}
		}
		if (!started) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(VideoSDK
					.getPkgName(), "com.qihoo.haosou.msosdk.SearchActivity"));
			intent.putExtras(notifyExtras);
			context.startActivity(intent);
		}
		return true;
	}
}
