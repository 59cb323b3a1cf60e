/*
 * Holds the SDK's configuration and device data in static fields that init fills from a Bundle and
 * the Context and that static getters read back. init first copies each bundle key that is
 * present, then gathers package, device, screen and carrier data, then starts the image loader,
 * the receivers and the template, channel, theme and background components. Host callbacks for
 * sharing, activity start, preferences, favourites, theme and background changes are installed
 * through setters at any time. uninit unregisters the receivers and releases the components but
 * leaves the fields as they are.
 */
package com.qihoo360.videosdk;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import com.qihoo360.videosdk.control.DetailPageReceiver;
import com.qihoo360.videosdk.control.NewsShowReceiver;
import com.qihoo360.videosdk.control.NotifyFlags;
import com.qihoo360.videosdk.control.channel.ChannelManager;
import com.qihoo360.videosdk.control.display.BackgroundConfigLoader;
import com.qihoo360.videosdk.control.display.ThemeManager;
import com.qihoo360.videosdk.control.policy.TemplateManager;
import com.qihoo360.videosdk.control.share.ShareResultBroadcast;
import com.qihoo360.videosdk.export.BackgroundChangeMonitor;
import com.qihoo360.videosdk.export.FavouriteInterface;
import com.qihoo360.videosdk.export.InViewNewsControl;
import com.qihoo360.videosdk.export.PrefInterface;
import com.qihoo360.videosdk.export.ShareInterface;
import com.qihoo360.videosdk.export.StartActivityInterface;
import com.qihoo360.videosdk.export.ThemeChangeMonitor;
import com.qihoo360.videosdk.utils.AppVersionHelper;
import com.qihoo360.videosdk.utils.CarrierHelper;
import com.qihoo360.videosdk.util.DeviceIdUtil;
import com.qihoo360.videosdk.utils.DeviceInfoHelper;
import com.qihoo360.videosdk.image.loader.ImageLoaderHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK入口类
 * 保存一些提供sdk使用的数据
 */
public class VideoSDK {

	public static final String BROADCAST_PERMESSION_POSTFIX = ".permission.NEWS_SDK_BROADCAST";

	/**
	 * These are the bundle keys that init reads; a key missing from the bundle leaves its field
	 * unchanged.
	 */
	public static final String KEY_SIGN = "KEY_SIGN";
	public static final String KEY_MARKET = "KEY_MARKET";
	public static final String KEY_PRODUCT = "KEY_PRODUCT";

	public static final String KEY_IS_DEBUG = "KEY_IS_DEBUG";
	public static final String KEY_IS_TEST_ENV = "KEY_IS_TEST_ENV";

	public static final String KEY_APPINFO_SCENE = "KEY_APPINFO_SCENE";
	public static final String KEY_APPINFO_SUBSCENE = "KEY_APPINFO_SUBSCENE";
	public static final String KEY_VIDEOINFO_SCENE = "KEY_VIDEOINFO_SCENE";
	public static final String KEY_VIDEOINFO_SUBSCENE = "KEY_VIDEOINFO_SUBSCENE";

	public static final String KEY_IS_SUPPORT_SHARE_V1 = "KEY_IS_SUPPORT_SHARE_V1";
	public static final String KEY_IS_SUPPORT_SHARE_V2 = "KEY_IS_SUPPORT_SHARE_V2";
	public static final String KEY_IS_SUPPORT_SHARE_TYPE = "KEY_IS_SUPPORT_SHARE_TYPE";
	public static final String KEY_IS_SUPPORT_STARTACTIVITY = "KEY_IS_SUPPORT_STARTACTIVITY";
	public static final String KEY_IS_SUPPORT_CUSTOM_PREF = "KEY_IS_SUPPORT_CUSTOM_PREF";
	public static final String KEY_IS_SUPPORT_FAVOURITE = "KEY_IS_SUPPORT_FAVOURITE";
	public static final String KEY_IS_SUPPORT_FOCUS = "KEY_IS_SUPPORT_FOCUS";
	public static final String KEY_IS_SUPPORT_AUTOORIENTATION = "KEY_IS_SUPPORT_AUTOORIENTATION";

	/**
	 * Each flag sits four bits above the previous one, so flags can be OR-ed without overlap:
	 * SHARE_TO_WECHAT | SHARE_TO_QQ is 16 + 256 = 272, and 272 & SHARE_TO_QQ is nonzero.
	 */
	public static final int SHARE_TO_TIMELINE = 1 << 0;
	public final static int SHARE_TO_WECHAT = 1 << 4;
	public final static int SHARE_TO_QQ = 1 << 8;
	public final static int SHARE_TO_QZONE = 1 << 12;
	public final static int SHARE_TO_WEIBO = 1 << 16;
	public final static int SHARE_TO_WHATSAPP = 1 << 20;

	/**
	 * The default channel list as JSON: a channel_list array of thirteen entries, each with a
	 * name, a numeric id, and status, red_dot and seq as strings.
	 */
	public static final String DEFAULT_TAB_TEXT = "{\"channel_list\":[{\"name\":\"推荐\",\"id\":0,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"1\"},{\"name\":\"搞笑\",\"id\":2,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"2\"},{\"name\":\"社会\",\"id\":3,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"3\"},{\"name\":\"娱乐\",\"id\":1,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"4\"},{\"name\":\"影视\",\"id\":8,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"5\"},{\"name\":\"科技\",\"id\":7,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"7\"},{\"name\":\"体育\",\"id\":10,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"8\"},{\"name\":\"军事\",\"id\":14,\"status\":\"1\",\"red_dot\":\"1\",\"seq\":\"9\"},{\"name\":\"汽车\",\"id\":12,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"10\"},{\"name\":\"游戏\",\"id\":11,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"11\"},{\"name\":\"音乐\",\"id\":13,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"12\"},{\"name\":\"荷尔蒙\",\"id\":4,\"status\":\"1\",\"red_dot\":\"1\",\"seq\":\"13\"},{\"name\":\"萌萌哒\",\"id\":9,\"status\":\"1\",\"red_dot\":\"1\",\"seq\":\"14\"}]}";

	/**
	 * The context given to the last init call, kept as passed; it is null until init runs.
	 */
	private static Context context;

	//===公共信息===
	private static String sign;
	private static String market;
	private static String product;

	//===是否调试===
	private static boolean debug;
	//===是否测试环境===
	private static boolean testEnv;

	//===页面场景值===
	private static int appInfoPageScene;
	private static int appInfoPageSubscene;
	private static int videoInfoPageScene;
	private static int videoInfoPageSubscene;

	//===支持分享的方式===
	private static boolean supportShareV1;
	private static boolean supportShareV2;
	private static int supportShareType;
	private static boolean supportStartActivity;
	private static boolean supportCustomPref;
	private static boolean supportFavourite;
	private static boolean supportFocus;
	private static boolean supportAutoOrientation;

	//===MV接口===
	private static String pkgName;
	/**
	 * Device fields are filled by init from the context and system properties; each stays at its
	 * Java default until init runs or while its lookup keeps failing.
	 */
	private static String mid;
	private static String imei;
	private static String imsi;
	private static String combo;
	private static String version;
	private static String os;
	private static String osVersion;
	private static long installedTime;
	private static int screenWidth;
	private static int screenHeight;
	private static float screenDensity;
	private static int carrier;
	private static String maker;
	private static String model;
	private static String brand;
	private static String userAgent;

	//===分享接口===
	private static ShareInterface shareInterface;
	//===开启页面接口===
	private static StartActivityInterface startActivityInterface;
	//===自定义偏好接口===
	private static PrefInterface prefInterface;
	//===收藏接口===
	private static FavouriteInterface favouriteInterface;
	//===换肤监听===
	private static ThemeChangeMonitor themeChangeMonitor;
	//===换背景监听===
	private static BackgroundChangeMonitor backgroundChangeMonitor;
	//===插件信息===
	private static final HashMap<String, Integer> pluginInfos = new HashMap<>();

	/**
	 * Each plain getter returns the value last stored by init or a setter, or the Java default
	 * (null, 0, false) before either runs.
	 */
	public static int getAppInfoPageScene() {
		return appInfoPageScene;
	}

	public static int getAppInfoPageSubscene() {
		return appInfoPageSubscene;
	}

	public static BackgroundChangeMonitor getBackgroundChangeMonitor() {
		return backgroundChangeMonitor;
	}

	public static String getBrand() {
		return brand;
	}

	public static int getCarrier() {
		return carrier;
	}

	public static String getCombo() {
		return combo;
	}

	public static Context getContext() {
		return context;
	}

	public static FavouriteInterface getFavouriteInterface() {
		return favouriteInterface;
	}

	public static String getImei() {
		return imei;
	}

	public static String getImsi() {
		return imsi;
	}

	/**
	 * Holds the time of the last init call in epoch milliseconds; no package data is read for it.
	 */
	public static long getInstalledTime() {
		return installedTime;
	}

	/**
	 * maker, model, brand and userAgent hold Base64 text, not the raw device strings.
	 */
	public static String getMaker() {
		return maker;
	}

	public static String getMarket() {
		return market;
	}

	public static String getMid() {
		return mid;
	}

	public static String getModel() {
		return model;
	}

	/**
	 * A constant, independent of init.
	 */
	public static String getNewsSdkVersion() {
		return "1.0.0";
	}

	public static String getOs() {
		return os;
	}

	public static String getOsv() {
		return osVersion;
	}

	public static String getPkgName() {
		return pkgName;
	}

	/**
	 * Returns the live map, not a copy, so changes the caller makes alter the plugin versions the
	 * SDK holds.
	 */
	public static Map<String, Integer> getPluginInfos() {
		return pluginInfos;
	}

	public static PrefInterface getPrefInterface() {
		return prefInterface;
	}

	public static String getProduct() {
		return product;
	}

	public static float getScreenDensity() {
		return screenDensity;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}



	public static ShareInterface getShareInterface() {
		return shareInterface;
	}

	public static String getSign() {
		return sign;
	}

	public static StartActivityInterface getStartActivityInterface() {
		return startActivityInterface;
	}

	public static int getSupportShareType() {
		return supportShareType;
	}

	public static ThemeChangeMonitor getThemeChangeMonitor() {
		return themeChangeMonitor;
	}

	public static String getUserAgent() {
		return userAgent;
	}

	public static String getVersion() {
		return version;
	}

	public static int getVideoInfoPageScene() {
		return videoInfoPageScene;
	}

	public static int getVideoInfoPageSubscene() {
		return videoInfoPageSubscene;
	}

	/**
	 * Both arguments must be non-null, since bundle.containsKey and context.getPackageName are
	 * called unchecked. A second init overwrites the device fields but keeps the earlier bundle
	 * values for keys that the new bundle lacks.
	 */
	public static void init(Context context, Bundle bundle) {
		VideoSDK.context = context;
		// The guards matter most for boolean and int keys: without them, a missing key would reset
		// the field to false or 0 through the Bundle getters' defaults.
		if (bundle.containsKey(KEY_SIGN)) {
			sign = bundle.getString(KEY_SIGN);
		}
		if (bundle.containsKey(KEY_MARKET)) {
			market = bundle.getString(KEY_MARKET);
		}
		if (bundle.containsKey(KEY_PRODUCT)) {
			product = bundle.getString(KEY_PRODUCT);
		}
		if (bundle.containsKey(KEY_IS_DEBUG)) {
			debug = bundle.getBoolean(KEY_IS_DEBUG);
		}
		if (bundle.containsKey(KEY_IS_TEST_ENV)) {
			testEnv = bundle.getBoolean(KEY_IS_TEST_ENV);
		}
		if (bundle.containsKey(KEY_APPINFO_SCENE)) {
			appInfoPageScene = bundle.getInt(KEY_APPINFO_SCENE);
		}
		if (bundle.containsKey(KEY_APPINFO_SUBSCENE)) {
			appInfoPageSubscene = bundle.getInt(KEY_APPINFO_SUBSCENE);
		}
		if (bundle.containsKey(KEY_VIDEOINFO_SCENE)) {
			videoInfoPageScene = bundle.getInt(KEY_VIDEOINFO_SCENE);
		}
		if (bundle.containsKey(KEY_VIDEOINFO_SUBSCENE)) {
			videoInfoPageSubscene = bundle.getInt(KEY_VIDEOINFO_SUBSCENE);
		}
		if (bundle.containsKey(KEY_IS_SUPPORT_SHARE_V1)) {
			supportShareV1 = bundle.getBoolean(KEY_IS_SUPPORT_SHARE_V1);
		}
		if (bundle.containsKey(KEY_IS_SUPPORT_SHARE_V2)) {
			supportShareV2 = bundle.getBoolean(KEY_IS_SUPPORT_SHARE_V2);
		}
		if (bundle.containsKey(KEY_IS_SUPPORT_SHARE_TYPE)) {
			supportShareType = bundle.getInt(KEY_IS_SUPPORT_SHARE_TYPE);
		}
		if (bundle.containsKey(KEY_IS_SUPPORT_STARTACTIVITY)) {
			supportStartActivity = bundle.getBoolean(KEY_IS_SUPPORT_STARTACTIVITY);
		}
		if (bundle.containsKey(KEY_IS_SUPPORT_CUSTOM_PREF)) {
			supportCustomPref = bundle.getBoolean(KEY_IS_SUPPORT_CUSTOM_PREF);
		}
		if (bundle.containsKey(KEY_IS_SUPPORT_FAVOURITE)) {
			supportFavourite = bundle.getBoolean(KEY_IS_SUPPORT_FAVOURITE);
		}
		if (bundle.containsKey(KEY_IS_SUPPORT_FOCUS)) {
			supportFocus = bundle.getBoolean(KEY_IS_SUPPORT_FOCUS);
		}
		if (bundle.containsKey(KEY_IS_SUPPORT_AUTOORIENTATION)) {
			supportAutoOrientation = bundle.getBoolean(KEY_IS_SUPPORT_AUTOORIENTATION);
		}

		pkgName = context.getPackageName();
		mid = DeviceIdUtil.getMid(context);
		try {
			// The IMEI and IMSI lookups may throw; any Throwable is swallowed and the field keeps
			// its earlier value, which is null on a first init.
			imei = DeviceInfoHelper.getImei(context);
		} catch (Throwable e) {
		}
		try {
			imsi = DeviceInfoHelper.getImsi(context);
		} catch (Throwable e) {
		}
		// combo and os are fixed strings and do not depend on the device.
		combo = "commercial";
		version = AppVersionHelper.getAppVersion(context);
		os = "android";
		// Build.VERSION.RELEASE is the user-visible version string such as "9", not the numeric
		// API level.
		osVersion = android.os.Build.VERSION.RELEASE;
		// Set on every init, so it records when init last ran.
		installedTime = System.currentTimeMillis();
		screenWidth = DeviceInfoHelper.getScreenWidth(context);
		screenHeight = DeviceInfoHelper.getScreenHeight(context);
		screenDensity = DeviceInfoHelper.getScreenDensity(context);
		try {
			// The carrier comes from the imsi just read, or from the earlier value if that lookup
			// failed. Only Exception is caught here, so an Error from CarrierHelper leaves init
			// early.
			carrier = CarrierHelper.getCarrier(context, imsi);
		} catch (Exception e) {
		}
		try {
			// Example: a manufacturer string "abc" becomes "YWJj". NO_WRAP keeps the output on one
			// line, and getBytes uses the platform default charset.
			maker = String.valueOf(Base64.encodeToString(Build.MANUFACTURER.getBytes(), Base64.NO_WRAP));
		} catch (Exception e) {

		}
		try {
			model = String.valueOf(Base64.encodeToString(Build.MODEL.getBytes(), Base64.NO_WRAP));
		} catch (Exception e) {

		}
		try {
			brand = String.valueOf(Base64.encodeToString(Build.BRAND.getBytes(), Base64.NO_WRAP));
		} catch (Exception e) {

		}
		try {
			// System.getProperty may return null for http.agent; the NullPointerException is
			// caught and userAgent keeps its earlier value.
			userAgent = String.valueOf(Base64.encodeToString(System.getProperty("http.agent").getBytes(), Base64.NO_WRAP));
		} catch (Exception e) {

		}

		//图片加载
		ImageLoaderHelper.initialize(context);
		//分享回调广播接收器初始化
		ShareResultBroadcast.registerReceiver(context);
		//详情页广播接收器初始化
		DetailPageReceiver.register(context);
		//模板管理器初始化
		TemplateManager.init(context);
		//load本地保存的channel数据
		ChannelManager.refresh();
		//主题管理器初始化
		ThemeManager.init();
		//load本地背景配置数据
		BackgroundConfigLoader.loadBackgroundConfigs();
		//相关通知标识复位
		NotifyFlags.reset();
		//news显示广播接收器初始化
		NewsShowReceiver.register(context);
		//NewsView初始化
		InViewNewsControl.init(context);

	}

	public static boolean isDebug() {
		return debug;
	}

	public static boolean isSupportAutoOrientation() {
		return supportAutoOrientation;
	}

	public static boolean isSupportCustomPref() {
		return supportCustomPref;
	}

	public static boolean isSupportFavourite() {
		return supportFavourite;
	}

	public static boolean isSupportFocus() {
		return supportFocus;
	}

	/**
	 * Always false; no field or bundle key controls it.
	 */
	public static boolean isSupportLogin() {
		return false;
	}

	/**
	 * True when either share flag is set, e.g. V1 false and V2 true gives true; supportShareType
	 * is not consulted.
	 */
	public static boolean isSupportShareAny() {
		return isSupportShareV1() || isSupportShareV2();
	}

	public static boolean isSupportShareV1() {
		return supportShareV1;
	}

	public static boolean isSupportShareV2() {
		return supportShareV2;
	}

	public static boolean isSupportStartActivity() {
		return supportStartActivity;
	}

	public static boolean isTestEnv() {
		return testEnv;
	}

	/**
	 * Each callback setter replaces the stored reference outright; passing null clears it and the
	 * previous object is simply dropped.
	 */
	public static void setBackgroundChangeMonitor(BackgroundChangeMonitor backgroundChangeMonitor) {
		VideoSDK.backgroundChangeMonitor = backgroundChangeMonitor;
	}

	public static void setFavouriteInterface(FavouriteInterface favouriteInterface) {
		VideoSDK.favouriteInterface = favouriteInterface;
	}

	/**
	 * Forwards its arguments unchanged and in the same order to TemplateManager.putName.
	 */
	public static void setLocalMvAdspaceId(int pageCode, int sceneCode, int subSceneCode, String mvName, String mvAdspaceId) {
		TemplateManager.putName(pageCode, sceneCode, subSceneCode, mvName, mvAdspaceId);
	}

	/**
	 * Forwards to TemplateManager.putTemplate; the localPolicy array is passed by reference.
	 */
	public static void setLocalPolicy(int pageCode, int sceneCode, int subSceneCode, String pluginName, int[] localPolicy) {
		TemplateManager.putTemplate(pageCode, sceneCode, subSceneCode, pluginName, localPolicy);
	}

	/**
	 * A second call for the same plugin replaces its earlier version, because HashMap.put
	 * overwrites an existing key.
	 */
	public static void setPluginVersion(String plugin, int version) {
		pluginInfos.put(plugin, version);
	}

	public static void setPrefInterface(PrefInterface prefInterface) {
		VideoSDK.prefInterface = prefInterface;
	}

	public static void setShareInterface(ShareInterface si) {
		shareInterface = si;
	}

	public static void setStartActivityInterface(StartActivityInterface startActivityInterface) {
		VideoSDK.startActivityInterface = startActivityInterface;
	}

	/**
	 * These setters overwrite the share settings that init read from the bundle, and a later init
	 * whose bundle holds the key overwrites them again.
	 */
	public static void setSupportShareType(int supportShareType) {
		VideoSDK.supportShareType = supportShareType;
	}

	public static void setSupportShareV1(boolean supportShareV1) {
		VideoSDK.supportShareV1 = supportShareV1;
	}

	public static void setSupportShareV2(boolean supportShareV2) {
		VideoSDK.supportShareV2 = supportShareV2;
	}

	public static void setThemeChangeMonitor(ThemeChangeMonitor themeChangeMonitor) {
		VideoSDK.themeChangeMonitor = themeChangeMonitor;
	}

	/**
	 * No static field is reset here, so getters and the plugin map keep their values after uninit
	 * until init runs again.
	 */
	public static void uninit(Context context) {
		ShareResultBroadcast.unregisterReceiver(context);
		DetailPageReceiver.unregister(context);
		TemplateManager.setup(context);
		ThemeManager.uninit();
		BackgroundConfigLoader.release();
		NotifyFlags.clearAll();
		NewsShowReceiver.unregister(context);
		InViewNewsControl.uninit(context);
	}

}
