/*
 * Keeps in-memory pools of native ads from three ad SDKs, plus a price-sorted list of items
 * fetched through WaLaTaoApi. Each pool is refilled asynchronously, through SDK callbacks or a
 * background task. Callers pull from a pool: a random live Baidu ad, or the next item in rotation.
 * An empty or low pool triggers a reload, so early calls return null until a callback fills it.
 * Each pool has its own lock object, which guards the list and, for most pools, the one-time
 * creation of its SDK loader.
 */
package com.melrilor.util;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.ak.android.engine.nav.NativeAd;
import com.ak.android.engine.nav.NativeAdLoaderListener;
import com.ak.android.engine.navbase.NativeAdLoader;
import com.ak.android.shell.AKAD;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.production.BaiduXAdSDKContext;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrilor.model.items.WaLaTao;
import com.melrilor.ui.view.Q360LandingPageView;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class AdManager {
	private static final String TAG = AdManager.class.getSimpleName();
	private static volatile NativeAD nativeAd;
	private static final Object nativeAdLock = new Object();
	private static volatile BaiduNative baiduNative;
	private static final Object baiduAdLock = new Object();
	private static volatile NativeAdLoader akNativeAdLoader;
	private static final Object akAdLock = new Object();
	/**
	 * Replaced in place under waLaTaoLock on each successful load, and read in rotation by
	 * nextWaLaTaoItem.
	 */
	private static volatile List<WaLaTao.WaLaTaoItem> waLaTaoItems;
	private static final Object waLaTaoLock = new Object();

	public static final Random random = new Random();
	public static long lastGdtLoadTime = 0;
	public static long lastAkLoadTime = 0;
	private static long lastWaLaTaoLoadTime = 0;
	/**
	 * Page size for WaLaTaoApi.getWaLaTaoItems, which is always asked from offset 0.
	 */
	private static int itemLimit = 16;

	public static volatile List<NativeADDataRef> gdtAds = null;
	private static volatile List<NativeResponse> baiduAds = null;
	public static volatile List<NativeAd> akAds = null;
	/**
	 * Next read position in waLaTaoItems. It wraps to 0 once it reaches the list size, which
	 * covers a reload that shrank the list.
	 */
	private static volatile int currentIndex = 0;
	private static volatile WaLaTao cachedWaLaTao = null;

	private static final class Holder{
		private static final AdManager instance = new AdManager();
	}

	private AdManager(){
	}

	public static AdManager getInstance(){
		return AdManager.Holder.instance;
	}

	/**
	 * Prints any Throwable from AKAD setup instead of propagating it to the caller.
	 */
	public static void init(Context context){
		try{
			AKAD.initSdk(context , false , false);
			AKAD.setLandingPageView(context , Q360LandingPageView.create());
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	@WorkerThread
	public final NativeResponse getBaiduAd(Context context){
		if(context == null) return null;
		if(baiduAds == null || baiduAds.size() <= 0){
			loadBaiduAds(context);
			return null;
		}
		int size = baiduAds.size();
		int index = size - 1;
		synchronized (baiduAdLock){
			// Walks backwards so removing index i does not shift the entries still to be checked.
			for(int i=index;i>=0;i--){
				NativeResponse nativeResponse = baiduAds.get(i);
				if(!nativeResponse.isAdAvailable(context)){
					baiduAds.remove(i);
				}
			}
		}
		if(baiduAds.size() <= 3){
			loadBaiduAds(context);
		}
		if(baiduAds.size() > 0){
			size = baiduAds.size();
			return baiduAds.get(random.nextInt(size));
		}else{
			return null;
		}
	}

	/**
	 * Hands out items one at a time in price order, cycling back to the first after the last. An
	 * empty list starts a load and returns null. More than 30 seconds since the last successful
	 * load starts a refresh while still serving the current list.
	 */
	public final WaLaTao.WaLaTaoItem nextWaLaTaoItem(){
		if(waLaTaoItems == null || waLaTaoItems.size() <= 0){
			loadWaLaTao();
			return null;
		}else{
			long now = System.currentTimeMillis();
			if(now - lastWaLaTaoLoadTime > 30 * 1000){
				loadWaLaTao();
			}
			synchronized (waLaTaoLock){
				int size = waLaTaoItems.size();
				// A load that returned no items leaves the list empty.
				if(size <= 0){
					return null;
				}
				if(currentIndex >= size){
					currentIndex = 0;
				}
				return waLaTaoItems.get(currentIndex++);
			}
		}
	}

	@WorkerThread
	public final void loadGdtAds(Context context){
		synchronized (nativeAdLock){
			if(context != null && nativeAd == null){
				nativeAd = new NativeAD(context, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", new NativeAD.NativeAdListener() {

					@Override
					public void onADLoaded(final List<NativeADDataRef> adList) {
						// A null or empty result keeps the previous ads. A non-empty one replaces
						// them and stamps lastGdtLoadTime.
						if(adList != null && adList.size() > 0){
							synchronized (nativeAdLock){
								if(gdtAds == null){
									gdtAds = new ArrayList<NativeADDataRef>();
								}else{
									gdtAds.clear();
								}
								gdtAds.addAll(adList);
								lastGdtLoadTime = System.currentTimeMillis();
							}

						}
					}



					@Override
					public void onNoAD(int errorCode) {
					}



					@Override
					public void onADStatusChanged(NativeADDataRef adData) {
					}



					@Override
					public void onADError(NativeADDataRef nad, int error) {
						String err = String.format("GDT onADError %d", error);
					}



				});
				nativeAd.setBrowserType(BrowserType.Inner);
			}
			if(nativeAd != null){
				nativeAd.loadAD(10);
			}
			return;
		}
	}

	@WorkerThread
	private void loadBaiduAds(Context context1){
		BaiduNative.BaiduNativeNetworkListener listener = new BaiduNative.BaiduNativeNetworkListener(){
			@Override
			public void onNativeFail(NativeErrorCode errorCode) {
				String error  = "Baidu onNativeFail reason:" + errorCode.name();
			}

			@Override
			public void onNativeLoad(List<NativeResponse> responses) {
				if(responses != null && responses.size() > 0){
					synchronized (baiduAdLock){
						if(baiduAds == null){
							baiduAds = new ArrayList<NativeResponse>();
						}
						baiduAds.addAll(responses);
					}
				}
			}

		};
		synchronized (baiduAdLock){
			if(context1 != null && baiduNative == null){
				baiduNative = new BaiduNative(context1, "YOUR_BAIDU_AD_PLACE_ID", listener);
			}
			if(baiduNative != null){
				RequestParameters parameters = new RequestParameters.Builder()
						.downloadAppConfirmPolicy(1).build();
				baiduNative.makeRequest(parameters);
			}

		}

	}

	/**
	 * Builds the loader once, then asks for 10 ads. A non-empty result replaces akAds under
	 * akAdLock.
	 */
	public final void loadAkAds(Context context){
		if(context != null && akNativeAdLoader == null){
			akNativeAdLoader = AKAD.getNativeAdLoader(context, "YOUR_AK_AD_SPACE_ID", new NativeAdLoaderListener() {
				@Override
				public void onAdLoadSuccess(ArrayList<NativeAd> adList) {
					if(adList != null && adList.size() > 0){
						synchronized (akAdLock){
							if(akAds == null){
								akAds = new ArrayList<NativeAd>();
							} else {
								akAds.clear();
							}
							akAds.addAll(adList);
							lastAkLoadTime = System.currentTimeMillis();
						}
					}
				}

				@Override
				public void onAdLoadFailed(int i, String s) {

				}
			});

		}
		if(akNativeAdLoader != null){
			akNativeAdLoader.loadAds(10);
		}
	}

	/**
	 * Runs as a submitted task. It fetches the first itemLimit items, sorts them by ascending
	 * price, and swaps them into waLaTaoItems under the lock. Categories are fetched only while
	 * none are cached. Any exception, such as a parse error or a null result, is printed and
	 * leaves the previous items and load time in place.
	 */
	private void loadWaLaTao(){
		AppUtils.submitTask(new Runnable() {
			@Override
			public void run() {
				try{
					String qResult = WaLaTaoApi.getWaLaTaoItems(0, itemLimit);
					Type type = new TypeToken<WaLaTao>(){}.getType();
					final WaLaTao walaTao = new Gson().fromJson(qResult, type);
					Collections.sort(walaTao.datalist, new Comparator() {
						@Override
						public int compare(Object obj1, Object obj2) {
							WaLaTao.WaLaTaoItem item1 = (WaLaTao.WaLaTaoItem) obj1;
							WaLaTao.WaLaTaoItem item2 = (WaLaTao.WaLaTaoItem) obj2;
							// Compares prices as floats, so 9.9 sorts before 10.
							return Float.valueOf(item1.price).compareTo(Float.valueOf(item2.price));
						}
					});
					synchronized (waLaTaoLock){
						if(waLaTaoItems == null){
							waLaTaoItems = new ArrayList<WaLaTao.WaLaTaoItem>();
						} else {
							waLaTaoItems.clear();
						}
						waLaTaoItems.addAll(walaTao.datalist);
						lastWaLaTaoLoadTime = System.currentTimeMillis();
					}
					if(cachedWaLaTao == null){
						cachedWaLaTao = WaLaTaoApi.getWaLaTaoCategories();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	public static WaLaTao getCachedWaLaTao(){
		return cachedWaLaTao;
	}


	public static void exitSdk(){
		try{
			// Failures while shutting down the SDK context are only printed.
			BaiduXAdSDKContext.exit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
