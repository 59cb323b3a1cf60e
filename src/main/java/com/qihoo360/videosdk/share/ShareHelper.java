/*
 * Routes a ShareInfo item to one of seven share targets, each identified by an integer code from 0
 * to 6 that is passed by the public shareTo* wrappers. Before calling share, most wrappers check
 * that the target app's package is installed and show a toast if it is not. share then limits
 * calls to one per three seconds, needs network access, and appends a "to" query tag to video
 * items. It resolves a short link on a background thread and builds per-type titles and text
 * before handing them to VideoSDK's share interface or an SMS intent. The helpers at the end copy,
 * open or browse data.url directly.
 */
package com.qihoo360.videosdk.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.data.UrlLoader;
import com.qihoo360.videosdk.request.SceneRequest;
import com.qihoo360.videosdk.utils.AppUtils;
import com.qihoo360.videosdk.utils.LogUtils;
import com.qihoo360.videosdk.util.NetworkUtil;

/**
 * 分享助手类
 */
public class ShareHelper {
	/**
	 * Read once when the class loads, so changes to the SDK debug flag after that point do not
	 * turn the debug logging in this class on or off.
	 */
	private static final Boolean DEBUG_ENABLED = VideoSDK.isDebug();
	private static final String TAG = ShareHelper.class.getSimpleName();
	// 上次分享时间（毫秒）
	private static long lastShareTime = 0;

	/**
	 * 分享到微信朋友圈，微信未安装时提示并返回false
	 */
	public static boolean shareToWechatMoments(final Context context,
											   final ShareInfo data) {
		// A true result only means the install check passed and the item was handed to share;
		// share can still drop it because of the three-second limit or a missing network.
		boolean res = false;

		if (ShareHelper.isWeixinInstalled(context)) {
			res = true;

			// Code 0 selects the timeline branch, both when tagging video URLs and in the dispatch
			// switch inside share.
			ShareHelper.share(context, data, 0);
		} else {
			// On the failure path share is never called, so lastShareTime is left unchanged and an
			// immediate retry is not throttled.
			Toast.makeText(context, "尚未安装微信，请先安装微信",
					Toast.LENGTH_SHORT).show();
			res = false;
		}

		return res;
	}

	/**
	 * 分享到微信朋友，微信未安装时提示并返回false
	 */
	public static boolean shareToWechatFriend(final Context context,
	                                          final ShareInfo data) {
		boolean res = false;

		if (ShareHelper.isWeixinInstalled(context)) {
			res = true;

			// Code 1 is the one-to-one chat branch, which uses doShareToWechat with a separate
			// title and description.
			ShareHelper.share(context, data, 1);
		} else {
			Toast.makeText(context, "尚未安装微信，请先安装微信",
					Toast.LENGTH_SHORT).show();
			res = false;
		}

		return res;
	}

	/**
	 * 分享到QQ，QQ未安装时提示并返回false
	 */
	public static boolean shareToQq(final Context context,
	                                final ShareInfo data) {
		boolean res = false;

		if (ShareHelper.isQqInstalled(context)) {
			res = true;

			// Code 2 dispatches to doShareToQQ with an image, a title and a fourth text argument.
			ShareHelper.share(context, data, 2);
		} else {
			Toast.makeText(context, "尚未安装QQ，请先安装QQ",
					Toast.LENGTH_SHORT).show();
			res = false;
		}

		return res;
	}

	/**
	 * 分享到QQ空间，QQ和QQ空间都未安装时提示并返回false
	 */
	public static boolean shareToQzone(final Context context,
	                                   final ShareInfo data) {
		boolean res = false;

		// Either package being installed is enough; only when both checks fail does the call
		// return false.
		if (ShareHelper.isQzoneInstalled(context)
				|| ShareHelper.isQqInstalled(context)) {
			res = true;

			ShareHelper.share(context, data, 3);
		} else {
			Toast.makeText(context, "尚未安装QQ空间，请先安装QQ空间",
					Toast.LENGTH_SHORT).show();
			res = false;
		}

		return res;
	}

	/**
	 * 分享到微博，不检测是否安装，始终返回true
	 */
	public static boolean shareToWeibo(final Context context,
	                                   final ShareInfo data) {
		// No install check is made, so the result is true even if share drops the call or no app
		// can handle it.
		ShareHelper.share(context, data, 4);

		return true;
	}

	/**
	 * 分享到WhatsApp，WhatsApp未安装时提示并返回false
	 */
	public static boolean shareToWhatsapp(final Context context,
	                                      final ShareInfo data) {
		boolean res = false;

		if (ShareHelper.isWhatsappInstalled(context)) {
			res = true;

			// Code 6 puts the short URL and the text in separate arguments, unlike code 5 (SMS),
			// where they are joined into one string.
			ShareHelper.share(context, data, 6);
		} else {
			Toast.makeText(context, "尚未安装WhatsApp，请先安装WhatsApp",
					Toast.LENGTH_SHORT).show();
			res = false;
		}

		return res;
	}

	/**
	 * 分享到短信
	 */
	public static void shareToSms(final Context context, final ShareInfo data) {
		// Code 5 ends in sendSms, which starts the system SMS composer instead of calling the SDK
		// share interface.
		ShareHelper.share(context, data, 5);
	}

	// 3秒内只处理一次分享；取得短链接后在后台线程中按目标和类型分发
	public static void share(final Context context, final ShareInfo data,
	                          final int shareTo) {
		// A null argument returns quietly: no toast, no log, and the throttle timestamp is not
		// touched.
		if (data == null || context == null) {
			return;
		}

		final long curShareTime = System.currentTimeMillis();

		// Example: a share at 10000 ms proceeds; one at 12500 ms gives a difference of 2500, below
		// 3000, so it is dropped and lastShareTime stays 10000; one at 13100 ms gives 3100 and
		// proceeds. Math.abs also drops calls when the clock has moved back by less than three
		// seconds.
		if (Math.abs(curShareTime - lastShareTime) < 3000) {
			return;
		} else {
			// The timestamp is stored before the network check, so a call that is rejected for
			// lack of network still starts a new three-second window.
			lastShareTime = curShareTime;
		}

		// The toast is built inside try because looking up the string resource or showing the
		// toast can throw. Any failure is only logged, and the method returns in either case.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			try {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.newssdk_webview_share_network_error),
						Toast.LENGTH_SHORT).show();
			} catch (Throwable e) {
				LogUtils.error(TAG);
			}
			return;
		}

		if (DEBUG_ENABLED) {
			// toJson is only called when debug logging is enabled, so release builds skip
			// serializing the item.
			LogUtils.debug(TAG, "share data: " + data.toJson());
		}

		// Only the exact type "v_sj" counts as video. For video items data.shareUrl is changed in
		// place on the caller's object before the short link is requested.
		final boolean isVideoType = isVideoType(data);

		if (isVideoType) {
			// The separator depends on whether a query string already exists: a URL without '?'
			// gets "?to=...", and one that already has a query gets "&to=...".
			if (!data.shareUrl.contains("?")) {
				data.shareUrl += "?";
			} else {
				data.shareUrl += "&";
			}
			// Codes 4 and 6, and any code outside 0 to 6, all receive the same "other" tag; each
			// of the other codes gets its own tag.
			switch (shareTo) {
				case 0:
					data.shareUrl += "to=wxpyq";
					break;
				case 1:
					data.shareUrl += "to=wxhy";
					break;
				case 2:
					data.shareUrl += "to=qqhy";
					break;
				case 3:
					data.shareUrl += "to=qqkj";
					break;
				case 4:
					data.shareUrl += "to=other";
					break;
				case 5:
					data.shareUrl += "to=duanxin";
					break;
				case 6:
					data.shareUrl += "to=other";
					break;
				default:
					data.shareUrl += "to=other";
			}
		}

		// The link lookup and the dispatch run on a new plain thread, so share returns to its
		// caller before any share screen opens.
		Runnable runnable = new Runnable() {
			@Override
			public final void run() {
				try {
					// The URL passed here already carries the "to" tag for video items. The shared
					// link is urlInfo.url from the listener, not data.shareUrl itself.
					UrlLoader.loadUrl(context, data.shareUrl,
							new UrlLoader.UrlListener() {
								@Override
								public void onUrlLoaded(final SceneRequest req,
														final UrlLoader.UrlInfo urlInfo) {
									// When the loader reports no UrlInfo, nothing is shared and
									// the user gets no message.
									if (urlInfo != null) {
										try {
											final String shortUrl;

											shortUrl = urlInfo.url;

											// Prints every type check, the resolved short URL and
											// the item, which shows which branch of the switch
											// below will be taken.
											if (DEBUG_ENABLED) {
												LogUtils.debug(TAG,
														"************************* share content ****************************");
												LogUtils.debug(TAG,
														"share to                : " + shareTo);
												LogUtils.debug(TAG, "news type : video       : "
														+ ShareHelper.isVideoType(data));
												LogUtils.debug(TAG, "news type : duanzi      : "
														+ ShareHelper.isJoke(data));
												LogUtils.debug(TAG, "news type : meinv       : "
														+ ShareHelper.isBeauty(data));
												LogUtils.debug(TAG, "news type : qutu        : "
														+ ShareHelper.isFunpic(data));
												LogUtils.debug(TAG, "news type : zhuanmaye   : "
														+ ShareHelper.hasType(data));
												LogUtils.debug(TAG, "news type : zhuanti     : "
														+ ShareHelper.isTopic(data));
												LogUtils.debug(TAG, "news type : zhongmeihao : "
														+ ShareHelper.isMediahome(data));

												LogUtils.debug(TAG, "news type : feizhuanmaye: "
														+ (!ShareHelper.isJoke(data)
														&& !ShareHelper.isBeauty(data)
														&& !ShareHelper.isFunpic(data) && !ShareHelper
														.hasType(data)));
												LogUtils.debug(TAG, "short url               : " + shortUrl);
												LogUtils.debug(TAG, "share data              : " + data.toJson());
												LogUtils.debug(TAG, "************************* share content ****************************");
											}

											// Type checks are exact string matches, so at most one
											// of joke, funpic, beauty, topic or mediahome can
											// match. hasType then catches any other non-empty
											// type, including "v_sj": a video item with category
											// "A" and title "B" shares as "【A】B" where a category
											// prefix is used. An item with an empty type falls
											// through to the final else.
											switch (shareTo) {
												case 0:
													if (ShareHelper.isJoke(data)) {
														// For jokes the text comes from data.content, not
														// the title, and the default icon stands in when the
														// item has no first image.
														if (TextUtils.isEmpty(data.firstImageUrl)) {
															VideoSDK.getShareInterface().doShareToTimeline(context, shortUrl,
																	"http://cdn.example/share_icon.png", data.content);
														} else {
															VideoSDK.getShareInterface().doShareToTimeline(context, shortUrl,
																	data.firstImageUrl, data.content);
														}

													} else if (ShareHelper.isFunpic(data)) {
														// An empty title is replaced by a fixed text; the
														// image is used as is, even if it is empty.
														if (TextUtils.isEmpty(data.title)) {
															VideoSDK.getShareInterface().doShareToTimeline(context, shortUrl,
																	data.firstImageUrl, "有新槽点，小伙伴们速来围观！");
														} else {
															VideoSDK.getShareInterface().doShareToTimeline(context, shortUrl,
																	data.firstImageUrl, data.title);
														}

													} else if (ShareHelper.isBeauty(data)) {
														if (TextUtils.isEmpty(data.title)) {
															VideoSDK.getShareInterface().doShareToTimeline(context, shortUrl,
																	data.firstImageUrl, "美女福利速来围观");
														} else {
															VideoSDK.getShareInterface().doShareToTimeline(context, shortUrl,
																	data.firstImageUrl, data.title);
														}

													} else if (ShareHelper.isTopic(data)) {
														VideoSDK.getShareInterface().doShareToTimeline(context, shortUrl, data.firstImageUrl,
																data.title);

													} else if (ShareHelper.isMediahome(data)) {
														VideoSDK.getShareInterface().doShareToTimeline(context, shortUrl, data.firstImageUrl,
																data.title);

													} else if (ShareHelper.hasType(data)) {
														VideoSDK.getShareInterface().doShareToTimeline(context, shortUrl, data.firstImageUrl,
																data.title);

													} else {
														// With no type, the default icon is always used
														// instead of the item's image.
														VideoSDK.getShareInterface().doShareToTimeline(context, shortUrl,
																"http://cdn.example/share_icon.png", data.title);

													}
													break;
												case 1:
													// In this branch the joke, funpic and beauty cases
													// pass a fixed title and put the item text in the
													// description; the beauty and funpic titles get a
													// bracketed prefix.
													if (ShareHelper.isJoke(data)) {
														if (TextUtils.isEmpty(data.firstImageUrl)) {
															VideoSDK.getShareInterface().doShareToWechat(context, shortUrl,
																	"http://cdn.example/share_icon.png", "今日爆点",
																	data.content);
														} else {
															VideoSDK.getShareInterface().doShareToWechat(context, shortUrl,
																	data.firstImageUrl, "今日爆点", data.content);
														}

													} else if (ShareHelper.isFunpic(data)) {
														if (TextUtils.isEmpty(data.title)) {
															VideoSDK.getShareInterface().doShareToWechat(context, shortUrl,
																	data.firstImageUrl, "今日爆点", "【趣图】有新槽点，小伙伴们速来围观！");
														} else {
															VideoSDK.getShareInterface().doShareToWechat(context, shortUrl,
																	data.firstImageUrl, "今日爆点", "【趣图】" + data.title);
														}

													} else if (ShareHelper.isBeauty(data)) {
														if (TextUtils.isEmpty(data.title)) {
															VideoSDK.getShareInterface().doShareToWechat(context, shortUrl,
																	data.firstImageUrl, "今日爆点", "美女福利速来围观！");
														} else {
															VideoSDK.getShareInterface().doShareToWechat(context, shortUrl,
																	data.firstImageUrl, "今日爆点", "【美女】" + data.title);
														}

													} else if (ShareHelper.isMediahome(data)) {
														VideoSDK.getShareInterface().doShareToWechat(context, shortUrl,
																data.firstImageUrl, data.title, data.content);
													} else if (ShareHelper.isTopic(data)) {
														VideoSDK.getShareInterface().doShareToWechat(context, shortUrl,
																data.firstImageUrl, data.title, data.content);
													} else if (ShareHelper.hasType(data)) {
														// The category goes in full-width brackets before
														// the title, for example category "A" and title "B"
														// give "【A】B"; an empty category leaves the title
														// unchanged.
														if (TextUtils.isEmpty(data.category)) {
															VideoSDK.getShareInterface().doShareToWechat(context, shortUrl,
																	data.firstImageUrl, data.title, data.content);
														} else {
															VideoSDK.getShareInterface().doShareToWechat(context, shortUrl,
																	data.firstImageUrl, "【" + data.category + "】" + data.title, data.content);
														}
													} else {
														// Untyped items use the default icon and an empty
														// description.
														VideoSDK.getShareInterface().doShareToWechat(context, shortUrl,
																"http://cdn.example/share_icon.png", data.title, "");

													}
													break;
												case 2:
													if (ShareHelper.isJoke(data)) {
														if (TextUtils.isEmpty(data.firstImageUrl)) {
															VideoSDK.getShareInterface().doShareToQQ(context, shortUrl,
																	"http://cdn.example/share_icon.png", "今日爆点",
																	data.content);
														} else {
															VideoSDK.getShareInterface().doShareToQQ(context, shortUrl, data.firstImageUrl, "今日爆点",
																	data.content);
														}

													} else if (ShareHelper.isFunpic(data)) {
														if (TextUtils.isEmpty(data.title)) {
															// For funpic items the fourth argument is
															// data.shareUrl, the longer and possibly tagged URL,
															// and not the short link.
															VideoSDK.getShareInterface().doShareToQQ(context, shortUrl, data.firstImageUrl,
																	"有新槽点，小伙伴们速来围观！", data.shareUrl);
														} else {
															VideoSDK.getShareInterface().doShareToQQ(context, shortUrl, data.firstImageUrl, data.title,
																	data.shareUrl);
														}
													} else if (ShareHelper.isBeauty(data)) {
														if (TextUtils.isEmpty(data.title)) {
															// When a beauty item has no title, the short URL is
															// appended directly to the fixed title text and the
															// description is left empty.
															VideoSDK.getShareInterface().doShareToQQ(context, shortUrl, data.firstImageUrl,
																	"美女福利速来围观" + shortUrl, "");
														} else {
															VideoSDK.getShareInterface().doShareToQQ(context, shortUrl, data.firstImageUrl,
																	data.title, "");
														}
													} else if (ShareHelper.isMediahome(data)) {
														VideoSDK.getShareInterface().doShareToQQ(context, shortUrl, data.firstImageUrl, data.title,
																data.content);
													} else if (ShareHelper.isTopic(data)) {
														VideoSDK.getShareInterface().doShareToQQ(context, shortUrl, data.firstImageUrl, data.title,
																data.content);
													} else if (ShareHelper.hasType(data)) {
														if (TextUtils.isEmpty(data.category)) {
															VideoSDK.getShareInterface().doShareToQQ(context, shortUrl, data.firstImageUrl,
																	data.title, data.content);
														} else {
															VideoSDK.getShareInterface().doShareToQQ(context, shortUrl, data.firstImageUrl,
																	"【" + data.category + "】" + data.title, data.content);
														}
													} else {
														VideoSDK.getShareInterface().doShareToQQ(context, shortUrl,
																"http://cdn.example/share_icon.png", data.title, "");
													}
													break;
												case 3:
													// The Qzone branch passes the same arguments as the
													// QQ branch, branch for branch; only the interface
													// method differs.
													if (ShareHelper.isJoke(data)) {
														if (TextUtils.isEmpty(data.firstImageUrl)) {
															VideoSDK.getShareInterface().doShareToQZone(context, shortUrl,
																	"http://cdn.example/share_icon.png", "今日爆点",
																	data.content);
														} else {
															VideoSDK.getShareInterface().doShareToQZone(context, shortUrl, data.firstImageUrl,
																	"今日爆点", data.content);
														}

													} else if (ShareHelper.isFunpic(data)) {
														if (TextUtils.isEmpty(data.title)) {
															VideoSDK.getShareInterface().doShareToQZone(context, shortUrl, data.firstImageUrl,
																	"有新槽点，小伙伴们速来围观！", data.shareUrl);
														} else {
															VideoSDK.getShareInterface().doShareToQZone(context, shortUrl, data.firstImageUrl,
																	data.title, data.shareUrl);
														}
													} else if (ShareHelper.isBeauty(data)) {
														if (TextUtils.isEmpty(data.title)) {
															VideoSDK.getShareInterface().doShareToQZone(context, shortUrl, data.firstImageUrl,
																	"美女福利速来围观" + shortUrl, "");
														} else {
															VideoSDK.getShareInterface().doShareToQZone(context, shortUrl, data.firstImageUrl,
																	data.title, "");
														}
													} else if (ShareHelper.isMediahome(data)) {
														VideoSDK.getShareInterface().doShareToQZone(context, shortUrl, data.firstImageUrl,
																data.title, data.content);
													} else if (ShareHelper.isTopic(data)) {
														VideoSDK.getShareInterface().doShareToQZone(context, shortUrl, data.firstImageUrl,
																data.title, data.content);
													} else if (ShareHelper.hasType(data)) {
														if (TextUtils.isEmpty(data.category)) {
															VideoSDK.getShareInterface().doShareToQZone(context, shortUrl, data.firstImageUrl,
																	data.title, data.content);
														} else {
															VideoSDK.getShareInterface().doShareToQZone(context, shortUrl, data.firstImageUrl,
																	"【" + data.category + "】" + data.title, data.content);
														}
													} else {
														VideoSDK.getShareInterface().doShareToQZone(context, shortUrl,
																"http://cdn.example/share_icon.png", data.title, "");
													}
													break;
												case 4:
													if (ShareHelper.isJoke(data)) {
														// Weibo takes one image and one text. The short URL
														// is joined to the text with no separator, and an
														// empty image string is passed for joke, mediahome,
														// topic, typed and untyped items.
														VideoSDK.getShareInterface().doShareToWeibo(context, "",
																data.content + shortUrl);
													} else if (ShareHelper.isFunpic(data)) {
														if (TextUtils.isEmpty(data.title)) {
															VideoSDK.getShareInterface().doShareToWeibo(context,data.firstImageUrl,
																	"有新槽点，小伙伴们速来围观！" + shortUrl);
														} else {
															VideoSDK.getShareInterface().doShareToWeibo(context,data.firstImageUrl,
																	data.title + shortUrl);
														}
													} else if (ShareHelper.isBeauty(data)) {
														VideoSDK.getShareInterface().doShareToWeibo(context,data.firstImageUrl,
																"美女福利，小伙伴们速来围观！" + shortUrl);
													} else if (ShareHelper.isMediahome(data)) {
														// Mediahome text is built as title, a full-width
														// colon, content, then the URL, for example "T：C"
														// followed directly by the short URL.
														VideoSDK.getShareInterface().doShareToWeibo(context,"", data.title
																+ "：" + data.content + shortUrl);
													} else if (ShareHelper.isTopic(data)) {
														VideoSDK.getShareInterface().doShareToWeibo(context,"",
																data.title + shortUrl);
													} else if (ShareHelper.hasType(data)) {
														if (TextUtils.isEmpty(data.category)) {
															VideoSDK.getShareInterface().doShareToWeibo(context,"",
																	data.title + shortUrl);
														} else {
															VideoSDK.getShareInterface().doShareToWeibo(context,"",
																	"【" + data.category + "】" + data.title + shortUrl);
														}
													} else {
														VideoSDK.getShareInterface().doShareToWeibo(context,"",
																data.title + shortUrl);
													}
													break;
												case 5:
													if (ShareHelper.isJoke(data)) {
														// The whole SMS body is one string that ends with
														// the short URL; the funpic and beauty bodies ignore
														// the item's own title and content.
														ShareHelper.sendSms(context, data.content + shortUrl);
													} else if (ShareHelper.isFunpic(data)) {
														ShareHelper.sendSms(context,
																"分享一个#新槽点#：点击查看图片" + shortUrl);
													} else if (ShareHelper.isBeauty(data)) {
														ShareHelper.sendSms(context,
																"分享一个#美女福利#：点击查看图片" + shortUrl);
													} else if (ShareHelper.isMediahome(data)) {
														ShareHelper.sendSms(context, data.title + "："
																+ data.content + shortUrl);
													} else if (ShareHelper.isTopic(data)) {
														ShareHelper.sendSms(context, data.title + shortUrl);
													} else if (ShareHelper.hasType(data)) {
														if (!TextUtils.isEmpty(data.category)) {
															ShareHelper.sendSms(context, "【" + data.category + "】"
																	+ data.title + shortUrl);
														} else {
															ShareHelper.sendSms(context, data.title + shortUrl);
														}
													} else {
														ShareHelper.sendSms(context, data.title + shortUrl);
													}
													break;
												case 6:
													if (ShareHelper.isJoke(data)) {
														// The short URL is passed separately, so the text
														// here never contains it; typed items still get the
														// category prefix.
														VideoSDK.getShareInterface().doShareToWhatsapp(context,shortUrl,
																data.content);
													} else if (ShareHelper.isFunpic(data)) {
														VideoSDK.getShareInterface().doShareToWhatsapp(context,shortUrl,
																"分享一个#新槽点#：点击查看图片");
													} else if (ShareHelper.isBeauty(data)) {
														VideoSDK.getShareInterface().doShareToWhatsapp(context,shortUrl,
																"美女福利，小伙伴们速来围观！");
													} else if (ShareHelper.isMediahome(data)) {
														VideoSDK.getShareInterface().doShareToWhatsapp(context,shortUrl,data.title + "："
																+ data.content);
													} else if (ShareHelper.isTopic(data)) {
														VideoSDK.getShareInterface().doShareToWhatsapp(context,shortUrl,data.title);
													} else if (ShareHelper.hasType(data)) {
														if (TextUtils.isEmpty(data.category)) {
															VideoSDK.getShareInterface().doShareToWhatsapp(context,shortUrl,data.title);
														} else {
															VideoSDK.getShareInterface().doShareToWhatsapp(context,shortUrl,"【" + data.category
																	+ "】" + data.title);
														}
													} else {
														VideoSDK.getShareInterface().doShareToWhatsapp(context,shortUrl,data.title);
													}
													break;
												default:
													// Codes outside 0 to 6 reach this point after the
													// link lookup but share nothing, and no error is
													// shown.
													break;
											}
										} catch (Throwable e) {
											// Only the tag is logged; the caught exception is not
											// passed to the logger.
											LogUtils.error(TAG);
										}
									}
								}
							});

				} catch (Throwable e) {
					LogUtils.error(TAG);
				}
			}
		};

		// Each accepted call starts its own thread; the three-second check above is what keeps
		// rapid taps from starting several.
		new Thread(runnable).start();

	}

	// 是否已安装微信
	public static boolean isWeixinInstalled(final Context context) {
		// Each install check asks AppUtils about one fixed package name, so an app installed under
		// another package name is reported as missing.
		return AppUtils.isAppInstalled(context, "com.tencent.mm");
	}

	// 是否已安装QQ
	public static boolean isQqInstalled(final Context context) {
		return AppUtils.isAppInstalled(context,
				"com.tencent.mobileqq");
	}

	// 是否已安装whatsApp
	public static boolean isWhatsappInstalled(final Context context) {
		return AppUtils.isAppInstalled(context,
				"com.whatsapp");
	}

	// 是否已安装QQ空间
	public static boolean isQzoneInstalled(final Context context) {
		// shareToQzone also accepts the QQ package, so this check alone does not decide whether
		// that share goes ahead.
		return AppUtils.isAppInstalled(context,
				"com.qzone");
	}

	// 发送短信
	public static void sendSms(final Context context, final String content) {
		if (DEBUG_ENABLED) {
			LogUtils.debug(TAG,
					"sendToMessage" + content);
		}

		try {
			// "smsto:" with no number opens the composer without a recipient, so the user picks
			// one; the text travels in the "sms_body" extra.
			Uri uri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", content);
			// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
			// starting an activity from such a context without it throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Throwable e) {
			// In release builds a failure to start the composer, for example when no SMS app
			// exists, is dropped without any log.
			if (DEBUG_ENABLED) {
				LogUtils.error(TAG);
			}
		}
	}

	// 是否带有类型
	private static boolean hasType(final ShareInfo shareData) {
		// True for any non-empty type, including the specific types tested separately, which is
		// why share checks it only after them.
		boolean bool = false;

		if (shareData != null && !TextUtils.isEmpty(shareData.type)) {
			bool = true;
		}

		return bool;
	}

	// 是否为视频类型
	private static boolean isVideoType(final ShareInfo shareData) {
		// Case-sensitive exact match: "V_SJ" or " v_sj" would not count as video, and those items
		// would get no "to" tag.
		boolean bool = false;

		if (shareData != null && !TextUtils.isEmpty(shareData.type)) {
			bool = shareData.type.equals("v_sj");
		}

		return bool;
	}

	// 是否为段子类型
	private static boolean isJoke(final ShareInfo shareData) {
		boolean bool = false;

		if (shareData != null && !TextUtils.isEmpty(shareData.type)) {
			bool = shareData.type.equals("joke");
		}

		return bool;
	}

	// 是否为美女类型
	private static boolean isBeauty(final ShareInfo shareData) {
		boolean bool = false;

		if (shareData != null && !TextUtils.isEmpty(shareData.type)) {
			bool = shareData.type.equals("beauty");
		}

		return bool;
	}

	// 是否为趣图类型
	private static boolean isFunpic(final ShareInfo shareData) {
		boolean bool = false;

		if (shareData != null && !TextUtils.isEmpty(shareData.type)) {
			bool = shareData.type.equals("funpic");
		}

		return bool;
	}

	// 是否为专题类型
	private static boolean isTopic(final ShareInfo shareData) {
		boolean bool = false;

		if (shareData != null && !TextUtils.isEmpty(shareData.type)) {
			bool = shareData.type.equals("topic");
		}

		return bool;
	}

	// 是否为自媒体主页类型
	private static boolean isMediahome(final ShareInfo shareData) {
		boolean bool = false;

		if (shareData != null && !TextUtils.isEmpty(shareData.type)) {
			bool = shareData.type.equals("mediahome");
		}

		return bool;
	}

	/**
	 * Opens the URI with an ACTION_VIEW intent in a new task. Any failure, such as an unparseable
	 * URI or no matching app, is ignored without a message or log.
	 */
	public static void openUri(final Context context, final String uri) {
		try {
			final Intent intent = new Intent();

			intent.setAction("android.intent.action.VIEW");

			intent.setData(Uri.parse(uri));

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);
		} catch (Throwable e) {
		}
	}

	// 复制网址
	public static void copyLink(final Context context, final ShareInfo data) {
		// Unlike share, this method and openInBrowser have no null guard or three-second limit,
		// and with debug on, data.toJson runs before the try block.
		if (DEBUG_ENABLED) {
			LogUtils.debug(TAG, "copyLink"
					+ data.toJson());
		}

		// 将网址拷贝到剪贴板
		try {
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// data.url is copied, not shareUrl, so the video "to" tag never appears in the copied
			// link; the clip label is null.
			cmb.setPrimaryClip(ClipData.newPlainText(null, data.url));

			// The success toast only shows if the clipboard service was found and the copy did not
			// throw; otherwise nothing is shown.
			Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
		} catch (Throwable e) {
		}
	}

	// 使用浏览器打开
	public static void openInBrowser(final Context context, final ShareInfo data) {
		if (DEBUG_ENABLED) {
			LogUtils.debug(TAG, "openInBrowser"
					+ data.toJson());
		}

		// Goes through openUri, so a missing browser or a bad data.url fails silently.
		openUri(context, data.url);
	}
}
