/*
 * A WebView subclass that applies the browser's stored preferences to its settings when it is
 * built, decides which touch gestures it keeps and which its enclosing views may take, and pairs
 * pausing and resuming the page with the WebView timers shared by every WebView in the process.
 * Every constructor ends in init, which calls configureSettings and then, once per process, looks
 * up optional methods by reflection into static fields that the settings and pause/resume code
 * check for null before invoking. onInterceptTouchEvent and onTouchEvent share the edge fields and
 * pass their decision to the parent and grandparent. pause and resume check the per-view paused
 * flag and the static timersPaused flag, so timers paused through one view are resumed by
 * whichever view resumes next.
 */
package com.melrilor.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melrilor.AppAttrs;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.CustomPageItem;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class CustomWebView extends WebView {

	public String pageUuid = null;

	/**
	 * Read by configureSettings: when true, geolocation, form data, app cache, database and DOM
	 * storage are all turned off. Only the boolean constructor sets it, and it does so before init
	 * runs.
	 */
	public boolean isPrivate = false;

	/**
	 * Taken from index 0 of the styleable in the XML constructor; when true, configureSettings
	 * turns JavaScript and image loading on whatever the preferences say.
	 */
	public boolean isHHView = false;

	public boolean isSecureFlag = false;
	/**
	 * Returned by the overridden getProgress instead of WebView's own value, so callers see
	 * whatever setProgress last stored; it starts at 100.
	 */
	int progress = 100;
	public boolean isIncognitoFlag = false;

	private final static String TAG = CustomWebView.class.getSimpleName();
	/**
	 * Checked with find() against getUrl() on every single-finger move; on a match, moves in the
	 * middle of the view stay with the page at any angle.
	 */
	private final static Pattern MAP_URL_PATTERN = Pattern.compile("[^//\\.]*?(map.baidu.com|m.mapbar.com|ditu.google.cn" +
												"|m.amap.com|map.sogou.com|map.qq.com|m.map.so.com)", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Text zoom percentages indexed by the BrowserFontSize preference; the default index 2 gives
	 * 100, and the same index picks from the five-entry TextSize fallback tables.
	 */
	private static final int[] TEXT_ZOOM_LEVELS = new int[] {
			50,
			75,
			100,
			150,
			200
		};
	
	/**
	 * Indexed by the BrowserUserAgentId preference; index 0 is empty because configureSettings
	 * replaces it with defaultUserAgent.
	 */
	private static final String[] USER_AGENTS = new String[] {
			"",
			"Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A403 Safari/8536.25",
			"Mozilla/5.0 (iPad; CPU OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A403 Safari/8536.25",
			"Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/536.26 (KHTML, like Gecko) Chrome/7.0.517.44 Safari/8536.25"
	};

	/**
	 * Edge flags are recomputed from the horizontal scroll values on every intercept call and on
	 * every down event in onTouchEvent.
	 */
	private boolean atLeftEdge = false;
	private boolean atRightEdge = false;
	private boolean canScrollHorizontally = false;
	private volatile CustomPageItem pageItem = null;
	/**
	 * Raw screen position of the last ACTION_DOWN; move events measure dx and dy from it to get
	 * the drag angle.
	 */
	private PointF lastTouchPoint = new PointF();
	private Context context;
	/**
	 * View-relative x of the last ACTION_DOWN, compared against touchSlop margins to spot swipes
	 * that begin at the view's edges.
	 */
	private float downX;
	/**
	 * -1 marks "not yet read"; configureSettings fills it once from ViewConfiguration and every
	 * instance then shares it.
	 */
	private static int touchSlop = -1;
	/**
	 * Built once per process: the system default agent plus " MelriLor/" and the app version code.
	 */
	public static String defaultUserAgent = null;
	private static boolean methodsLoaded = false;
	private static Method onPauseMethod = null;
	private static Method onResumeMethod = null;
	public static Method setFindIsUpMethod = null;
	public static Method notifyFindDialogDismissedMethod = null;
	private static Method setPluginsEnabledMethod = null;
	private static Method setTextZoomMethod = null;
	private static boolean timersFlag = false;
    /**
     * Static because pauseTimers and resumeTimers act on all WebViews in the process, not only on
     * this one.
     */
    private static volatile boolean timersPaused = false;
	public volatile boolean paused;

	/**
	 * Last URL passed through this class's loadUrl, returned by getLoadedUrl; sweepAds bypasses
	 * it.
	 */
	String url;
	public boolean reloaded = false;
	Bundle savedState;

	public CustomWebView (Context context) {
		// Goes through the attribute constructor with null attributes, so isHHView stays false.
		this(context, null);
	}

    public CustomWebView (Context context, boolean isPrivate) {
        super(context);
        this.isPrivate = isPrivate;
        init(context);
    }

	public CustomWebView (Context context, AttributeSet attributeSet) {
		// Uses the platform's default WebView style as the default style attribute.
		this(context, attributeSet ,android.R.attr.webViewStyle);
	}
	
	
	public CustomWebView (Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		// Attributes exist only when inflated from XML; isHHView must be set before init so
		// configureSettings sees it.
		if(attributeSet != null){
			TypedArray ta = context.obtainStyledAttributes(attributeSet, AppAttrs.Styleable.CustomWebView);
			isHHView = ta.getBoolean(0, false);
			Logger.logWithTag("CustomWebView","isHHView:" + isHHView);
			ta.recycle();
		}
		init(context);
	}

	public static boolean isTimersPaused() {
        return timersPaused;
    }
	
	
	private void init (Context context) {
		// Nested scrolling is off, leaving scroll hand-off to the
		// requestDisallowInterceptTouchEvent calls in the touch handlers.
		ViewCompat.setNestedScrollingEnabled(this, false);
		paused = false;
		this.context = context;
		configureSettings();
		// Each lookup group fails on its own: a missing method only leaves its own static null,
		// and methodsLoaded still becomes true, so lookups are never retried.
		if (!methodsLoaded) {
			try {
				onPauseMethod = WebView.class.getMethod("onPause");
				onResumeMethod = WebView.class.getMethod("onResume");
			} catch (SecurityException e) {
				Logger.logWarning(TAG, "loadMethods(): " + e.getMessage());
				onPauseMethod = null;
				onResumeMethod = null;
			} catch (NoSuchMethodException e) {
				Logger.logWarning(TAG, "loadMethods(): " + e.getMessage());
				onPauseMethod = null;
				onResumeMethod = null;
			}
			
			try {
				setFindIsUpMethod = WebView.class.getMethod("setFindIsUp", boolean.class);
				notifyFindDialogDismissedMethod = WebView.class.getMethod("notifyFindDialogDismissed");
			} catch (SecurityException e) {
				Logger.logWarning(TAG, "loadMethods(): " + e.getMessage());
				setFindIsUpMethod = null;
				notifyFindDialogDismissedMethod = null;
			} catch (NoSuchMethodException e) {
				Logger.logWarning(TAG, "loadMethods(): " + e.getMessage());
				setFindIsUpMethod = null;
				notifyFindDialogDismissedMethod = null;
			}
			
			try {
				setTextZoomMethod = WebSettings.class.getMethod("setTextZoom", int.class);
			} catch (SecurityException e) {
				Logger.logWarning(TAG, "loadMethods(): " + e.getMessage());
				setTextZoomMethod = null;
			} catch (NoSuchMethodException e) {
				Logger.logWarning(TAG, "loadMethods(): " + e.getMessage());
				setTextZoomMethod = null;
			}
			methodsLoaded = true;
		}
	}

	/**
	 * Reads its values from BrowserSession preferences. The whole body sits in one try, so any
	 * exception, such as valueOf rejecting an unknown enum name stored in a preference, is logged
	 * and skips every setting after it.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public final void configureSettings () {
		try {
			if (touchSlop < 0) {
	    		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	    	}
			
			WebSettings webSettings =this.getSettings();

			//Enable javascript
			webSettings.setJavaScriptEnabled(isHHView ? true : BrowserSession.getInstance().prefs.getBoolean("BrowserEnableJavascript", true));
			//Enable images
			webSettings.setLoadsImagesAutomatically(isHHView ? true : BrowserSession.getInstance().prefs.getBoolean("BrowserEnableImages", true));
			//Use wide viewport
			webSettings.setUseWideViewPort(BrowserSession.getInstance().prefs.getBoolean("BrowserUseWideViewPort", true));
			//Load with overview
			webSettings.setLoadWithOverviewMode(BrowserSession.getInstance().prefs.getBoolean("BrowserLoadWithOverview", true));
			//Save form data
			webSettings.setSaveFormData(BrowserSession.getInstance().prefs.getBoolean("BrowserEnableFormData", true));
			//Save passwords
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				webSettings.setSavePassword(BrowserSession.getInstance().prefs.getBoolean("BrowserEnablePasswords", true));
			}
			//Default Zoom Level
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				webSettings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(BrowserSession.getInstance().prefs.getString("DefaultZoomLevel", WebSettings.ZoomDensity.MEDIUM.toString())));
			}
			webSettings.setBuiltInZoomControls(false);
			webSettings.setSupportZoom(true);
			
			int userAgentId = BrowserSession.getInstance().prefs.getInt("BrowserUserAgentId", 0);
			webSettings.setUserAgentString(USER_AGENTS[userAgentId]);
			if(defaultUserAgent == null){
				defaultUserAgent = WebSettings.getDefaultUserAgent(context);
				defaultUserAgent += " MelriLor/"+AppUtils.getVersionCode(context);
			}
			// Id 0 selects defaultUserAgent; any other id uses the fixed string, so id 2, for
			// example, sends the iPad agent.
			webSettings.setUserAgentString(userAgentId == 0 ? defaultUserAgent : USER_AGENTS[userAgentId]);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(BrowserSession.getInstance().prefs.getBoolean("BrowserEnableCookies", true));
			// Below API 8 plugins are toggled through the reflected setPluginsEnabled; from API 8
			// on the plugin state is parsed from a preference string that defaults to ON_DEMAND.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				Boolean enablePlugins = BrowserSession.getInstance().prefs.getBoolean("BrowserEnablePluginsEclair", true);
				if (setPluginsEnabledMethod == null) {
					try {
						setPluginsEnabledMethod = WebSettings.class.getMethod("setPluginsEnabled", boolean.class);
					} catch (SecurityException e) {
						Logger.logWarning(TAG, "loadMethods(): " + e.getMessage());
						setPluginsEnabledMethod = null;
					} catch (NoSuchMethodException e) {
						Logger.logWarning(TAG, "loadMethods(): " + e.getMessage());
						setPluginsEnabledMethod = null;
					}
				}
				if (setPluginsEnabledMethod != null) {
					try {
						setPluginsEnabledMethod.invoke(webSettings, enablePlugins);
					} catch (IllegalArgumentException e) {
						Logger.logError(TAG, "doSetPluginsEnabled(): " + e.getMessage());
					} catch (IllegalAccessException e) {
						Logger.logError(TAG, "doSetPluginsEnabled(): " + e.getMessage());
					} catch (InvocationTargetException e) {
						Logger.logError(TAG, "doSetPluginsEnabled(): " + e.getMessage());
					}
				}
			} else {
				webSettings.setPluginState(WebSettings.PluginState.valueOf(BrowserSession.getInstance().prefs.getString("BrowserEnablePlugins", WebSettings.PluginState.ON_DEMAND.toString())));
			}
	
			this.setFocusableInTouchMode(true);
			this.setFocusable(true);
			this.setLongClickable(true);
			this.setScrollbarFadingEnabled(true);
			this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			this.setDrawingCacheEnabled(true);
			this.setSaveEnabled(true);
			webSettings.setAllowFileAccess(true);
			if (this.isPrivate) {
				webSettings.setGeolocationEnabled(false);
				webSettings.setSaveFormData(false);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
					webSettings.setSavePassword(false);
				}
				webSettings.setAppCacheEnabled(false);
				webSettings.setDatabaseEnabled(false);
				webSettings.setDomStorageEnabled(false);
			} else {
				webSettings.setGeolocationEnabled(true);
				// Storage is turned on here and pointed at private app directories created by
				// getDir.
				int cacheSize = 0;
				webSettings.setAppCacheEnabled(true);
				webSettings.setDatabaseEnabled(true);
				webSettings.setDomStorageEnabled(true);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
					// 5 * 1024 * 1024 = 5,242,880 bytes, applied only below API 18.
					cacheSize = 5 * 1024 * 1024;
					webSettings.setAppCacheMaxSize(cacheSize);
				}
				
				webSettings.setAppCachePath(context.getDir("appcache", 0).getAbsolutePath());
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					webSettings.setDatabasePath(context.getDir("databases", 0).getAbsolutePath());
				}
				webSettings.setGeolocationDatabasePath(context.getDir("geolocation", 0).getAbsolutePath());
			}
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			
			// The object is exposed to page scripts under the name "wbjs"; from API 17 only its
			// @JavascriptInterface methods are reachable.
			if (!MainActivity.jsInterfaceDisabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				this.addJavascriptInterface(MainActivity.webJsInterface, "wbjs");
			}
	
			// The same index picks the zoom percentage or the TextSize constant, so 0 means 50% or
			// SMALLEST and 4 means 200% or LARGEST.
			int fontSizeMode = BrowserSession.getInstance().prefs.getInt("BrowserFontSize", 2);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (setTextZoomMethod != null) {
					try {
						setTextZoomMethod.invoke(webSettings, TEXT_ZOOM_LEVELS[fontSizeMode]);
					} catch (IllegalArgumentException e) {
						Logger.logError(TAG, "doSetTextZoom(): " + e.getMessage());
					} catch (IllegalAccessException e) {
						Logger.logError(TAG, "doSetTextZoom(): " + e.getMessage());
					} catch (InvocationTargetException e) {
						Logger.logError(TAG, "doSetTextZoom(): " + e.getMessage());
					}
				} else {
					webSettings.setTextSize(new WebSettings.TextSize[] {
							WebSettings.TextSize.SMALLEST,
							WebSettings.TextSize.SMALLER,
							WebSettings.TextSize.NORMAL,
							WebSettings.TextSize.LARGER,
							WebSettings.TextSize.LARGEST
						}[fontSizeMode]);
				}
			} else {
				webSettings.setTextSize(new WebSettings.TextSize[] {
						WebSettings.TextSize.SMALLEST,
						WebSettings.TextSize.SMALLER,
						WebSettings.TextSize.NORMAL,
						WebSettings.TextSize.LARGER,
						WebSettings.TextSize.LARGEST
					}[fontSizeMode]);
			}
	
	        // On API 11 to 16 the platform registers these interfaces itself; they are removed
	        // from every instance.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
	        		&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	            this.removeJavascriptInterface("searchBoxJavaBridge_");
	            this.removeJavascriptInterface("accessibility");
	            this.removeJavascriptInterface("accessibilityTraversal");
	        }
	        
	        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
				webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}

			// Below API 16 this reaches the internal WebViewCore by reflection and registers http
			// and https as local schemes; API 16 to 18 reach the same call through the provider
			// and its native handle. Failures are only printed, so the settings already applied
			// stay.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				try {
					Field mWebViewCoreField = WebView.class.getDeclaredField("mWebViewCore");
					mWebViewCoreField.setAccessible(true);
					Object o = mWebViewCoreField.get(this);
					Method registerURLSchemeAsLocal = o.getClass().getDeclaredMethod("nativeRegisterURLSchemeAsLocal", String.class);
					registerURLSchemeAsLocal.setAccessible(true);
					registerURLSchemeAsLocal.invoke(o, "http");
					registerURLSchemeAsLocal.invoke(o, "https");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					try {
						Field mWebViewProviderField = WebView.class.getDeclaredField("mProvider");
						mWebViewProviderField.setAccessible(true);
						Object o = mWebViewProviderField.get(this);
						Field mWebViewCoreField = o.getClass().getDeclaredField("mWebViewCore");
						mWebViewCoreField.setAccessible(true);
						Object o2 = mWebViewCoreField.get(o);
						Field mNativeClassField = o.getClass().getDeclaredField("mNativeClass");
						mNativeClassField.setAccessible(true);
						Object o3 = mNativeClassField.get(o);
						Method registerURLSchemeAsLocal = o2.getClass().getDeclaredMethod("nativeRegisterURLSchemeAsLocal", int.class, String.class);
						registerURLSchemeAsLocal.setAccessible(true);
						registerURLSchemeAsLocal.invoke(o2, o3, "http");
						registerURLSchemeAsLocal.invoke(o2, o3, "https");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				/** 对于js在android> JELLY_BEAN，也就是android 4.1之后，3.0等己经有源了，设置为true可以访问file的跨域**/  
				if(!webSettings.getAllowUniversalAccessFromFileURLs()){  
					webSettings.setAllowUniversalAccessFromFileURLs(true);  
				}
			}
		} catch (Exception e) {
			Logger.logThrowableWithTag(TAG, e);
		}
    }
	
	@Override
	public void stopLoading ()
	{
		super.stopLoading();
		// Besides stopping the load, resets the progress shown by MainActivity.
		MainActivity.resetProgress();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Example: range 2000, extent 1080, offset 920 gives 920 + 1080 >= 2000, so the right edge
		// is set. When the content is no wider than the view, offset 0 sets both edges and
		// canScrollHorizontally is false.
		int scrollRange = this.computeHorizontalScrollRange();
		int scrollExtent = this.computeHorizontalScrollExtent();
		int scrollOffset = this.computeHorizontalScrollOffset();
		
		if((scrollOffset + scrollExtent) >= scrollRange) {
			atRightEdge = true;
		} else {
			atRightEdge = false;
		}
		
		if (scrollOffset == 0) {
			atLeftEdge = true;
		} else {
			atLeftEdge = false;
		}
		
		canScrollHorizontally = !atLeftEdge && !atRightEdge;

		switch (ev.getAction()) {
			// A new gesture always starts with ancestors blocked from intercepting.
			case MotionEvent.ACTION_DOWN: {
				setParentsDisallowIntercept(true);
				return super.onInterceptTouchEvent(ev);
			}
	
			case MotionEvent.ACTION_CANCEL:
			// Clears the edge state and falls through to default, which then passes false, so
			// ancestors may intercept again once the gesture ends.
			case MotionEvent.ACTION_UP: {
				atRightEdge = false;
				atLeftEdge = false;
				canScrollHorizontally = false;
			}
			default: {
				// Move events block ancestors only while the page can still scroll horizontally
				// both ways.
				setParentsDisallowIntercept(canScrollHorizontally);
				return super.onInterceptTouchEvent(ev);
			}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Blocks ancestors first; the move branch below may lift this for edge swipes or outward
		// drags at a scroll edge.
		setParentsDisallowIntercept(true);

		float dx = event.getRawX() - lastTouchPoint.x;
		float dy = event.getRawY() - lastTouchPoint.y;
		int scrollExtent = this.computeHorizontalScrollExtent();
		int scrollRange = this.computeHorizontalScrollRange();
		
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchPoint.set(event.getRawX(), event.getRawY());
			downX = event.getX();
			// fall through: also update zoom controls and edge state
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN:
		case MotionEvent.ACTION_POINTER_3_DOWN:
		{
			// Turns built-in zoom on while two or more fingers are down so pinch zoom works, and
			// off again for single-finger touches.
			if (event.getPointerCount() > 1) {
				if (!getSettings().getBuiltInZoomControls()) {
					getSettings().setBuiltInZoomControls(true);
				}
			} else {
				if (getSettings().getBuiltInZoomControls()) {
					getSettings().setBuiltInZoomControls(false);
				}
			}
			
			int scrollOffset = this.computeHorizontalScrollOffset();
			if((scrollOffset + scrollExtent) >= scrollRange) {
				atRightEdge = true;
			} else {
				atRightEdge = false;
			}
			
			if (scrollOffset == 0) {
				atLeftEdge = true;
			} else {
				atLeftEdge = false;
			}

			if (atLeftEdge || atRightEdge) {
				canScrollHorizontally = false;
				setParentsDisallowIntercept(true);
			} else {
				canScrollHorizontally = true;
			}
		} break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
		case MotionEvent.ACTION_POINTER_3_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			atLeftEdge = false;
			atRightEdge = false;
			canScrollHorizontally = false;
			setParentsDisallowIntercept(true);
		} break;
		case MotionEvent.ACTION_MOVE:
			// Multi-finger moves always stay with the page.
			if (event.getPointerCount() > 1) {
				setParentsDisallowIntercept(true);
				break;
			}
			
			String url = getUrl();
			boolean isMapUrl = !TextUtils.isEmpty(url) && MAP_URL_PATTERN.matcher(url).find();

			HitTestResult r = getHitTestResult();
			int type = r == null ? HitTestResult.UNKNOWN_TYPE : r.getType();

			// Example: touchSlop 24 and width 1080; a drag starting at x 10 or x 1070 is handed to
			// the ancestors as an edge swipe.
			if (downX < touchSlop || downX > (scrollExtent - touchSlop)) {
				setParentsDisallowIntercept(false);
			} else if (downX > touchSlop*2 && downX < scrollExtent-(touchSlop*2)
					&& (isMapUrl || (r != null && (type == HitTestResult.IMAGE_TYPE || type== HitTestResult.IMAGE_ANCHOR_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE))) ) {
				// Drag angle from horizontal in degrees: dx 30, dy 10 gives about 18, which is
				// under 40, so the page keeps it; dx 10, dy 30 gives about 71, which is released
				// unless the page is a map.
				int angle = (int) Math.abs((Math.atan2(Math.abs(dy), Math.abs(dx)) * 180 / Math.PI));
				setParentsDisallowIntercept(angle < 40 || isMapUrl);
			} else {
				// At a scroll edge, dragging outward (right at the left edge, left at the right
				// edge) hands the gesture to the ancestors; otherwise the block from the top of
				// the method stays.
				if (!canScrollHorizontally) {
					if (event.getX() > downX && atLeftEdge) {
						setParentsDisallowIntercept(false);
					} else if (event.getX() < downX && atRightEdge) {
						setParentsDisallowIntercept(false);
					}
				} else {
					setParentsDisallowIntercept(true);
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Walks two levels up, so a container and its own parent both stop intercepting, or both may
	 * intercept again.
	 */
	private void setParentsDisallowIntercept(boolean disallowIntercept) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallowIntercept);

			ViewParent parent2 = parent.getParent();
			if (parent2 != null) {
				parent2.requestDisallowInterceptTouchEvent(disallowIntercept);
			}
		}
	}
	
	@Override
    public void loadUrl(String url) {
		this.url = url;
		super.loadUrl(url);
    }
	
	/**
	 * Uses super.loadUrl so the ad-sweep URL does not replace the url field that getLoadedUrl
	 * returns.
	 */
	public final void sweepAds () {
		super.loadUrl(AppUtils.getAdSweep(context));
	}
	
	@Override
	public int getProgress () {
		return progress;
	}

	public void setProgress (int progress) {
		this.progress = progress;
	}

	public String getLoadedUrl () {
		return url;
	}

	@Override
    public void reload () {
		reloaded = false;
		super.reload();
    }

	/**
	 * Case-insensitive comparison with getUrl(); a null argument gives false.
	 */
	public final boolean isCurrentUrl (String url) {
		return url != null ? url.equalsIgnoreCase(getUrl()) : false;
	}

	public final void evaluateJs (String script, ValueCallback<String> resultCallback) {
    	// Below API 19 the script runs as a javascript: URL through loadUrl, so it is stored in
    	// the url field and resultCallback is never called; empty scripts are skipped only there.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
	    	if (!TextUtils.isEmpty(script)) {
	    		String js = script.startsWith("javascript:") ? "" : "javascript:";
	    		loadUrl(js + script);
	    	}
    	} else {
    		evaluateJavascript(script, resultCallback);
    	}
    }

	public final void pauseWebView () {
		// State is saved before pausing; paused becomes true only if onPause returns normally, so
		// a failed reflective call lets the next pause() try again.
		saveState(savedState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			onPause();
			paused = true;
		} else if (onPauseMethod != null) {
			try {
				Logger.logWarning(TAG, "doOnPause:"+this.toString());
				onPauseMethod.invoke(this);
				paused = true;
			} catch (IllegalArgumentException e) {
				Logger.logError(TAG, "doOnPause(): " + e.getMessage());
			} catch (IllegalAccessException e) {
				Logger.logError(TAG, "doOnPause(): " + e.getMessage());
			} catch (InvocationTargetException e) {
				Logger.logError(TAG, "doOnPause(): " + e.getMessage());
			}
		}
	}

	/**
	 * Synchronized with resume so the flag checks and their calls are not interleaved; because
	 * timersPaused is shared, only the first view paused triggers pauseTimers.
	 */
	public final synchronized void pause () {
		if (!paused) {
			pauseWebView();
		}
		
		if (!timersPaused) {
			pauseAllTimers();
		}
	}

	public final synchronized void resume () {
		// Focus is requested before resuming so the resumed page can take input.
		if (!hasFocus()) {
			requestFocus();
		}
		if (paused) {
			resumeWebView();
		}
		if (timersPaused) {
			resumeAllTimers();
		}
	}

	/**
	 * Mirrors pauseWebView: paused is cleared only when onResume returns normally.
	 */
	public final void resumeWebView ()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			onResume();
			paused = false;
		} else if (onResumeMethod != null) {
			try {
				onResumeMethod.invoke(this);
				paused = false;
			} catch (IllegalArgumentException e) {
				Logger.logError(TAG, "doOnResume(): " + e.getMessage());
			} catch (IllegalAccessException e) {
				Logger.logError(TAG, "doOnResume(): " + e.getMessage());
			} catch (InvocationTargetException e) {
				Logger.logError(TAG, "doOnResume(): " + e.getMessage());
			}
		}
	}

	public final synchronized void pauseAllTimers()
	{
		try {
			pauseTimers();
			// The flag is set only after pauseTimers returns without throwing.
			timersPaused = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized void resumeAllTimers()
	{
		try {
			Logger.logWarning(TAG, "resumeTimers:"+this.toString());
			resumeTimers();
			timersPaused = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the flag without calling onPause or onResume, so the next pause() or resume() acts on
	 * the stored value.
	 */
	public void setWebViewPause (boolean paused) {
		this.paused = paused;
	}
	
	public CustomPageItem getPageItem () {
		return pageItem;
	}

	/**
	 * pageItem must not be null, since its uuid is read right away into pageUuid.
	 */
	public synchronized void setPageItem (CustomPageItem pageItem) {
		this.pageItem = pageItem;
		this.pageUuid = pageItem.uuid;
	}
	
	public String getPageItemUUID () {
		// "0" stands for no page item.
		return pageItem != null ? pageItem.uuid : "0";
	}

	public int getVerticalScrollOffset () {
		return computeVerticalScrollOffset();
	}

	public int getHorizontalScrollOffset () {
		return computeHorizontalScrollOffset();
	}
	
	public final boolean isAtFirstPage () {
		// True only when scrolled fully left and the page item exists with index 0; a null item
		// gives false.
		return computeHorizontalScrollOffset() == 0 && (pageItem != null && pageItem.getPageItemIndex() == 0);
	}
}
