package com.melrilor.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.huohou.animation.FloatAnimator;
import com.iflytek.cloud.TextUnderstander;
import com.melrilor.HHApp;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.adapter.PopwinShortcutAdapter;
import com.melrilor.model.adapter.TabListAdapter;
import com.melrilor.model.adapter.UrlSuggestAdapter;
import com.melrilor.model.items.CardData;
import com.melrilor.model.items.CardInfo;
import com.melrilor.model.items.CustomPageItem;
import com.melrilor.model.items.CustomTabItem;
import com.melrilor.model.items.LogoInfo;
import com.melrilor.model.items.MobInfo;
import com.melrilor.model.items.PluginItem;
import com.melrilor.model.items.UserInfoItem;
import com.melrilor.model.items.VoiceBadItem;
import com.melrilor.model.items.VoiceItem;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.model.items.VoiceQuestionAnswerItem;
import com.melrilor.model.items.WallPaperItem;
import com.melrilor.model.VoiceDatabaseManager;
import com.melrilor.providers.BrowserProvider;
import com.melrilor.service.BackgroundService;
import com.melrilor.ui.activities.preferences.PreferencesActivity;
import com.melrilor.ui.components.CustomDialog;
import com.melrilor.ui.components.CustomTabsLayoutManager;
import com.melrilor.ui.components.CustomTabsView;
import com.melrilor.ui.components.CustomUrlNavView;
import com.melrilor.ui.components.CustomWebView;
import com.melrilor.ui.components.JsBridge;
import com.melrilor.ui.components.MenuPopupWindow;
import com.melrilor.ui.components.NewWindowPopup;
import com.melrilor.ui.components.NewsViewPager;
import com.melrilor.ui.components.PageView;
import com.melrilor.ui.components.PagingRecyclerView;
import com.melrilor.ui.components.VoiceInput;
import com.melrilor.ui.view.DownloadDialog;
import com.melrilor.ui.view.NewsFragment;
import com.melrilor.ui.view.VoiceNew;
import com.melrilor.model.adapter.FragmentTabAdapter;
import com.melrilor.util.AppUtils;
import com.melrilor.util.BrowserConstants;
import com.melrilor.util.ClipboardUtils;
import com.melrilor.util.ConvertUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.HttpHelper;
import com.melrilor.util.KeyboardListener;
import com.melrilor.util.KeyboardWatcher;
import com.melrilor.util.Logger;
import com.melrilor.util.PageLoadTask;
import com.melrilor.util.StringFetcher;
import com.melrilor.util.ViewUtils;
import com.qihoo360.videosdk.view.impl.ContainerNews9;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.tordarel.siteparser.TordarelSiteParser;
import cn.tordarel.siteparser.VideoResult;

/**
 * The browser's main screen: the address bar, the tabs and their pages, the home page with its
 * shortcuts and news, the toolbars, the voice assistant and the main menu. Its handlers are the
 * MainActivity$N classes, created where a view gets its listener, a runnable is posted or a task
 * is started.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final String logTag = "MainActivity";
    public static final String TAG = logTag;

    // Messages handled by uiHandler.
    static final int MSG_UPDATE_TOOLBAR = 0;
    static final int MSG_HIDE_TOOLBARS = 3;
    static final int MSG_SHOW_TOOLBARS = 4;
    static final int MSG_APPLY_ZOOM = 5;
    static final int MSG_APPLY_NIGHT = 6;
    static final int MSG_UPDATE_TABS_NUM = 7;
    static final int MSG_UPDATE_NAV = 8;
    static final int MSG_REFRESH_PAGE = 13;
    static final int MSG_CHECK_PUSH = 20;
    static final int MSG_DEFAULT_BROWSER = 21;

    // Main menu pages and their items, in the order of R.array.main_menu_*.
    static final int MENU_PAGE_COMMON = 0;
    static final int MENU_PAGE_SETTINGS = 1;
    static final int MENU_PAGE_TOOLS = 2;

    public static MainActivity instance = null;
    public static MainActivity sInstance = null;

    public static JsBridge activePopup;
    public static JsBridge webJsInterface;
    public static boolean adBlockEnabled = false;
    /** Prefix of a JS prompt message that calls the bridge instead of showing a dialog (as BrowserChromeClient.jsBridgePrefix). */
    public static String apiCallPrefix = "A23jScall_";
    public static List<VoiceBadItem> badVoiceItems;
    public static LinearLayout bottomPanel2;
    public static LinearLayout bottomToolbar;
    public static LinearLayout toolbarLayout;
    public static boolean cancelFlag = false;
    /** The device id, and the device's line number in pendingUrl2; JsBridge sends both. */
    public static String clientId = "";
    public static String pendingUrl2 = "";
    /** Index of the news channel that newsPager shows. */
    public static int currentTab = 0;
    public static int currentTabIndex = 0;
    public static boolean dialogShowing = false;
    public static boolean fullScreen = false;
    public static View homeView;
    public static boolean isDrawerOpen = false;
    public static boolean isOldAndroid = android.os.Build.VERSION.SDK_INT < 14;
    public static boolean isOnline = true;
    public static boolean jsInterfaceDisabled = false;
    public static BDLocation lastLocation;
    public static String lastPageIndex;
    /** 2 once the app has been opened twice, which allows the default-browser notice. */
    public static int lastScrollY = 0;
    /** Screen height in pixels, paired with sScreenWidth. */
    public static int lastScrollY2 = 0;
    public static String[] menuLabels;
    public static MobInfo mobInfo = new MobInfo();
    public static NewsViewPager newsPager;
    public static ArrayList<String> newsTitleList;
    public static boolean nightMode = false;
    /** The city found from the device's address. */
    public static String pendingUrl = "";
    public static float sPageMargin = 0f;
    public static int sScreenHeight = 0;
    public static int sScreenWidth = 0;
    public static int STATUS_BAR_OFFSET = 0;
    public static CustomTabsView tabsView;
    public static float toolbarHeight = 0f;
    public static float touchSlop = 8f;
    public static AutoCompleteTextView urlEditText;
    public static CustomUrlNavView urlNavView;
    public static UserInfoItem userInfo;
    public static AsyncTask voiceBadTask;
    public static RelativeLayout voiceContainer;
    public static WallPaperItem wallPaper;
    public static boolean zoomDisabled = false;

    // Offsets that PageView and NewsViewPager drive while the user drags between the layers.
    static float pageOffsetX = 0f;
    static float searchRowTop = 0f;
    static float tabsBarTop = 0f;
    static boolean available = false;

    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleUiMessage(msg);
        }
    };

    public View rootView2;
    public View rootView;
    public ImageView homeIcon;
    public ImageView rightBubble;
    public ImageView hintIconA;
    public ImageView hintIconB;
    public ImageView voiceIcon;
    public ImageView iconView;
    public View voiceView2;
    public View micView;
    public LinearLayout bottomInputBar;
    public View closeView;
    public ImageView backIcon;
    public View backButton;
    public View buttonsView;
    public View nextView;
    public View homeView2;
    public View flingView;
    public TextView loginHintView;
    public RelativeLayout findBar;
    public View findNextButton;
    public View findPrevButton;
    public LinearLayout hintLayout;
    public ListView suggestionList;
    public String[] permissionNames;
    public int[] permissionCodes;
    public View bottomBar;
    public View addressBar;
    public View forwardView;
    public ImageView favButton;
    public TextView titleText;
    public View addressBarView;
    public View maskView;
    public View bookmarkView;
    public ImageView forwardIcon;
    public ImageView actionButton;
    public ProgressBar progressBar;
    /** Shown while night mode is applied to the pages; NightModeRunnable hides it. */
    public View progressView;
    public View emptyView;
    public View mFloatBar;
    public View gapView;
    public GridView gridView;
    public int bottomBarId = 0;

    public Drawable defaultBackground;
    public Drawable clearIconDrawable;
    public Drawable clearIconSpacer;
    public Drawable homeDrawable;
    public Drawable navIconDisabled;
    public Drawable emptyClearDrawable;
    public Drawable bgDrawable;
    public Drawable progressDrawable;
    public Animation rotateAnim;

    public UrlSuggestAdapter dataLoader;
    public MainActivity$181$12 urlTextWatcher;
    public MainActivity$181$13 cursorConverter;
    public MainActivity$181$14 queryProvider;
    public GestureDetector gestureDetector;

    public PopupWindow menuPopup;
    public PopupWindow popupWindow;
    public PopupWindow favPopup;
    public MenuPopupWindow popupMenu;
    public NewWindowPopup configPopup;
    public AlertDialog progressDialog;
    public List<String> history;
    public List<NewsFragment> pages = new ArrayList<NewsFragment>();

    public VoiceInput recognizerHolder;
    public VoiceInput floatRecognizerHolder;
    public VoiceInput secondaryNavPanel;
    public VoiceInput actionPanel;
    public VoiceDatabaseManager commandSet;
    public Runnable voiceStartTask;

    public LocationClient locationClient;
    public MainActivity$121$1 locationListener;
    public MainActivity$114 networkReceiver;
    public Object notificationManager;
    public int notificationId;
    public Map<String, String> headers;
    public long[] navIds;

    public ValueCallback<Uri[]> fileChooserCallbacks;
    public Bitmap screenShotBitmap;
    public Bitmap thumbnail;
    public Bitmap cachedBitmap;

    public boolean areToolbarsShown = true;
    public boolean doubleFingerEnabled = false;
    public boolean hintListShown = false;
    public boolean urlFocused = false;
    public boolean updateDismissed = false;
    public boolean menuShown = false;
    public boolean historyDisabled = false;
    public boolean introInterrupted = false;
    public boolean isVisible = false;
    public boolean loading = false;
    public boolean moreAppsEnabled = true;
    public boolean needReOpen = false;
    public boolean popupShowing = false;
    public boolean startPageShown = false;
    public boolean startupDataLoaded = false;

    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private KeyboardWatcher keyboardWatcher;
    private long lastBackTime = 0L;

    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

    @Override
    protected String getPageName() {
        return logTag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        sInstance = this;
        BrowserSession session = BrowserSession.getInstance();
        if (session.prefs == null) {
            session.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        SharedPreferences prefs = session.prefs;
        // The open counter lets the default-browser notice and the splash logo wait for later
        // starts.
        int openTime = prefs.getInt("PREFERENCES_COMM_OPEN_TIME", 0) + 1;
        prefs.edit().putInt("PREFERENCES_COMM_OPEN_TIME", openTime).commit();
        lastScrollY = openTime;
        initScreenMetrics();
        mobInfo.mChannel = AppUtils.getChannel(getApplicationContext());
        mobInfo.mNavIds = prefs.getString("PREFERENCES_COMM_NAVIDS", null);
        clientId = prefs.getString("PREFERENCES_COMM_UUID", "");
        if (TextUtils.isEmpty(clientId)) {
            clientId = java.util.UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("PREFERENCES_COMM_UUID", clientId).commit();
        }
        applyScreenPreferences();
        String counts = prefs.getString("PREFERENCES_PAGE_COUNTS", null);
        if (!TextUtils.isEmpty(counts)) {
            try {
                android.util.SparseIntArray stored = new Gson().fromJson(counts, new MainActivity$152(this).getType());
                if (stored != null) {
                    session.pageCounts = stored;
                }
            } catch (Exception e) {
                Logger.logThrowableWithTag(logTag, e);
            }
        }
        rootView2 = LayoutInflater.from(this).inflate(R.layout.main_browser, null);
        setContentView(rootView2);
        new InitViewsRunnable(this, getIntent(), savedInstanceState).run();
        prefsListener = new MainActivity$18(this);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        voiceStartTask = new Runnable() {
            @Override
            public void run() {
                startFloatVoice();
            }
        };
        boolean firstRun = !prefs.getBoolean("PREFERENCES_DATA_READY", false);
        if (firstRun) {
            // The settings' switches start stored, so the screen and the browser read the same values.
            com.melrilor.ui.activities.preferences.MainPreferencesFragment.saveDefaults();
        }
        AppUtils.submitTask(new MainActivity$158(this, firstRun));
        prefs.edit().putBoolean("PREFERENCES_DATA_READY", true).commit();
        AppUtils.submitTask(new MainActivity$120(this));
        AppUtils.submitTask(new MainActivity$156(this));
        // These wait between their steps, so they get their own threads and leave the shared
        // pool to what the user asks for.
        new Thread(new MainActivity$149(this, prefs)).start();
        new Thread(new MainActivity$33(this)).start();
        AppUtils.submitTask(new MainActivity$115(this));
        uiHandler.postDelayed(new MainActivity$155(this), 300L);
        if (firstRun) {
            new Thread(new MainActivity$99(this)).start();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent, null);
        sendBroadcast(new Intent("NewIntent"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        isVisible = true;
        uiHandler.post(new MainActivity$199(this));
        CustomWebView webView = getCurrentWebView2();
        if (webView != null) {
            webView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        BrowserSession.getInstance().prefs.edit().putString("PREFERENCES_PAGE_COUNTS", new Gson().toJson(BrowserSession.getInstance().pageCounts, new MainActivity$152(this).getType())).commit();
        introInterrupted = true;
        CustomWebView webView = getCurrentWebView2();
        if (webView != null) {
            webView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        try {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
            BrowserSession.getInstance().prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
        } catch (Exception e) {
            Logger.logThrowableWithTag(logTag, e);
        }
        if (instance == this) {
            instance = null;
            sInstance = null;
            // The bridge holds this activity; a later MainActivity makes its own.
            activePopup = null;
            webJsInterface = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<String> urls = new ArrayList<String>();
        BrowserSession session = BrowserSession.getInstance();
        for (int i = 0; i < session.getTabCount(); i++) {
            CustomTabItem tab = session.getTab(i);
            if (tab != null && !tab.isNoHistory() && tab.mCurentPageItem != null && !TextUtils.isEmpty(tab.mCurentPageItem.mUrl)) {
                urls.add(tab.mCurentPageItem.mUrl);
            }
        }
        outState.putStringArrayList("EXTRA_SAVED_URLS", urls);
        outState.putInt("EXTRA_SAVED_NEWS_INDEX", currentTab);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        uiHandler.post(new MainActivity$150(this, savedInstanceState));
    }

    /**
     * Reopens the tabs that onSaveInstanceState listed, after the views exist.
     */
    static void restoreInstanceState(MainActivity activity, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        currentTab = bundle.getInt("EXTRA_SAVED_NEWS_INDEX", currentTab);
        if (BrowserSession.getInstance().getTabCount() == 0) {
            AppUtils.submitTask(new MainActivity$159(activity, bundle));
        }
    }

    /**
     * Works out which saved links still need a tab; the tabs themselves are added on the UI
     * thread.
     */
    static void restoreSavedTabs(Bundle bundle) {
        final ArrayList<String> urls = bundle.getStringArrayList("EXTRA_SAVED_URLS");
        if (urls == null || urls.isEmpty() || instance == null) {
            return;
        }
        final MainActivity activity = instance;
        final Object lock = new MainActivity$97(activity);
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    for (String url : urls) {
                        activity.addTab2(url, false, true, -1, false);
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initScreenMetrics();
        setAllTabsOrientation(getOrientation());
        if (tabsView != null) {
            tabsView.requestLayout();
        }
    }

    /** 0 in portrait, 1 in landscape. */
    public int getOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    /**
     * Handles the launch intent and every later one: a link as data, or a command with its
     * extras, as their senders put them.
     */
    final void handleIntent(Intent intent, Bundle bundle) {
        if (intent == null) {
            return;
        }
        int command = intent.getIntExtra("EXTRA_ID_COMMAND", -1);
        intent.removeExtra("EXTRA_ID_COMMAND");
        if (command >= 0 || intent.getData() != null) {
            dismissOverlays(this);
        }
        Uri data = intent.getData();
        if (command < 0 && data != null) {
            intent.setData(null);
            AppUtils.submitTask(new MainActivity$137(this, data.toString()));
            return;
        }
        String url = intent.getStringExtra("EXTRA_ID_URL");
        switch (command) {
            case 2:
                if (!TextUtils.isEmpty(url)) {
                    AppUtils.submitTask(new WaitForTabs(new MainActivity$144(this, intent.getBooleanExtra("EXTRA_ID_NEW_TAB", false), url)));
                }
                break;
            case 5:
                // A push message: its id is reported as opened; its link opens, else the messages.
                long pushId = intent.getLongExtra("EXTRA_ID_LAST_PUSH_MSG_ID", 0L);
                if (pushId != 0) {
                    AppUtils.submitTask(new MainActivity$138(this, pushId));
                }
                if (!TextUtils.isEmpty(url)) {
                    AppUtils.submitTask(new MainActivity$137(this, url));
                } else if (!TextUtils.isEmpty(intent.getStringExtra("EXTRA_ID_MSG"))) {
                    openMessageCenter();
                }
                break;
            case 6:
                String json = intent.getStringExtra("EXTRA_ID_JSON");
                if (!TextUtils.isEmpty(json)) {
                    AppUtils.submitTask(new MainActivity$136(this, intent.getBooleanExtra("EXTRA_ID_BOOLEAN", false), json));
                }
                break;
            case 7:
                uiHandler.post(new MainActivity$38(this, intent));
                break;
            case 9:
                AppUtils.submitTask(new MainActivity$143(this, intent.getIntExtra("EXTRA_ID_X", -90000), intent.getStringExtra("EXTRA_ID_STR")));
                break;
            case 10:
                String talk = intent.getStringExtra("EXTRA_ID_JSON");
                if (!TextUtils.isEmpty(talk)) {
                    try {
                        List<VoiceNewItem> items = new Gson().fromJson(talk, new MainActivity$153(this).getType());
                        BrowserSession.getInstance().putVoiceItems(talk, items);
                    } catch (Exception e) {
                        Logger.logThrowableWithTag(logTag, e);
                    }
                }
                AppUtils.submitTask(new MainActivity$148(this));
                break;
            default:
                if (data != null) {
                    AppUtils.submitTask(new MainActivity$137(this, data.toString()));
                }
                break;
        }
    }

    /** Runs the given task on the UI thread once tabsView is bound. */
    static final class WaitForTabs implements Runnable {
        final Runnable task;

        WaitForTabs(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            AppUtils.waitUntilNonNull(tabsView, 150, 20000);
            if (instance != null) {
                instance.uiHandler.post(task);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 28:
                if (fileChooserCallbacks != null) {
                    fileChooserCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    fileChooserCallbacks = null;
                }
                break;
            case 11:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    exitBrowser(data.getBooleanExtra("EXIT_CLEAR_HISTORY", false));
                }
                break;
            case 0:
            case 4:
            case 7:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String url = data.getDataString();
                    if (TextUtils.isEmpty(url)) {
                        url = data.getStringExtra("EXTRA_ID_URL");
                    }
                    if (TextUtils.isEmpty(url)) {
                        url = data.getStringExtra("result"); // CaptureActivity's scanned text
                    }
                    if (!TextUtils.isEmpty(url)) {
                        openUrlInTab(null, url);
                    }
                }
                break;
            case 22:
                if (resultCode == Activity.RESULT_OK && BrowserSession.getInstance().pendingVoiceItem != null) {
                    uiHandler.post(new MainActivity$154(this, BrowserSession.getInstance().pendingVoiceItem));
                }
                break;
            case 23:
            case 24:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    VoiceNewItem pending = BrowserSession.getInstance().pendingVoiceItem;
                    uiHandler.post(new MainActivity$38(this, data));
                    if (requestCode == 23 && pending != null) {
                        uiHandler.post(new MainActivity$154(this, pending));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showPopupMenu();
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (customView != null) {
            hideCustomView();
        } else if (ContainerNews9.VIDEOPLAYER != null && ContainerNews9.VIDEOPLAYER.isFullScreen()) {
            sendBroadcast(new Intent("BackPressed")); // the video channel's NewsFragment takes the player back to its card
        } else if (findBar != null && findBar.getVisibility() == View.VISIBLE) {
            dismissFindBar();
        } else if (ViewUtils.isVisible(voiceContainer)) {
            resetToBrowse();
        } else if (urlEditText != null && urlEditText.hasFocus()) {
            clearUrlEdit();
        } else if (getCurrentTab() != null && !getCurrentTab().currentPageisHome()) {
            goBackOrPreviousPage();
        } else if (System.currentTimeMillis() - lastBackTime < 2000L) {
            promptExit();
        } else {
            lastBackTime = System.currentTimeMillis();
            Toast.makeText(this, R.string.main_exit_tip, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /** Leaves the browser, first clearing the history when asked. */
    final void exitBrowser(boolean clearHistory) {
        if (clearHistory) {
            clearHistory();
        }
        BrowserSession.getInstance().clearTabs();
        finish();
    }

    /** Exits at once when the settings say not to ask; otherwise ExitDialogActivity asks (result 11). */
    final void promptExit() {
        if (BrowserSession.getInstance().prefs.getBoolean("EXIT_DONT_PROMPT", false)) {
            exitBrowser(BrowserSession.getInstance().prefs.getBoolean("EXIT_CLEAR_HISTORY", false));
        } else {
            startActivityForResult(new Intent(this, ExitDialogActivity.class), 11);
        }
    }

    /** The web view's history first, else the tab's previous page. */
    final void goBackOrPreviousPage() {
        CustomWebView webView = getCurrentWebView2();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (tabsView != null) {
            tabsView.navigatePreviousPage();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.PreviousBtn) {
            goBackOrPreviousPage();
        } else if (id == R.id.NextBtn) {
            CustomWebView webView = getCurrentWebView2();
            if (ViewUtils.isVisible(homeView) && getCurrentTab() != null && getCurrentTab().currentPageisHome()
                    && getCurrentTab().getPageItemCount() > 0) {
                getCurrentTab().setSelfCurrentToLast(); // the home page that Home showed: the page it left
            }
            if (ViewUtils.isVisible(homeView) && getCurrentTab() != null && !getCurrentTab().currentPageisHome()) {
                clearUrlEdit(); // the home page that Back showed over the page: Forward brings the page back
                addPageAndSelect(BrowserSession.getInstance().getCurrentPage(), false);
            } else if (webView != null && webView.canGoForward()) {
                webView.goForward();
            } else if (tabsView != null) {
                tabsView.navigateNextPage();
            }
        } else if (id == R.id.TohomeBtn) {
            goHome();
        } else if (id == R.id.QuickBtn) {
            showPopupMenu();
        } else if (id == R.id.url_shortcut_btn) {
            showShortcutPanel();
        } else if (id == R.id.url_fav_btn) {
            showFavPopup(v);
        } else if (id == R.id.url_edit_btn || id == R.id.url_title) {
            startUrlEdit();
        } else if (id == R.id.url_refresh_btn) {
            CustomWebView webView = getCurrentWebView2();
            if (webView != null) {
                if (webView.getProgress() < 100) {
                    webView.stopLoading();
                } else {
                    webView.reload();
                }
            }
        } else if (id == R.id.url_barcode_search_btn) {
            openCamera(null);
        } else if (id == R.id.VideoDownState) {
            AppUtils.submitTask(new VideoResultHandler(this, v));
        } else if (id == R.id.BubbleRightView) {
            showUserPopup(v);
        } else if (id == R.id.BubbleLeftView) {
            showVoiceView();
        } else if (id == R.id.tabRightView) {
            goUrlInput();
        } else if (id == R.id.tableLeftView) {
            clearUrlEdit();
        }
    }

    // ---- Tabs and pages ----

    public static CustomTabItem getCurrentTab() {
        return BrowserSession.getInstance().currentTab;
    }

    public static int getCurrentTabIndex() {
        return BrowserSession.getInstance().getCurrentTabIndex();
    }

    public static int getTabCount() {
        return BrowserSession.getInstance().getTabCount();
    }

    public static PagingRecyclerView getCurrentPager() {
        return tabsView == null ? null : tabsView.getCurrentView();
    }

    /** The web view of the page that shows, or null on the home page. */
    public static CustomWebView getCurrentWebView() {
        return tabsView == null ? null : tabsView.getCurrentWebView();
    }

    /** Like getCurrentWebView, but falls back to the web view kept for the current page. */
    public static CustomWebView getCurrentWebView2() {
        CustomWebView webView = getCurrentWebView();
        if (webView == null) {
            CustomPageItem page = BrowserSession.getInstance().getCurrentPage();
            if (page != null && page.mType != CustomPageItem.TYPE_HOME) {
                webView = BrowserSession.getInstance().getWebView(page.uuid);
            }
        }
        return webView;
    }

    public static View getCurrentPageView() {
        PagingRecyclerView pager = getCurrentPager();
        return pager == null ? null : pager.getCurrentView();
    }

    /** Load progress of the current page: 0 to 100, or -1 without a web page. */
    public static int getCurrentPageStatus() {
        CustomWebView webView = getCurrentWebView2();
        return webView == null ? -1 : webView.getProgress();
    }

    /** Number of pages in the current tab. */
    public static int getCurrentItemCount() {
        CustomTabItem tab = getCurrentTab();
        return tab == null ? 0 : tab.getPageItemCount();
    }

    /** The device's id as the API reports it (JsBridge and About send it). */
    public static String getCurrentUrl() {
        if (TextUtils.isEmpty(mobInfo.mUUID)) {
            mobInfo.mUUID = clientId;
        }
        return mobInfo.mUUID;
    }

    public static boolean hasIncognitoTabs() {
        BrowserSession session = BrowserSession.getInstance();
        for (int i = 0; i < session.getTabCount(); i++) {
            CustomTabItem tab = session.getTab(i);
            if (tab != null && tab.isNoHistory()) {
                return true;
            }
        }
        return false;
    }

    /** A page's title or address changed: the address bar follows when it is the current page. */
    public static void addPage(CustomPageItem pageItem) {
        if (instance != null && pageItem != null && pageItem == BrowserSession.getInstance().getCurrentPage()) {
            instance.updateUrlBar(pageItem);
        }
    }

    /** The current page changed; the bar follows after delay ms, once the pager has settled. */
    public static void addPageAt(final CustomPageItem pageItem, int delay) {
        if (instance == null) {
            return;
        }
        instance.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (instance != null && pageItem != null) {
                    instance.updateUrlBar(pageItem);
                }
            }
        }, delay);
    }

    /** A page was added to its tab; with select it becomes the current page. */
    public static void addPageAndSelect(CustomPageItem pageItem, boolean select) {
        if (pageItem == null) {
            return;
        }
        if (select) {
            BrowserSession.getInstance().setCurrentPageItem(pageItem);
        }
        if (instance != null) {
            instance.resetToBrowse();
            instance.updateUrlBar(pageItem);
        }
    }

    /** The web view went back inside the pager; toolbars follow after delay ms. */
    public static void animateSwitch(PagingRecyclerView pager, View view, int delay) {
        if (instance != null) {
            instance.uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_TOOLBAR, delay);
        }
    }

    public static void notifyPageDataChanged() {
        PagingRecyclerView pager = getCurrentPager();
        if (pager != null && pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    /** Rebinds the current page after delay ms. */
    public static void refreshCurrentView(int delay) {
        if (instance != null) {
            instance.uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_PAGE, delay);
        }
    }

    public static void refreshPage(MainActivity activity) {
        notifyPageDataChanged();
        if (activity != null) {
            activity.updateUrlBar(BrowserSession.getInstance().getCurrentPage());
        }
    }

    public static void restoreCurrentPage() {
        PagingRecyclerView pager = getCurrentPager();
        CustomTabItem tab = getCurrentTab();
        if (pager != null && tab != null && tab.getCurrentPageIndex() >= 0) {
            pager.scrollToPosition(tab.getCurrentPageIndex());
        }
    }

    /** Marks the page of the given web view as failed or loaded; the error page uses it. */
    public static void markPageLoadError(WebView view, boolean error) {
        if (view instanceof CustomWebView) {
            CustomPageItem page = ((CustomWebView) view).getPageItem();
            if (page != null) {
                page.isLoadError = error;
                if (page.mTabItem != null) {
                    page.mTabItem.isLoadError = error;
                }
            }
        }
    }

    /** The tab list as a plain list view, for the screens that pick a tab. */
    public RecyclerView getTabListView() {
        return tabsView;
    }

    /** Creates the tab list's adapter once and the JS bridge that pages call. */
    public void initPageRecycler() {
        if (tabsView != null && tabsView.getAdapter() == null) {
            tabsView.setLayoutManager(new CustomTabsLayoutManager(this));
            tabsView.setAdapter(new TabListAdapter(this));
        }
        if (activePopup == null) {
            activePopup = new JsBridge(this);
        }
        if (webJsInterface == null) {
            webJsInterface = activePopup;
        }
    }

    /** Opens a new tab showing the home page: the address set as homepage, or the built-in start page. */
    public void addHomeTab() {
        String home = BrowserSession.getInstance().prefs.getString("GeneralHomePage", "about:start");
        addTab2(HttpHelper.isStartPageUrl(home) ? null : home, false, true, -1, false);
    }

    /**
     * Adds a tab after index (at the end when index is -1). A null url leaves the tab on its home
     * page. With focus the tab becomes current and shows; otherwise it opens in the background.
     */
    public void addTab2(String url, boolean noHistory, boolean focus, int index, boolean isPrivate) {
        initPageRecycler();
        CustomTabItem tab = new CustomTabItem(CustomTabItem.TYPE_TAB, url, null, noHistory || isPrivate);
        if (!TextUtils.isEmpty(url)) {
            if (HttpHelper.isUrlLike(url)) {
                url = HttpHelper.addHttpPrefix(url);
            } else if (!HttpHelper.isJavascriptUrl(url) && !HttpHelper.hasKnownScheme(url)) {
                url = HttpHelper.getSearchUrl(url);
            }
            CustomPageItem page = new CustomPageItem(tab, CustomPageItem.TYPE_WEB, url, null, null, 0);
            tab.addPageItem(page, true);
        }
        TabListAdapter adapter = (TabListAdapter) tabsView.getAdapter();
        int position;
        BrowserSession session = BrowserSession.getInstance();
        if (index >= 0 && index < session.getTabCount() - 1) {
            synchronized (session.tabLock) {
                session.tabs.add(index + 1, tab);
            }
            position = index + 1;
            if (focus) {
                session.setCurrentTab(tab);
            }
            adapter.notifyItemInserted(position);
        } else {
            position = adapter.addTab(tab, focus);
        }
        if (session.uiComponent != null && session.uiComponent.isShowing()) {
            session.uiComponent.updateListData(tab, 0);
        }
        if (focus) {
            currentTabIndex = position;
            tabsView.scrollToPosition(position);
            if (TextUtils.isEmpty(url)) {
                showHomePage(isNewsPagerShown());
            } else {
                resetToBrowse();
                updateUrlBar(tab.mCurentPageItem);
            }
        } else {
            Toast.makeText(this, R.string.main_tab_opened_background, Toast.LENGTH_SHORT).show();
        }
        uiHandler.sendEmptyMessage(MSG_UPDATE_TABS_NUM);
    }

    /** Closes the tab at position (the current tab for -1). */
    public void closeTabById(int position, boolean keepHome, boolean select) {
        CustomTabItem tab = position < 0 ? getCurrentTab() : BrowserSession.getInstance().getTab(position);
        if (tab != null) {
            closeTab(tab, keepHome, select);
        }
    }

    /**
     * Removes a tab and the web views of its pages. With select a neighbour becomes current;
     * when no tab is left, the home page shows unless keepHome asks to keep the empty view.
     */
    public void closeTab(CustomTabItem tab, boolean keepHome, boolean select) {
        if (tab == null) {
            return;
        }
        BrowserSession session = BrowserSession.getInstance();
        int position = session.tabs.indexOf(tab);
        if (position < 0) {
            return;
        }
        for (CustomPageItem page : tab.mPageList) {
            CustomWebView webView = session.getWebView(page.uuid);
            if (webView != null) {
                webView.stopLoading();
                webView.destroy();
                session.webViews.remove(page.uuid);
            }
        }
        boolean wasCurrent = session.currentTab == tab;
        synchronized (session.tabLock) {
            session.tabs.remove(tab);
        }
        if (tabsView != null && tabsView.getAdapter() != null) {
            tabsView.getAdapter().notifyItemRemoved(position);
        }
        if (session.uiComponent != null && session.uiComponent.isShowing()) {
            session.uiComponent.updateListData(null, -1);
        }
        if (wasCurrent) {
            session.currentTab = null;
            if (session.getTabCount() > 0) {
                int next = Math.min(position, session.getTabCount() - 1);
                session.selectTab(next);
                if (select && tabsView != null) {
                    tabsView.scrollToPosition(next);
                    updateUrlBar(session.getCurrentPage());
                }
            } else if (!keepHome) {
                uiHandler.post(new MainActivity$147(this));
            }
        }
        uiHandler.sendEmptyMessage(MSG_UPDATE_TABS_NUM);
    }

    /** Shows a page picked in the tab overview: its tab becomes current and the page shows. */
    public void openPageItem(CustomPageItem pageItem) {
        if (pageItem == null || pageItem.mTabItem == null) {
            return;
        }
        BrowserSession session = BrowserSession.getInstance();
        int position = session.tabs.indexOf(pageItem.mTabItem);
        if (position < 0) {
            return;
        }
        session.setCurrentTab(pageItem.mTabItem);
        session.setCurrentPageItem(pageItem);
        currentTabIndex = position;
        if (tabsView != null) {
            tabsView.scrollToPosition(position);
            if (tabsView.getAdapter() != null) {
                tabsView.getAdapter().notifyItemChanged(position);
            }
        }
        if (pageItem.mType == CustomPageItem.TYPE_HOME) {
            showHomePage(isNewsPagerShown());
        } else {
            resetToBrowse();
            updateUrlBar(pageItem);
        }
    }

    /** Goes to the home page of the current tab. */
    public void goHome() {
        CustomTabItem tab = getCurrentTab();
        if (tab != null) {
            tab.setSelfCurrentToHome();
        }
        clearUrlEdit();
        showHomePage(false);
    }

    /**
     * Shows the home page: the nav view over the tabs, with the news pager opened when asked.
     */
    public void showHomePage(boolean showNews) {
        hideSearchBar();
        ViewUtils.hide(findBar);
        ViewUtils.hide(voiceContainer);
        ViewUtils.show(urlNavView);
        ViewUtils.show(homeView);
        if (showNews) {
            ViewUtils.show(newsPager);
        }
        if (tabsView != null && getCurrentItemCount() == 0) {
            tabsView.setVisibility(View.INVISIBLE);
        }
        if (titleText != null) {
            titleText.setText(R.string.main_home_title);
        }
        setUrlText("");
        hideProgress();
        showToolbars();
        uiHandler.sendEmptyMessage(MSG_UPDATE_TOOLBAR);
    }

    /** Leaves the home page and voice screen for the current web page. */
    public void resetToBrowse() {
        startPageShown = true;
        ViewUtils.hide(voiceContainer);
        ViewUtils.hide(urlNavView);
        ViewUtils.hide(homeView);
        ViewUtils.hide(newsPager);
        if (tabsView != null && tabsView.getVisibility() != View.VISIBLE) {
            tabsView.setVisibility(View.VISIBLE);
        }
        uiHandler.sendEmptyMessage(MSG_UPDATE_TOOLBAR);
    }

    /** Puts a page's title and address into the address bar. */
    final void updateUrlBar(CustomPageItem page) {
        if (page == null || page.mType == CustomPageItem.TYPE_HOME) {
            return;
        }
        if (titleText != null) {
            titleText.setText(TextUtils.isEmpty(page.mTitle) ? page.mUrl : page.mTitle);
        }
        if (urlEditText != null && !urlEditText.hasFocus()) {
            setUrlText(page.mUrl);
        }
        uiHandler.sendEmptyMessage(MSG_UPDATE_TOOLBAR);
    }

    /** Shows text in the address field without asking for suggestions. */
    final void setUrlText(String text) {
        if (urlEditText == null) {
            return;
        }
        urlEditText.removeTextChangedListener(urlTextWatcher);
        urlEditText.setText(text);
        if (urlTextWatcher != null) {
            urlEditText.addTextChangedListener(urlTextWatcher);
        }
    }

    /** The web view's title or address changed (from its clients). */
    public void updateUi(WebView view, String url) {
        if (view instanceof CustomWebView) {
            CustomPageItem page = ((CustomWebView) view).getPageItem();
            if (page != null) {
                if (!TextUtils.isEmpty(url)) {
                    page.mUrl = url;
                }
                page.mTitle = view.getTitle();
                addPage(page);
            }
        }
        updateGoButton(view);
        if (view != null && view.getProgress() >= 100) {
            checkPageVideos(url);
        }
    }

    /**
     * The go button shows "go" while the address field holds something other than the page's
     * address, and "refresh" otherwise.
     */
    public void updateGoButton(View view) {
        if (forwardIcon == null || urlEditText == null) {
            return;
        }
        String text = urlEditText.getText().toString();
        String pageUrl = view instanceof WebView ? ((WebView) view).getUrl() : null;
        boolean go = urlEditText.hasFocus() && text.length() > 0 && !text.equals(pageUrl);
        forwardIcon.setImageResource(go ? R.drawable.ic_btn_go : R.drawable.ic_btn_reload);
    }

    /** The current tab's thumbnail, drawn from its web view, for the tab overview. */
    public void updateTabCapture(CustomWebView webView, CustomTabItem tab, Object unused) {
        if (webView == null || tab == null || webView.getWidth() <= 0 || webView.getHeight() <= 0) {
            return;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth() / 2, webView.getHeight() / 2, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(0.5f, 0.5f);
            webView.draw(canvas);
            tab.setImage(bitmap);
        } catch (OutOfMemoryError e) {
            Logger.logThrowableWithTag(logTag, e);
        }
    }

    /** Adds a visited address to the history, unless the tab or the settings forbid it. */
    public void recordVisitedPage(String url) {
        CustomTabItem tab = getCurrentTab();
        if (historyDisabled || TextUtils.isEmpty(url) || (tab != null && tab.isNoHistory()) || !HttpHelper.isHttpUrl(url)) {
            return;
        }
        AppUtils.submitTask(new MainActivity$49(this, url));
    }

    /** Pages under about: are the browser's own; true when one was handled here. */
    public boolean handleAboutUrl(WebView view, String url) {
        if (!HttpHelper.isAboutUrl(url)) {
            return false;
        }
        if (HttpHelper.isAboutStartUrl(url) || "about:home".equals(url)) {
            goHome();
        } else if ("about:bookmarks".equals(url)) {
            setSelectedMode(0);
        } else if ("about:history".equals(url)) {
            setSelectedMode(1);
        } else if ("about:game".equals(url) || "about:apps".equals(url)) {
            openAppCenter(0);
        } else if ("about:selfpermisstion".equals(url)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } else if ("about:blank".equals(url)) {
            return false;
        } else {
            openLocalPage(url);
        }
        return true;
    }

    // ---- Opening addresses ----

    /**
     * Asks the portal (mode 2: the start data; mode 5: the address for a search key) and hands
     * the answer to handleBackCode.
     */
    public void openUrl(int index, String key, String from, String url, int mode) {
        StringBuilder target = new StringBuilder(url);
        if (!TextUtils.isEmpty(key)) {
            target.append(url.indexOf('?') < 0 ? '?' : '&').append("k=").append(Uri.encode(key));
        }
        if (!TextUtils.isEmpty(from)) {
            target.append(target.indexOf("?") < 0 ? '?' : '&').append("from=").append(Uri.encode(from));
        }
        String requestUrl = target.toString();
        // PageLoadTask hands the answer to $160 on the main thread.
        AppUtils.submitTask(new PageLoadTask(new StringFetcher(), Boolean.FALSE, requestUrl, null,
                new MainActivity$160(this, index, requestUrl, from, mode)));
    }

    /**
     * The portal's answer to openUrl: an address opens in the current tab (a new one for index
     * -1); a JSON object is start data.
     */
    public void handleBackCode(int index, String url, String result, int mode) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        String text = result.trim();
        if (text.startsWith("{")) {
            try {
                AppUtils.submitTask(new MainActivity$163(this, new JSONObject(text)));
            } catch (Exception e) {
                Logger.logThrowableWithTag(logTag, e);
            }
        } else if (HttpHelper.isHttpUrl(text)) {
            if (index < 0) {
                addTab2(text, false, true, -1, false);
            } else {
                uiHandler.post(new MainActivity$5(this, text));
            }
        }
    }

    /** Opens url in a page of the current tab, or in a new tab when there is none. */
    public void openUrlInTab(CustomWebView webView, String url) {
        openUrlInTab(this, webView, url);
    }

    public static void openUrlInTab(MainActivity activity, CustomWebView webView, String url) {
        navigate(activity, webView, url, 0);
    }

    /**
     * Opens url in the current tab with tabsView's open mode (2 starts the tab's pages afresh,
     * 3 loads it as page data), or in a new tab when there is none.
     */
    static void navigate(MainActivity activity, CustomWebView webView, String url, int mode) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        activity.initPageRecycler();
        if (activity.handleAboutUrl(webView, url)) {
            return;
        }
        if (getCurrentTab() == null || getTabCount() == 0) {
            activity.addTab2(url, false, true, -1, false);
            return;
        }
        // A tab just added with this address loads it when its page is bound.
        CustomPageItem current = BrowserSession.getInstance().getCurrentPage();
        if (webView == null && current != null && url.equals(current.mUrl) && BrowserSession.getInstance().getWebView(current.uuid) == null) {
            activity.resetToBrowse();
            return;
        }
        activity.clearUrlEdit();
        activity.resetToBrowse();
        tabsView.navigateUrl(webView, url, null, mode);
        activity.recordVisitedPage(url);
    }

    /** Opens url in a new page of the current tab, with title shown until the page names itself. */
    public void openUrlWithTitle(final String title, final String url) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                openUrlInTab(null, url);
                if (titleText != null && !TextUtils.isEmpty(title)) {
                    titleText.setText(title);
                }
            }
        });
    }

    /** Opens an address from the home page (nav grid, news, search box) in a new page. */
    public void loadHomeUrl(WebView webView, String url) {
        if (HttpHelper.isAboutUrl(url) && handleAboutUrl(webView, url)) {
            return;
        }
        openUrlInTab(webView instanceof CustomWebView ? (CustomWebView) webView : null, url);
    }

    /**
     * Opens an item of the home page, the news or a page's link with that open mode: 2 opens a
     * fresh page, other modes load into the page that shows.
     */
    public void loadHomeTab(String url, int mode) {
        navigate(this, mode == 2 ? null : getCurrentWebView2(), url, mode);
    }

    /**
     * Opens a plugin or tool page; "[*]" in url stands for the current page's address, and the
     * referer goes in front of it when it has none.
     */
    public void loadUrlWithReferer(String url, String referer) {
        CustomWebView webView = getCurrentWebView2();
        String current = webView == null ? null : webView.getUrl();
        if (url.contains("[*]")) {
            url = url.replace("[*]", current == null ? "" : Uri.encode(current));
        } else if (!TextUtils.isEmpty(referer) && !TextUtils.isEmpty(current) && referer.endsWith("=")) {
            url = referer + Uri.encode(current);
        }
        openUrlInTab(null, url);
    }

    /** A web link opens in a new tab; an app link (market:, intent:...) in its app. */
    public void openExternalUrl(String url) {
        if (HttpHelper.isHttpUrl(url)) {
            addTab2(url, false, true, -1, false);
            return;
        }
        try {
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        } catch (Exception e) {
            Logger.logThrowableWithTag(logTag, e);
            Toast.makeText(this, R.string.Main_VndErrorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens one of the browser's own pages (the asset start page for null). */
    public void openLocalPage(String name) {
        String page = TextUtils.isEmpty(name) ? "index" : name.replace("about:", "");
        openUrlInTab(null, "file:///android_asset/startpage/" + page + ".html");
    }

    public static void openPluginUrl(MainActivity activity, CustomWebView webView, String url) {
        openUrlInTab(activity, webView, url);
    }

    /** Loads url in the given web view (a voice page), or in the browser for an http link. */
    public static void loadInWebView(MainActivity activity, CustomWebView webView, String url) {
        if (webView != null && !HttpHelper.isHttpUrl(url)) {
            webView.loadUrl(url);
        } else {
            openUrlInTab(activity, null, url);
        }
    }

    /** Opens url once the tabs exist (posted from the start). */
    public static void loadUrlDeferred(MainActivity activity, String url, int mode) {
        if (mode == 1) {
            openUrlInTab(activity, getCurrentWebView2(), url);
        } else {
            activity.addTab2(url, false, true, -1, false);
        }
    }

    /** A tool that needs an account (translate): the login screen opens first. */
    public static void openDefaultPage(MainActivity activity) {
        activity.openLogin();
    }

    // ---- UI messages, toolbars and progress ----

    final void handleUiMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_UPDATE_TOOLBAR:
                    updateToolbarButtons();
                    break;
                case MSG_HIDE_TOOLBARS:
                    setToolbarsVisibility(false, 0, 0);
                    break;
                case MSG_SHOW_TOOLBARS:
                    showToolbars();
                    break;
                case MSG_APPLY_ZOOM:
                    applyFullScreen();
                    break;
                case MSG_APPLY_NIGHT:
                    updateNightModeView();
                    break;
                case MSG_UPDATE_TABS_NUM:
                    if (loginHintView != null) {
                        loginHintView.setText(String.valueOf(Math.max(1, getTabCount())));
                    }
                    break;
                case MSG_UPDATE_NAV:
                    refreshUrlNav();
                    break;
                case MSG_REFRESH_PAGE:
                    refreshPage(this);
                    break;
                case MSG_CHECK_PUSH:
                    startBackgroundService();
                    break;
                case MSG_DEFAULT_BROWSER:
                    showDefaultBrowserNotice();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.logThrowableWithTag(logTag, e);
        }
    }

    /** Back and forward follow the current page's history; the address bar its state. */
    final void updateToolbarButtons() {
        CustomWebView webView = getCurrentWebView2();
        CustomTabItem tab = getCurrentTab();
        boolean onPage = tab != null && !tab.currentPageisHome();
        if (backButton != null) {
            backButton.setEnabled(onPage || (webView != null && webView.canGoBack()));
        }
        if (buttonsView != null) {
            buttonsView.setEnabled((onPage && ViewUtils.isVisible(homeView)) || (webView != null && webView.canGoForward())
                    || (tab != null && tab.getCurrentPageIndex() < tab.getPageItemCount() - 1));
        }
        if (loginHintView != null) {
            loginHintView.setText(String.valueOf(Math.max(1, getTabCount())));
        }
        updateGoButton(webView);
    }

    public void showProgress() {
        loading = true;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hideProgress() {
        loading = false;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    public static void resetProgress() {
        if (instance != null) {
            instance.hideProgress();
        }
    }

    /** Shows the progress bar with the current page's progress every 500 ms until it is done. */
    public static void scheduleProgressUpdate() {
        final MainActivity activity = instance;
        if (activity == null) {
            return;
        }
        activity.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomWebView webView = getCurrentWebView2();
                if (webView == null || activity.progressBar == null) {
                    return;
                }
                int progress = webView.getProgress();
                activity.progressBar.setProgress(progress);
                if (progress < 100) {
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.uiHandler.postDelayed(this, 500L);
                } else {
                    activity.progressBar.setVisibility(View.GONE);
                }
            }
        }, 500L);
    }

    public void showToolbars() {
        setToolbarsVisibility(true, 0, 0);
    }

    /**
     * Shows or hides both toolbars, after delay ms; when hidden, they come back after
     * showAfter ms (0 keeps them hidden).
     */
    public void setToolbarsVisibility(boolean show, int delay, int showAfter) {
        areToolbarsShown = show;
        if (show) {
            if (toolbarLayout != null && toolbarLayout.getVisibility() != View.VISIBLE) {
                toolbarLayout.postDelayed(new MainActivity$112(this), delay);
            }
            if (bottomToolbar != null) {
                bottomToolbar.postDelayed(new MainActivity$113(this), delay);
            }
        } else {
            if (bottomToolbar != null) {
                bottomToolbar.postDelayed(new MainActivity$141(this), delay);
            }
            if (fullScreen && toolbarLayout != null) {
                toolbarLayout.postDelayed(new MainActivity$142(this), delay);
            }
            if (showAfter > 0) {
                uiHandler.sendEmptyMessageDelayed(MSG_SHOW_TOOLBARS, delay + showAfter);
            }
        }
    }

    /** Hides the toolbars after delay ms, as a page scrolls in full screen. */
    public void scheduleToolbarsHide(int delay) {
        uiHandler.removeMessages(MSG_HIDE_TOOLBARS);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_TOOLBARS, delay);
    }

    public static boolean isViewVisible(View view) {
        return ViewUtils.isVisible(view);
    }

    public static int getToolbarHeight() {
        return (int) toolbarHeight;
    }

    public static int getTopInset() {
        return STATUS_BAR_OFFSET;
    }

    public static int getTapSlop() {
        return (int) touchSlop;
    }

    public int getHomeHeight() {
        return rootView2 == null ? sScreenHeight : rootView2.getHeight() - getToolbarHeight() * 2;
    }

    /** The shorter screen side, which the tab overview uses for its thumbnails. */
    public int getPortraitSize() {
        return Math.min(sScreenWidth, sScreenHeight);
    }

    /** Screen size, status bar and toolbar metrics; the layers read them while dragging. */
    final void initScreenMetrics() {
        android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
        lastScrollY2 = metrics.heightPixels;
        int statusId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        STATUS_BAR_OFFSET = statusId > 0 ? getResources().getDimensionPixelSize(statusId) : 0;
        toolbarHeight = AppUtils.dpToPx(48.0F);
        sPageMargin = AppUtils.dpToPx(8.0F);
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    }

    // ---- Layers that PageView and NewsViewPager move while dragging ----

    /** Pixel values above 1 count against the screen width, so both kinds give a 0..1 ratio. */
    private static float ratio(float value) {
        float r = Math.abs(value) > 1f && sScreenWidth > 0 ? Math.abs(value) / sScreenWidth : Math.abs(value);
        return Math.min(1f, r);
    }

    private static void alpha(View view, float value) {
        if (view != null) {
            ViewUtils.setAlphaIfChanged(view, ratio(value));
        }
    }

    private static void translateY(View view, float value) {
        if (view != null) {
            ViewUtils.setTranslationYIfChanged(view, value);
        }
    }

    private static float toFloat(Object value) {
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public static boolean isNewsPagerVisible() {
        return ViewUtils.isVisible(newsPager);
    }

    /** The news pager shows and is pulled up over the home page. */
    public static boolean isNewsPagerShown() {
        return isNewsPagerVisible() && ViewCompat.getTranslationY(newsPager) <= toolbarHeight + BrowserConstants.iconSize;
    }

    /** The news pager covers at least half of the screen. */
    public static boolean isNewsPagerOpen() {
        return isNewsPagerVisible() && ViewCompat.getTranslationY(newsPager) < sScreenHeight / 2;
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void markAvailable() {
        available = true;
    }

    public static void setAlphaLevel(float value) {
        alpha(urlNavView, 1f - ratio(value));
    }

    public static void setVoiceAlpha(float value) {
        alpha(voiceContainer, value);
    }

    public static void setVoiceVisible(boolean visible) {
        if (visible) {
            ViewUtils.show(voiceContainer);
        } else {
            ViewUtils.hide(voiceContainer);
        }
    }

    public static void setAutoPlay(boolean play) {
    }

    public static void setBookmarksVisible(boolean visible) {
        if (instance != null && instance.addressBar != null) {
            instance.addressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setBottomMargin(float value) {
        alpha(bottomToolbar, value);
    }

    public static void setColumnCount(int height) {
        translateY(bottomPanel2, height - getToolbarHeight() - BrowserConstants.iconSize);
    }

    public static void setContentPadding(int left, Object top) {
        if (urlNavView != null) {
            urlNavView.setPadding(left, (int) toFloat(top), urlNavView.getPaddingRight(), urlNavView.getPaddingBottom());
        }
    }

    public static void setContentTop(float top) {
        if (urlNavView != null) {
            urlNavView.setTopMargin(top);
        }
    }

    /** The background service calls this when it shows command's notice for millis ms; nothing keeps it. */
    public static void setDisplayOffset(int command, int millis) {
    }

    public static void setElevation(float elevation) {
        if (toolbarLayout != null) {
            ViewCompat.setElevation(toolbarLayout, elevation);
        }
    }

    public static void setFavIcon(int offsetY) {
        if (instance != null) {
            translateY(instance.favButton, offsetY);
        }
    }

    public static void setGridSize(int homeOffset, int footerOffset) {
        translateY(homeView, homeOffset);
        translateY(bottomPanel2, footerOffset);
    }

    public static void setIconScale(float scale) {
        if (instance != null && instance.homeIcon != null) {
            ViewCompat.setScaleX(instance.homeIcon, 1f - ratio(scale) * 0.5f);
            ViewCompat.setScaleY(instance.homeIcon, 1f - ratio(scale) * 0.5f);
        }
    }

    public static void setLeftMargin(float value) {
        if (instance != null) {
            alpha(instance.hintIconB, value);
        }
    }

    public static void setRightMargin(float value) {
        if (instance != null) {
            alpha(instance.rightBubble, value);
        }
    }

    public static void setLoadingVisible(boolean visible) {
        if (instance != null && instance.progressBar != null) {
            instance.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setMenuVisible(boolean visible) {
        if (bottomToolbar != null) {
            bottomToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setNewsAlpha(float value) {
        alpha(homeView, 1f - ratio(value));
    }

    public static void setNewsOffset(int offset) {
        translateY(homeView, offset - STATUS_BAR_OFFSET);
    }

    public static void setNewsTranslate(float value) {
        translateY(newsPager, value);
    }

    public static void setOverlayVisible(boolean visible, boolean animate) {
        if (visible) {
            ViewUtils.show(bottomPanel2);
        } else {
            ViewUtils.hide(bottomPanel2);
        }
    }

    public static void setPaddingTop(Object top) {
        if (urlNavView != null) {
            urlNavView.setPadding(urlNavView.getPaddingLeft(), (int) toFloat(top), urlNavView.getPaddingRight(), urlNavView.getPaddingBottom());
        }
    }

    public static float getPageOffsetX() {
        return pageOffsetX;
    }

    public static void setPageOffsetX(float offset) {
        pageOffsetX = offset;
        if (tabsView != null) {
            ViewUtils.setTranslationXIfChanged(tabsView, offset);
        }
    }

    public static void applySlideOffset(float offset) {
        translateY(voiceContainer, offset);
    }

    public static void resetPageOffset() {
        setPageOffsetX(0f);
        setPreviousPageOffsetX(0f);
    }

    public static void finishRightSwipe() {
        resetPageOffset();
        setTabsBarAlpha(1f);
    }

    public static void setPagerTranslate(Object value) {
        translateY(tabsView, toFloat(value));
    }

    public static void setTabsTranslate(Object value) {
        translateY(tabsView, toFloat(value));
    }

    public static void setTextScale(Object value) {
        if (instance != null) {
            translateY(instance.titleText, toFloat(value));
        }
    }

    public static void setPreviousHeaderAlpha(float value) {
        alpha(homeView, value);
    }

    public static void setPreviousHeaderOffset(Object value) {
        translateY(homeView, toFloat(value));
    }

    public static void setPreviousPageActive(boolean active) {
    }

    public static void setPreviousPageAlpha(float value) {
        alpha(urlNavView, value);
    }

    public static void setPreviousPageDim(float value) {
        if (instance != null) {
            alpha(instance.rootView, value);
        }
    }

    public static void setPreviousPageOffsetX(float offset) {
        if (urlNavView != null) {
            ViewUtils.setTranslationXIfChanged(urlNavView, offset);
        }
    }

    public static void setPreviousPageTop(float top) {
        translateY(urlNavView, top);
    }

    public static void setPreviousPageTopMargin(int margin) {
        if (urlNavView != null) {
            urlNavView.setTopMargin(margin);
        }
    }

    public static void setPreviousTabsAlpha(float value) {
        alpha(newsPager, value);
    }

    public static void setPreviousTabsOffset(Object value) {
        translateY(newsPager, toFloat(value));
    }

    public static void setScrollPosition(final int position, int delay) {
        if (instance == null || urlNavView == null || position < 0) {
            return;
        }
        instance.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                urlNavView.scrollTo(0, position);
            }
        }, delay);
    }

    public static float getSearchRowTop() {
        return searchRowTop;
    }

    public static void setSearchRowTop(float top) {
        searchRowTop = top;
    }

    public static void setSearchRowMargin(int margin) {
        translateY(toolbarLayout, margin - getTopInset());
    }

    public static void dragSearchRow(float top) {
        setSearchRowTop(top);
        translateY(toolbarLayout, top);
    }

    public static void setToolbarOffset(float offset) {
        translateY(toolbarLayout, offset - searchRowTop);
    }

    public static void setTopBarTranslate(float value) {
        translateY(homeView, value);
    }

    public static void setSwipeInProgress(boolean inProgress) {
    }

    public static float getTabsBarTop() {
        return tabsBarTop;
    }

    public static void setTabsBarTop(float top) {
        tabsBarTop = top;
        if (tabsView != null) {
            tabsView.setTopMargin(top);
        }
    }

    public static void setTabsBarAlpha(float value) {
        alpha(tabsView, value);
    }

    public static void setTabsBarShown(boolean shown) {
        if (tabsView != null) {
            tabsView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static void prepareTabsBarDrag() {
        setTabsBarShown(true);
        setTabsBarAlpha(1f);
    }

    /** Puts the home page under the page being swiped away. */
    public static void preparePreviousPage() {
        ViewUtils.show(urlNavView);
        setPreviousPageAlpha(1f);
    }

    /** A swipe from a page's left edge ended: completed (post) it goes home, else it snaps back. */
    public static void onPageSwipeFinished(boolean post) {
        resetPageOffset();
        if (post && instance != null) {
            instance.goHome();
        } else if (getCurrentItemCount() > 0) {
            ViewUtils.hide(urlNavView);
        }
    }

    /** Moves through the current tab's pages: -1 back, 1 forward, after delay ms. */
    public static void switchPage(final int direction, int delay) {
        if (instance == null || tabsView == null) {
            return;
        }
        instance.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (direction < 0) {
                    tabsView.navigatePreviousPage();
                } else if (direction > 0) {
                    tabsView.navigateNextPage();
                }
            }
        }, delay);
    }

    public static void applyPullOffset(float offset) {
        translateY(urlNavView, offset - BrowserConstants.iconSize);
    }

    public static void resumeActivity() {
        CustomWebView webView = getCurrentWebView2();
        if (webView != null) {
            webView.resumeWebView();
        }
    }

    public static void resumeTabs() {
        setTabsBarShown(true);
        setTabsBarAlpha(1f);
        translateY(tabsView, 0f);
    }

    public static void resetTabsLayout() {
        if (tabsView != null) {
            ViewUtils.setTranslationXIfChanged(tabsView, 0f);
            ViewUtils.setTranslationYIfChanged(tabsView, 0f);
            ViewUtils.setAlphaIfChanged(tabsView, 1f);
        }
    }

    public static void resetVoiceLayout() {
        translateY(voiceContainer, 0f);
        alpha(voiceContainer, 1f);
    }

    public static void resetVoiceScale() {
        setIconScale(0f);
    }

    /** Slides the tabs down (show) or back to their margin, then fixes them with $70. */
    public static void animateTabsView(boolean show) {
        if (tabsView == null) {
            return;
        }
        FloatAnimator animator = FloatAnimator.ofFloat(new float[]{ViewCompat.getTranslationY(tabsView), show ? BrowserConstants.iconSize : sPageMargin});
        animator.setDuration(200L);
        animator.addUpdateListener(new FloatAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(FloatAnimator a) {
                ViewCompat.setTranslationY(tabsView, ((Float) a.getAnimatedValue()).floatValue());
            }
        });
        animator.addListener(new MainActivity$70(show));
        animator.start();
    }

    /** Shows the nav page of the home view. */
    public static void showNavPage() {
        ViewUtils.show(urlNavView);
        if (urlNavView != null) {
            urlNavView.showPage(0, -1);
        }
    }

    /** Fades the tabs in over the home page ($34). */
    public static void showStartPage(MainActivity activity) {
        activity.startPageShown = true;
        activity.uiHandler.post(new MainActivity$34(activity));
    }

    public static void updateToolbarTag() {
        if (toolbarLayout != null) {
            toolbarLayout.setTag(Integer.valueOf(getCurrentItemCount() > 0 ? 0 : 1));
        }
    }

    public static void updateHomeViews(MainActivity activity) {
        refreshUrlNav();
        updateToolbarTag();
        activity.uiHandler.sendEmptyMessage(MSG_UPDATE_TABS_NUM);
    }

    public static void refreshUrlNav() {
        if (instance != null) {
            instance.uiHandler.post(new MainActivity$171(instance));
        }
    }

    /** The bridge's open(10) names no screen in this browser; it is only logged. */
    public static void doNothing() {
        Logger.logWithTag(logTag, "open(10): no screen");
    }

    public static LayerDrawable insetLayers(Drawable icon, Drawable spacer, int size) {
        return AppUtils.createInsetLayer(icon, spacer, size);
    }

    // ---- Screens the browser opens ----

    public void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void openUserCenter() {
        startActivity(new Intent(this, UserCenterActivity.class));
    }

    public void openMessageCenter() {
        startActivity(new Intent(this, MessageCenterActivity.class));
    }

    public void openAppCenter() {
        openAppCenter(0);
    }

    /** Opens the app center on tab (0 recommended, 1 hot, 2 new). */
    public void openAppCenter(int tab) {
        Intent intent = new Intent(this, AppCenterActivity.class);
        intent.putExtra("EXTRA_ID_OPEN", tab);
        startActivity(intent);
    }

    /** Opens the navigation center to add sites; openType 1 lists the bookmarks. */
    public void openNavCenter(int openType) {
        needReOpen = true;
        Intent intent = new Intent(this, NavCenterActivity.class);
        intent.putExtra("EXTRA_ID_OPEN_TYPE", openType);
        startActivity(intent);
    }

    /** The nav grid's drop-up button: leaves the nav center's edit state and refreshes it. */
    public void closeNavCenter() {
        needReOpen = false;
        refreshUrlNav();
        showNavPage();
        float from = urlNavView == null ? BrowserConstants.iconSize : ViewCompat.getTranslationY(urlNavView) + BrowserConstants.iconSize;
        FloatAnimator animator = FloatAnimator.ofFloat(new float[]{from, BrowserConstants.iconSize});
        animator.setDuration(200L);
        animator.addUpdateListener(new MainActivity$81());
        animator.start();
    }

    public void openGsActivity() {
        Intent intent = new Intent(this, GSActivity.class);
        intent.putExtra("EXTRA_ID_BOOKMARK_TABINDEX", 2);
        startActivityForResult(intent, 0);
    }

    /** Opens the wallpaper manager on a wallpaper (the current one for null). */
    public void openWallManager(WallPaperItem item) {
        WallPaperItem wall = item == null ? getWallPaper() : item;
        Intent intent = new Intent(this, WallManagerActivity.class);
        intent.putExtra("EXTRA_ID_WALL_ID", wall.id);
        intent.putExtra("EXTRA_ID_WALL_TYPE", wall.type);
        intent.putExtra("EXTRA_ID_WALL_PATH", wall.path);
        startActivity(intent);
    }

    /**
     * Scans a code with the camera (null), or decodes the code in the image at url, and opens
     * what it holds.
     */
    public void openCamera(String url) {
        if (TextUtils.isEmpty(url)) {
            startActivityForResult(new Intent(this, CaptureActivity.class), 7);
            return;
        }
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.setData(Uri.parse(url));
        startActivityForResult(intent, 7);
    }

    /** Shows bookmarks (0) or history (1) in the bookmarks screen. */
    public void setSelectedMode(int mode) {
        dismissOverlays(this);
        BookmarkHistoryView view = new BookmarkHistoryView(this);
        view.setViewPagerIndex(mode);
        registerForContextMenu(view);
        bookmarksPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        bookmarksPopup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        bookmarksPopup.setOnDismissListener(new MainActivity$12(this));
        bookmarksPopup.showAtLocation(rootView2, Gravity.TOP, 0, 0);
    }

    private PopupWindow bookmarksPopup;

    /** Clears the browsing history, its thumbnails and the suggestions. */
    public void clearHistory() {
        AppUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    BrowserProvider.clearHistory(getContentResolver());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, R.string.Commons_ClearingHistory, Toast.LENGTH_SHORT).show();
                            if (dataLoader != null) {
                                dataLoader.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.logThrowableWithTag(logTag, e);
                }
            }
        });
    }

    public static void refreshBookmarksHistory() {
        if (instance != null && instance.dataLoader != null) {
            instance.uiHandler.post(new AdapterRefreshRunnable(instance));
        }
    }

    /** Leaves the search state of the home page (after the long cards changed). */
    public static void clearSearchState() {
        if (instance != null) {
            instance.hideSearchBar();
            instance.clearUrlEdit();
            refreshUrlNav();
        }
    }

    /** Shares the current page, or the browser itself from the home page. */
    public void shareContent() {
        CustomWebView webView = getCurrentWebView2();
        String title = webView == null ? getString(R.string.app_name) : webView.getTitle();
        String url = webView == null ? getString(R.string.main_share_home_url) : webView.getUrl();
        AppUtils.shareView(this, getString(R.string.app_name) + getString(R.string.Commons_Share) + " " + title, title, url, null, webView);
    }

    /**
     * The rocket: frees memory with its animation over the screen (RocketRunnable); with
     * finishActivity the browser closes after it.
     */
    public void playAnimation(boolean finishActivity) {
        FrameLayout layer = (FrameLayout) findViewById(R.id.rocket_layout);
        if (layer == null) {
            return;
        }
        dismissOverlays(this);
        new Thread(new com.melrilor.ui.download.RocketRunnable(this, layer, finishActivity)).start();
    }

    /** Keeps the screenshot that the crop and graffiti screens work on (null drops it). */
    public void setScreenShot(Bitmap bitmap) {
        screenShotBitmap = bitmap;
        thumbnail = bitmap;
    }

    /**
     * Takes a screenshot for cropping and doodling (CropActivity, then GraffitiActivity): the
     * whole screen, or only the page when wholeScreen is false and a page shows.
     */
    public void setNewsMode(boolean wholeScreen) {
        CustomWebView webView = getCurrentWebView2();
        if (webView != null) {
            webView.setDrawingCacheEnabled(true);
        }
        View shot = !wholeScreen && webView != null ? webView : getWindow().getDecorView();
        if (shot.getWidth() <= 0 || shot.getHeight() <= 0) {
            return;
        }
        dismissOverlays(this);
        try {
            Bitmap bitmap = Bitmap.createBitmap(shot.getWidth(), shot.getHeight(), Bitmap.Config.RGB_565);
            shot.draw(new Canvas(bitmap));
            setScreenShot(bitmap);
        } catch (OutOfMemoryError e) {
            Logger.logThrowableWithTag(logTag, e);
            return;
        }
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("ISHOME", webView == null);
        startActivity(intent);
    }

    /** Shows news channel position. */
    public void setPagerItem(int position) {
        if (newsPager == null || newsPager.getAdapter() == null || position < 0 || position >= newsPager.getAdapter().getCount()) {
            return;
        }
        currentTab = position;
        startPageShown = true; // opened by the user: $33's late start page leaves it
        ViewUtils.show(newsPager);
        setNewsTranslate(0f); // back from where $34.hideOverlay moved the closed pager
        newsPager.setCurrentItem(position, false);
        uiHandler.post(new RefreshRunnable(this));
    }

    public static void onPopupDismissed(MainActivity activity) {
        if (activity.backIcon != null) {
            activity.backIcon.setTag(null);
        }
    }

    public static void onMenuItemHandled(MainActivity activity) {
        onPopupDismissed(activity);
        activity.uiHandler.sendEmptyMessage(MSG_UPDATE_TOOLBAR);
    }

    public static void resetPopupState(MainActivity activity) {
        onPopupDismissed(activity);
        if (activity.gridView != null && activity.gridView.getAdapter() instanceof PopwinShortcutAdapter) {
            ((PopwinShortcutAdapter) activity.gridView.getAdapter()).setDeleteMode(false);
        }
    }

    public static void dismissOverlays(MainActivity activity) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        if (activity.favPopup != null && activity.favPopup.isShowing()) {
            activity.favPopup.dismiss();
        }
        if (activity.popupMenu != null && activity.popupMenu.isShowing()) {
            activity.popupMenu.dismiss();
        }
        if (activity.menuPopup != null && activity.menuPopup.isShowing()) {
            activity.menuPopup.dismiss();
        }
        if (activity.bookmarksPopup != null && activity.bookmarksPopup.isShowing()) {
            activity.bookmarksPopup.dismiss();
        }
        activity.hideSearchBar();
    }

    /** The shortcut popup under the address bar: tools and installed plugins. */
    public void showShortcutPanel() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        View content = LayoutInflater.from(this).inflate(R.layout.main_shortcut_panel, null);
        gridView = (GridView) content.findViewById(R.id.appGridView);
        gridView.setOnItemClickListener(new MainActivity$9(this));
        gridView.setOnItemLongClickListener(new MainActivity$8(this));
        gridView.setOnTouchListener(new MainActivity$11(this));
        gridView.setOnKeyListener(new MainActivity$7(this));
        gridView.getViewTreeObserver().addOnPreDrawListener(new MainActivity$10(this, gridView));
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new MainActivity$4(this));
        View windows = content.findViewById(R.id.btn_newwindow);
        if (windows != null) {
            windows.setOnClickListener(new MainActivity$197(this, popupWindow));
        }
        AppUtils.submitTask(new MainActivity$204(this));
        if (backIcon != null) {
            backIcon.setTag("1");
        }
        uiHandler.post(new ShortcutRotateRunnable(this));
        popupWindow.showAsDropDown(toolbarLayout);
    }

    /** Fits the shortcut grid's height to its rows once it has been measured. */
    public void updateShortcutGridHeight() {
        if (gridView == null || gridView.getAdapter() == null || gridView.getChildCount() == 0) {
            return;
        }
        int columns = Math.max(1, gridView.getNumColumns());
        int rows = (gridView.getAdapter().getCount() + columns - 1) / columns;
        int height = gridView.getChildAt(0).getHeight() * Math.min(rows, 3) + gridView.getPaddingTop() + gridView.getPaddingBottom();
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (params != null && params.height != height && height > 0) {
            params.height = height;
            gridView.setLayoutParams(params);
        }
    }

    /** Reloads the shortcut grid's plugins (after one was added or removed). */
    public void loadPluginList(boolean refresh) {
        if (gridView != null && (refresh || (popupWindow != null && popupWindow.isShowing()))) {
            AppUtils.submitTask(new MainActivity$204(this));
        }
    }

    /** A plugin was installed: it shows in the shortcut popup, and its icon blinks on the bar. */
    public void showPluginIcon(PluginItem item) {
        if (item == null) {
            return;
        }
        loadPluginList(true);
        uiHandler.post(new MainActivity$50(this, closeView));
    }

    /** The bookmark popup beside the address bar ($15 handles its items). */
    final void showFavPopup(View anchor) {
        if (favPopup != null && favPopup.isShowing()) {
            favPopup.dismiss();
            return;
        }
        ListView list = new ListView(this);
        list.setAdapter(new android.widget.ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.main_fav_items)));
        list.setOnItemClickListener(new MainActivity$15(this));
        list.setOnKeyListener(new MainActivity$14(this));
        list.setBackgroundColor(0xF9FFFFFF);
        favPopup = new PopupWindow(list, AppUtils.dpToPx(180.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        favPopup.setBackgroundDrawable(new ColorDrawable(0));
        favPopup.setOutsideTouchable(true);
        favPopup.setOnDismissListener(new MainActivity$12(this));
        favPopup.showAsDropDown(anchor);
    }

    /** The header's message count follows the user's, 500 ms later. */
    public void scheduleHeaderUpdate() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (urlNavView != null && userInfo != null) {
                    urlNavView.setMessageNum(userInfo.msgcount);
                }
            }
        }, 500L);
    }

    /** The user popup of the home header: messages, account, app center, level ($200-$203). */
    final void showUserPopup(View anchor) {
        View content = LayoutInflater.from(this).inflate(R.layout.main_user_popup, null);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        TextView count = (TextView) content.findViewById(R.id.msg_count);
        View badge = content.findViewById(R.id.msg_red);
        if (count != null && badge != null) {
            int unread = userInfo == null ? 0 : userInfo.msgcount;
            count.setText(String.valueOf(unread));
            badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            content.findViewById(R.id.msg_layout).setOnClickListener(new MainActivity$200(this, count, badge));
        }
        View user = content.findViewById(R.id.user_layout);
        if (user != null) {
            user.setOnClickListener(new MainActivity$201(this));
        }
        View apps = content.findViewById(R.id.app_layout);
        if (apps != null) {
            apps.setOnClickListener(new MainActivity$202(this));
        }
        View level = content.findViewById(R.id.level_layout);
        if (level != null) {
            level.setOnClickListener(new MainActivity$203(this));
        }
        popupWindow.showAsDropDown(anchor);
    }

    /** The tab overview. */
    public void showNewWindowPopup() {
        dismissOverlays(this);
        if (rootView2 == null) {
            return;
        }
        configPopup = new NewWindowPopup(this, rootView2, getOrientation());
        BrowserSession.getInstance().uiComponent = configPopup;
        configPopup.showAtLocation(rootView2, Gravity.BOTTOM, 0, 0);
    }

    /** The tab overview lays its pages out for orientation (0 portrait, 1 landscape). */
    final void applyTabsOrientation(int orientation) {
        TabListAdapter.sTile = AppUtils.getScreenWidth();
    }

    /** Every tab's thumbnail follows the screen's orientation ($196 for each tab). */
    final void setAllTabsOrientation(int orientation) {
        BrowserSession session = BrowserSession.getInstance();
        for (int i = 0; i < session.getTabCount(); i++) {
            CustomTabItem tab = session.getTab(i);
            if (tab != null) {
                uiHandler.post(new MainActivity$196(this, orientation, tab));
            }
        }
    }

    /** Unread counts on the menu's items: DownloadsActivity clears the downloads one. */
    public void setTabUnread(int page, int item, boolean unread) {
        BrowserSession.getInstance().prefs.edit().putBoolean("MENU_UNREAD_" + page + "_" + item, unread).commit();
        if (popupMenu != null) {
            popupMenu.setItemValue(page, item, Integer.valueOf(menuIcon(page, item, unread)));
        }
    }

    /** Shows the loading sign while a wallpaper downloads. */
    public void setDownloadEnabled(boolean downloading) {
        if (downloading) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    // ---- Main menu ----

    /** Icon of a menu item; night mode, full screen and unread downloads change theirs. */
    final int menuIcon(int page, int item, boolean marked) {
        int[][] icons = {
            {R.drawable.ic_urlsuggest_bmk, R.drawable.ic_urlsuggest_his, R.drawable.ic_menu_add, R.drawable.ic_btn_reload,
                R.drawable.ps_share, marked ? R.drawable.down_downing : R.drawable.down_state, nightMode ? R.drawable.preference_checked : R.drawable.preference_nochecked, R.drawable.ic_btn_stop},
            {R.drawable.tool_more, ORIENTATION_ICONS[orientationChoice()], fullScreen ? R.drawable.preference_checked : R.drawable.preference_nochecked, R.drawable.wall,
                R.drawable.nc_open, R.drawable.ps_clearhis, R.drawable.ic_down_arrow, R.drawable.ic_msg_center_type_icon_1},
            {R.drawable.ic_urlsuggest_find, R.drawable.ps_crop, R.drawable.ps_barcode, R.drawable.ic_voice_input_voice,
                R.drawable.ic_app_center_hot, R.drawable.nc_add, R.drawable.ps_31, R.drawable.ps_rocket}
        };
        return icons[page][item];
    }

    static final int[] ORIENTATION_ICONS = {R.drawable.screenrotation, R.drawable.screenportrait, R.drawable.screenlandscape};

    final int orientationChoice() {
        int which = BrowserSession.getInstance().prefs.getInt("ORIENTATION", 0);
        return which < 0 || which > 2 ? 1 : which;
    }

    /** Opens the main menu: three pages of items, each handled by MenuItemClickListener. */
    public void showPopupMenu() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            return;
        }
        dismissOverlays(this);
        List<String> options = java.util.Arrays.asList(getResources().getStringArray(R.array.main_menu_tabs));
        int[] titleArrays = {R.array.main_menu_common, R.array.main_menu_settings, R.array.main_menu_tools};
        List<List<String>> titles = new ArrayList<List<String>>();
        List<List<Integer>> icons = new ArrayList<List<Integer>>();
        List<List<Boolean>> enabled = new ArrayList<List<Boolean>>();
        boolean onPage = getCurrentWebView2() != null;
        SharedPreferences prefs = BrowserSession.getInstance().prefs;
        for (int page = 0; page < titleArrays.length; page++) {
            List<String> pageTitles = new ArrayList<String>(java.util.Arrays.asList(getResources().getStringArray(titleArrays[page])));
            List<Integer> pageIcons = new ArrayList<Integer>();
            List<Boolean> pageEnabled = new ArrayList<Boolean>();
            for (int item = 0; item < pageTitles.size(); item++) {
                pageIcons.add(Integer.valueOf(menuIcon(page, item, prefs.getBoolean("MENU_UNREAD_" + page + "_" + item, false))));
                boolean needsPage = (page == MENU_PAGE_COMMON && (item == 2 || item == 3)) || (page == MENU_PAGE_TOOLS && item == 0);
                pageEnabled.add(Boolean.valueOf(!needsPage || onPage));
            }
            titles.add(pageTitles);
            icons.add(pageIcons);
            enabled.add(pageEnabled);
        }
        popupMenu = new MenuPopupWindow(this, options, titles, icons, enabled, new MenuItemClickListener());
        menuShown = true;
        popupMenu.showAtLocation(rootView2, Gravity.BOTTOM, 0, 0);
    }

    /** Handles a tap on a main menu item; the grid's adapter tells the page. */
    public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int page = 0;
            for (int i = 0; popupMenu != null && i < popupMenu.gridAdapters.length; i++) {
                if (popupMenu.gridAdapters[i] == parent.getAdapter()) {
                    page = i;
                }
            }
            if (popupMenu != null && !(page == MENU_PAGE_SETTINGS && position == 1)) {
                popupMenu.dismiss();
            }
            onMenuItem(page, position);
        }
    }

    final void onMenuItem(int page, int item) {
        CustomWebView webView = getCurrentWebView2();
        switch (page * 10 + item) {
            case 0:
                setSelectedMode(0);
                break;
            case 1:
                setSelectedMode(1);
                break;
            case 2:
                if (webView != null) {
                    Intent intent = new Intent(this, EditBookmarkActivity.class);
                    intent.putExtra("EXTRA_ID_BOOKMARK_ID", -1L);
                    intent.putExtra("EXTRA_ID_BOOKMARK_TITLE", webView.getTitle() == null ? "" : webView.getTitle());
                    intent.putExtra("EXTRA_ID_BOOKMARK_URL", webView.getUrl() == null ? "" : webView.getUrl());
                    startActivity(intent);
                }
                break;
            case 3:
                if (webView != null) {
                    webView.reload();
                }
                break;
            case 4:
                shareContent();
                break;
            case 5:
                setTabUnread(0, 5, false);
                startActivity(new Intent(this, DownloadsActivity.class));
                break;
            case 6:
                setNightMode(!nightMode);
                break;
            case 7:
                promptExit();
                break;
            case 10:
                startActivity(new Intent(this, PreferencesActivity.class));
                break;
            case 11:
                showOrientationDialog(item);
                break;
            case 12:
                fullScreen = !fullScreen;
                BrowserSession.getInstance().prefs.edit().putBoolean("GeneralFullScreen", fullScreen).commit();
                applyFullScreen();
                break;
            case 13:
                openWallManager(null);
                break;
            case 14:
                startActivity(new Intent(this, GesturePreferences.class));
                break;
            case 15:
                clearHistory();
                break;
            case 16:
                checkUpdate();
                break;
            case 17:
                openMessageCenter();
                break;
            case 20:
                AppUtils.submitTask(new MainActivity$32(this));
                break;
            case 21:
                setNewsMode(true);
                break;
            case 22:
                openCamera(null);
                break;
            case 23:
                startVoiceSearch(null);
                break;
            case 24:
                openAppCenter(0);
                break;
            case 25:
                openNavCenter(0);
                break;
            case 26:
                loadUrlWithReferer("http://translate.baiducontent.com/transpage?tn=BAIDU_TN_ID&source=url&from=auto&to=auto&query=[*]", "http://fanyi.baidu.com/transpage?query=");
                break;
            case 27:
                playAnimation(false);
                break;
            default:
                break;
        }
    }

    /** Asks for the screen orientation; OrientationClickListener applies and stores it. */
    final void showOrientationDialog(int itemPosition) {
        String[] items = {getString(R.string.screenOrientationWithSysTitle), getString(R.string.screenOrientationPortraitTitle), getString(R.string.screenOrientationLandscapeTitle)};
        new AlertDialog.Builder(this).setSingleChoiceItems(items, orientationChoice(), new OrientationClickListener(this, itemPosition))
                .setNegativeButton(R.string.Commons_Cancel, new NoOpClickListener(this)).show();
    }

    /** Orientation and full screen from the preferences. */
    final void applyScreenPreferences() {
        SharedPreferences prefs = BrowserSession.getInstance().prefs;
        int which = orientationChoice();
        setRequestedOrientation(which == 0 ? ActivityInfo.SCREEN_ORIENTATION_USER : which == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullScreen = prefs.getBoolean("GeneralFullScreen", false);
        zoomDisabled = false; // no setting turns zoom off; clears what BrowserWebClient set
        jsInterfaceDisabled = !prefs.getBoolean("BrowserEnableJavascript", true);
    }

    final void applyFullScreen() {
        if (fullScreen) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Night mode: the pages get the night script ($NightModeRunnable), the frame a dim layer. */
    final void setNightMode(boolean night) {
        nightMode = night;
        BrowserSession.getInstance().prefs.edit().putBoolean("PREFERENCES_NIGHTMODE", night).commit();
        updateNightModeView();
        progressView = progressBar;
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        AppUtils.submitTask(new NightModeRunnable(this, night ? 0 : 1, false));
    }

    final void updateNightModeView() {
        if (rootView != null) {
            rootView.setVisibility(nightMode ? View.VISIBLE : View.GONE);
        }
    }

    /** Reloads the settings that the preferences screen changed; each page's web view takes them when it shows (PageView). */
    public void loadPreferences() {
        BrowserSession session = BrowserSession.getInstance();
        for (int i = 0; i < session.getTabCount(); i++) {
            for (CustomPageItem page : session.getTab(i).mPageList) {
                page.needApplyPreferences = 1;
            }
        }
        CustomTabItem tab = getCurrentTab();
        CustomWebView webView = getCurrentWebView2();
        if (tab != null && tab.mCurentPageItem != null && webView != null) {
            tab.mCurentPageItem.needApplyPreferences = 0;
            webView.configureSettings();
        }
        uiHandler.post(new MainActivity$155(this));
    }

    /** The settings that $155 reads first: screen, zoom and privacy. */
    final void loadBrowserSettings() {
        applyScreenPreferences();
        uiHandler.sendEmptyMessage(MSG_APPLY_ZOOM);
    }

    /** Which bottom bar the settings chose, and whether the page button takes gestures. */
    final void applyToolbarSettings() {
        bottomBarId = BrowserSession.getInstance().prefs.getInt("UI_BOTTOMBAR_ID", 0);
        uiHandler.post(new MainActivity$17(this));
        uiHandler.sendEmptyMessage(MSG_UPDATE_TOOLBAR); // the buttons' state before the first page: $17 asks only with a web view
    }

    /** Called by $155 with the other settings; a fling needs two fingers (GestureListener), so nothing is read. */
    public void loadSwitchTabMethod() {
    }

    /** The floating voice button, shown when the settings ask for it. */
    public void updateShakeToVoice() {
        boolean show = BrowserSession.getInstance().prefs.getBoolean("BrowserVoiceFloatWindow", false);
        mFloatBar = bottomBar;
        if (mFloatBar == null) {
            return;
        }
        mFloatBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            gapView = mFloatBar.findViewById(R.id.floatingVoice_anim);
            rotateAnim = AnimationUtils.loadAnimation(this, R.anim.h_rotate);
            rotateAnim.setAnimationListener(new MainActivity$125(this));
            mFloatBar.setOnTouchListener(new MainActivity$126(this));
            if (floatRecognizerHolder == null) {
                floatRecognizerHolder = new VoiceInput(this);
                floatRecognizerHolder.resultListener = new MainActivity$127(this);
                secondaryNavPanel = floatRecognizerHolder;
                actionPanel = floatRecognizerHolder;
            }
        }
    }

    /** A long press on the floating voice button listens; $127 takes the words. */
    final void startFloatVoice() {
        if (floatRecognizerHolder == null || !checkPermission(android.Manifest.permission.RECORD_AUDIO, R.string.no_record_audio_permission)) {
            return;
        }
        dialogShowing = true;
        if (gapView != null && rotateAnim != null) {
            gapView.clearAnimation();
            gapView.startAnimation(rotateAnim);
        }
        floatRecognizerHolder.startListening();
    }

    /** A drag on the floating voice button ended: its spin stops. */
    final void cancelFloatBarDrag() {
        if (gapView != null) {
            gapView.clearAnimation();
            gapView.setVisibility(View.GONE);
        }
    }

    /** The floating voice button's long press ended: it fades back after a second. */
    final void closeFloatVoice() {
        cancelFloatBarDrag();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFloatBar != null) {
                    ViewUtils.setAlphaIfChanged(mFloatBar, 0.3F);
                }
            }
        }, 1000L);
    }

    // ---- Find in page and full-screen video ----

    public void openFindBar() {
        final CustomWebView webView = getCurrentWebView2();
        if (findBar == null || webView == null) {
            return;
        }
        findBar.setVisibility(View.VISIBLE);
        final android.widget.EditText input = (android.widget.EditText) findBar.findViewById(R.id.find_value);
        findPrevButton = findBar.findViewById(R.id.find_previous);
        findNextButton = findBar.findViewById(R.id.find_next);
        final MainActivity$30 owner = new MainActivity$30(this, webView);
        webView.setFindListener(new MainActivity$30$1(owner));
        if (findPrevButton != null) {
            findPrevButton.setEnabled(false);
            findPrevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.findNext(false);
                }
            });
        }
        if (findNextButton != null) {
            findNextButton.setEnabled(false);
            findNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.findNext(true);
                }
            });
        }
        View close = findBar.findViewById(R.id.find_close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissFindBar();
                }
            });
        }
        if (input != null) {
            input.addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    webView.findAllAsync(s.toString());
                }

                @Override
                public void afterTextChanged(android.text.Editable s) {
                }
            });
            input.requestFocus();
            AppUtils.showSoftInput2(this, input);
        }
    }

    public void dismissFindBar() {
        if (findBar != null) {
            findBar.setVisibility(View.GONE);
        }
        CustomWebView webView = getCurrentWebView2();
        if (webView != null) {
            webView.clearMatches();
        }
    }

    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        ((ViewGroup) getWindow().getDecorView()).removeView(customView);
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        applyFullScreen();
        applyScreenPreferences();
    }

    // ---- Address bar ----

    /** Puts the page's address into the field for editing. */
    final void startUrlEdit() {
        if (urlEditText == null) {
            return;
        }
        CustomWebView webView = getCurrentWebView2();
        setUrlText(webView == null ? "" : webView.getUrl());
        urlEditText.requestFocus();
        urlEditText.selectAll();
        AppUtils.showSoftInput2(this, urlEditText);
    }

    /** Opens what the address field holds: an address, or a search for the words. */
    final void goUrlInput() {
        if (urlEditText == null) {
            return;
        }
        String text = urlEditText.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        AppUtils.hideSoftInput(this, urlEditText);
        if (HttpHelper.isUrlLike(text) || HttpHelper.hasKnownScheme(text) || HttpHelper.isAboutUrl(text)) {
            openUrlInTab(getCurrentWebView2(), text);
        } else {
            openUrlInTab(getCurrentWebView2(), HttpHelper.getSearchUrl(text));
        }
    }

    public void clearUrlEdit() {
        if (urlEditText != null) {
            setUrlText("");
            urlEditText.clearFocus();
            AppUtils.hideSoftInput(this, urlEditText);
        }
        hideSearchBar();
    }

    /** Hides the suggestions and the input tools under the address bar (hintLayout holds both). */
    public void hideSearchBar() {
        ViewUtils.hide(hintLayout);
        ViewUtils.hide(bottomInputBar);
    }

    /** Pastes the clipboard's text at the cursor of the address field. */
    final void pasteToUrlEdit() {
        String text = ClipboardUtils.getClipboardText();
        if (urlEditText == null || text == null) {
            return;
        }
        int start = Math.max(urlEditText.getSelectionStart(), 0);
        int end = Math.max(urlEditText.getSelectionEnd(), 0);
        urlEditText.getEditableText().replace(Math.min(start, end), Math.max(start, end), text);
    }

    /** A long press on the edit button copies the page's address. */
    final void copyPageUrl(View view) {
        CustomWebView webView = getCurrentWebView2();
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            AppUtils.copyUrlToClipboard(this, webView.getUrl());
        }
    }

    /** Sets the suggestions adapter up (AdapterRefreshRunnable) after the views are bound. */
    final void initSuggestionAdapter() {
        uiHandler.post(new AdapterRefreshRunnable(this));
    }

    final void updateDropListPadding() {
        if (suggestionList != null && dataLoader != null) {
            uiHandler.post(new DropListPaddingRunnable(this));
        }
    }

    /** The address field's listeners and the text watcher of the go button. */
    final void initUrlEditListeners() {
        urlEditText.setOnEditorActionListener(new UrlEditorActionListener(this));
        urlEditText.setOnKeyListener(new UrlKeyListener(this));
        urlEditText.setOnTouchListener(new UrlTouchListener(this));
        urlEditText.setOnFocusChangeListener(new UrlFocusChangeListener(this));
        urlEditText.addTextChangedListener(urlTextWatcher);
        urlEditText.addTextChangedListener(new MainActivity$193(this));
        if (suggestionList != null) {
            suggestionList.setOnItemClickListener(new UrlItemClickListener(this));
        }
    }

    final void initInputBar() {
        uiHandler.post(new InputBarSetupRunnable(this));
    }

    /** Shows the input bar above the keyboard while it is open (BarVisibilityListener). */
    final void initKeyboardWatcher() {
        keyboardWatcher = new KeyboardWatcher(rootView2);
        keyboardWatcher.layoutListener = new KeyboardListener(keyboardWatcher, new BarVisibilityListener(this));
        rootView2.getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher.layoutListener);
    }

    /** Builds the news pager: one NewsFragment per channel. */
    final void initNewsPager() {
        if (newsPager == null || newsPager.getAdapter() != null) {
            return;
        }
        String[] names = getResources().getStringArray(R.array.news_channel_names);
        String[] titles = getResources().getStringArray(R.array.news_channel_titles);
        history = new ArrayList<String>(java.util.Arrays.asList(titles));
        pages.clear();
        for (int i = 0; i < names.length; i++) {
            pages.add(NewsFragment.newInstance(names[i], i));
        }
        newsPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), pages, history));
        if (homeView != null) {
            homeView.setOnClickListener(new MainActivity$124(this, homeView));
        }
    }

    /** The end of the first setup pass: the home page shows, and the nav grid loads. */
    final void onInitFinished() {
        startupDataLoaded = true;
        if (getTabCount() == 0) {
            showHomePage(false);
        }
        uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_NAV, 100L);
    }

    /** Video pages get the floating download icon ($VideoUrlResolver); it starts hidden. */
    final void setupVideoIcon() {
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
    }

    /** Relayouts the tab pages when the tab list changed size. */
    final void onTabsLayoutChanged(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft && tabsView != null) {
            TabListAdapter.sTile = right - left;
            if (tabsView.getAdapter() != null) {
                tabsView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /** Shown on later starts when another browser is the default ($108/$109). */
    final void showDefaultBrowserNotice() {
        RelativeLayout notice = (RelativeLayout) findViewById(R.id.def_browser_notify);
        if (notice == null) {
            return;
        }
        notice.setVisibility(View.VISIBLE);
        notice.findViewById(R.id.def_browser_close).setOnClickListener(new MainActivity$108(this, notice));
        notice.findViewById(R.id.def_browser_go).setOnClickListener(new MainActivity$109(this, notice));
    }

    // ---- Account, device and configuration ----

    /** Starts (or pokes) the background service: push and voice checks, user info reload. */
    public void startBackgroundService() {
        Intent intent = new Intent(this, BackgroundService.class);
        intent.putExtra("cmd", BrowserSession.getInstance().prefs.getBoolean("BrowserPushMsg", true) ? 0 : 3);
        try {
            startService(intent);
        } catch (Exception e) {
            Logger.logThrowableWithTag(logTag, e);
        }
    }

    /** Keeps the signed-in user (JsBridge after a login) and stores it for the next start. */
    public void setUserInfo(UserInfoItem item) {
        userInfo = item;
        if (item != null) {
            BrowserSession.getInstance().prefs.edit().putString("USER_LOGIN_INFO", new Gson().toJson(item)).commit();
            if (lastLocation != null) {
                item.latitude = lastLocation.getLatitude();
                item.longitude = lastLocation.getLongitude();
            }
        }
        scheduleHeaderUpdate();
        uiHandler.post(new MainActivity$31(this, homeIcon));
    }

    public void logout() {
        BrowserSession.getInstance().prefs.edit().remove("USER_LOGIN_INFO").commit();
        userInfo = new UserInfoItem();
        scheduleHeaderUpdate();
        if (homeIcon != null) {
            homeIcon.setImageResource(R.drawable.ic_voice_avatar_def);
        }
    }

    /** The stored user, read once; a user that is not signed in has islogin 0. */
    public static UserInfoItem getUserInfo() {
        if (userInfo == null) {
            getUserInfo2();
        }
        return userInfo;
    }

    public static void getUserInfo2() {
        String json = BrowserSession.getInstance().prefs == null ? null : BrowserSession.getInstance().prefs.getString("USER_LOGIN_INFO", null);
        UserInfoItem item = null;
        try {
            item = AppUtils.parseUserInfo(json);
        } catch (Exception e) {
            Logger.logThrowableWithTag(logTag, e);
        }
        userInfo = item == null ? new UserInfoItem() : item;
    }

    public static String getUserInfoJson() {
        return new Gson().toJson(getUserInfo());
    }

    public static boolean isLoggedIn() {
        return getUserInfo() != null && userInfo.islogin == 1;
    }

    public static int getLoginState() {
        return isLoggedIn() ? 1 : 0;
    }

    public static String getLoginMobile() {
        return isLoggedIn() && userInfo.mobile != null ? userInfo.mobile : "";
    }

    /** The user's id for the account APIs, 0 when nobody is signed in. */
    public static int getFontSize() {
        return isLoggedIn() ? userInfo.uid : 0;
    }

    public static String getAvatar() {
        return getUserInfo() == null ? "" : userInfo.avatar;
    }

    /** A loaded user with nothing unread: the shortcut icon drops its dot. */
    public static boolean isUserInfoReady() {
        return userInfo != null && userInfo.msgcount <= 0;
    }

    public static MobInfo getMobInfo() {
        return mobInfo;
    }

    public static String getMac() {
        if (TextUtils.isEmpty(mobInfo.mMac)) {
            mobInfo.mMac = AppUtils.getMacAddress();
        }
        return mobInfo.mMac == null ? "" : mobInfo.mMac;
    }

    public static String getChannel() {
        if (TextUtils.isEmpty(mobInfo.mChannel)) {
            mobInfo.mChannel = AppUtils.getChannel(HHApp.getInstance());
        }
        return mobInfo.mChannel;
    }

    public static int getVersionCode() {
        return mobInfo.mVersionCode;
    }

    public static double getLatitude() {
        return lastLocation == null ? 0d : lastLocation.getLatitude();
    }

    public static double getLongitude() {
        return lastLocation == null ? 0d : lastLocation.getLongitude();
    }

    /** The city found for the device ($115), for the weather on the home page. */
    public static String getLocationCity() {
        return pendingUrl == null ? "" : pendingUrl;
    }

    /** The signed-in user's name (mobile), which the user center refreshes the profile by. */
    public static String getHomeUrl() {
        return getUserInfo().username;
    }

    public static boolean containsHeaderValue(String packageName) {
        return instance != null && instance.headers != null && instance.headers.containsValue(packageName);
    }

    /** Starts a location request; the result goes to lastLocation ($104). */
    static void requestLocation() {
        if (instance != null) {
            instance.uiHandler.post(new MainActivity$121(instance, new MainActivity$104(instance)));
        }
    }

    /** The account configuration changed (after a login): the home page reloads its data. */
    public static void refreshCfg() {
        reloadConfig();
    }

    /** Asks the portal for the start data again: logo, nav ids, cards ($163). */
    public static void reloadConfig() {
        if (instance != null) {
            instance.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (instance != null) {
                        instance.openUrl(0, "", "", "http://m.portal.example/getdata?id=0", 2);
                    }
                }
            });
        }
    }

    /**
     * Applies the portal's start data: "logo" ($168 saves its images), "navids" ($169), "cards"
     * ($166 keeps them, $167 shows them) and "nines".
     */
    final void applyConfig(JSONObject json) throws Exception {
        Gson gson = new Gson();
        if (!json.isNull("logo")) {
            LogoInfo logo = gson.fromJson(json.getJSONObject("logo").toString(), LogoInfo.class);
            if (logo != null && logo.id != BrowserSession.getInstance().prefs.getInt("PREFERENCES_COMM_LOGOID", 0)) {
                AppUtils.submitTask(new MainActivity$168(this, logo));
            }
        }
        if (!json.isNull("navids")) {
            JSONArray ids = json.getJSONArray("navids");
            if (ids.length() >= getNavIds().length) {
                AppUtils.submitTask(new MainActivity$169(this, ids));
            }
        }
        if (!json.isNull("cards")) {
            List<CardInfo> cardList = gson.fromJson(json.getJSONArray("cards").toString(), new MainActivity$165(this).getType());
            CustomTabItem tab = getCurrentTab();
            if (cardList != null && tab != null && tab.mHomePageItem != null) {
                tab.mHomePageItem.updateCardList(cardList, 1);
            }
        }
        if (!json.isNull("longcard")) {
            String cards = json.getJSONObject("longcard").toString();
            AppUtils.submitTask(new MainActivity$166(this, cards));
            CardData data = gson.fromJson(cards, CardData.class);
            if (data != null && data.data1 != null && urlNavView != null) {
                uiHandler.post(new MainActivity$167(this, data));
            }
        }
        if (!json.isNull("nines")) {
            List<com.melrilor.model.items.NineNetItem> nines = gson.fromJson(json.getJSONArray("nines").toString(), new MainActivity$170(this).getType());
            if (nines != null && !nines.isEmpty()) {
                refreshUrlNav();
            }
        }
    }

    /** The nav ids the portal sent last time (one per nav block). */
    final long[] navIdsFromPrefs() {
        String stored = mobInfo.mNavIds;
        long[] ids = TextUtils.isEmpty(stored) ? null : ConvertUtils.parseLongArray(stored);
        // At least 8, zero-filled.
        return ids == null ? new long[8] : ids.length < 8 ? java.util.Arrays.copyOf(ids, 8) : ids;
    }

    final long[] getNavIds() {
        if (navIds == null) {
            navIds = navIdsFromPrefs();
        }
        return navIds;
    }

    /** The start data after the portal answered: the home page may show ($33). */
    static void prepareStartup(MainActivity activity) {
        activity.startupDataLoaded = true;
        activity.getNavIds();
    }

    /** The portal did not answer: the asset start page opens instead. */
    static void onStartupFailed(MainActivity activity) {
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (instance != null && !instance.startPageShown) {
                    showStartPage(instance);
                }
            }
        });
    }

    /** Asks the update server for a newer version; $175-$177 answer its dialog. */
    public void checkUpdate() {
        AppUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = AppUtils.buildBaseParams();
                    String json = AppUtils.fetchUrl("http://update.example/api/m_update?userdata=" + AppUtils.base64Encode(params.toString()));
                    JSONObject answer = TextUtils.isEmpty(json) ? null : new JSONObject(json);
                    final int version = answer == null ? 0 : answer.optInt("versioncode", 0);
                    if (version <= mobInfo.mVersionCode) {
                        uiHandler.post(new MainActivity$164(MainActivity.this));
                        return;
                    }
                    final String name = answer.optString("version", String.valueOf(version));
                    final String message = answer.optString("desc", "");
                    updateUrl = answer.optString("url", null);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateDialog(name, message);
                        }
                    });
                } catch (Exception e) {
                    Logger.logThrowableWithTag(logTag, e);
                }
            }
        });
    }

    private String updateUrl;

    final void showUpdateDialog(String version, String message) {
        if (version.equals(BrowserSession.getInstance().prefs.getString("UPDATE_IGNORE_THIS_VER", null))) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.update_title).setTitleIcon(R.drawable.question)
                .setPositiveButton(R.string.update_now, new MainActivity$176(this, version))
                .setNeutralButton(R.string.update_ignore, new MainActivity$177(this, version))
                .setNegativeButton(R.string.Commons_Cancel, new MainActivity$175(this, version)).message = message;
        builder.create().show();
    }

    /** The user took the update: it downloads like any file once confirmed ($178, $180). */
    final void startUpdate(String version) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.update_title).setTitleIcon(R.drawable.question)
                .setPositiveButton(R.string.Commons_download, new MainActivity$178(this))
                .setNegativeButton(R.string.Commons_Cancel, new MainActivity$179(this)).message = getString(R.string.update_download_tip, version);
        CustomDialog dialog = builder.create();
        dialog.setOnKeyListener(new MainActivity$180(this));
        dialog.show();
    }

    final void downloadUpdate() {
        if (TextUtils.isEmpty(updateUrl)) {
            return;
        }
        String name = HttpHelper.getFileName(updateUrl);
        if (TextUtils.isEmpty(name) || !name.endsWith(".apk")) {
            name = getString(R.string.app_name) + ".apk";
        }
        String path = FileUtils.getDownloadDir().toString() + File.separator + name;
        AppUtils.submitTask(new MainActivity$51(this, new com.melrilor.entity.DownloadItem(name, updateUrl, path)));
    }

    // ---- Downloads ----

    /** A link, image or page asks to download: $26 names the file and asks how. */
    public void handleDownload(String url, String contentDisposition, String mimeType) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppUtils.submitTask(new MainActivity$26(this, contentDisposition, url, mimeType));
    }

    /** Save-as for an image: the name can be changed, then the cached image is copied. */
    public void showDownloadDialog(String title, final String url, String fileName, final String dir) {
        final android.widget.EditText input = new android.widget.EditText(this);
        input.setText(fileName);
        DownloadDialog.track(new AlertDialog.Builder(this).setTitle(title).setView(input)
                .setPositiveButton(R.string.Commons_Save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final String name = input.getText().toString().trim();
                        if (name.length() == 0) {
                            return;
                        }
                        AppUtils.submitTask(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.loadBitmap(url);
                                String cached = AppUtils.getDiskCachePath(url);
                                if (TextUtils.isEmpty(cached)) {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            handleDownload(url, "filename=\"" + name + "\"", "imagesave");
                                        }
                                    });
                                } else {
                                    new SaveFileRunnable(MainActivity.this, cached, dir + File.separator + name).run();
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.Commons_Cancel, new NoOpClickListener(this)).show());
    }

    public static boolean copyFile(String sourcePath, String targetPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(sourcePath);
            out = new FileOutputStream(targetPath);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            Logger.logThrowableWithTag(logTag, e);
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Logger.logThrowableWithTag(logTag, e);
            }
        }
    }

    /** A download started: the downloads entry of the menu gets its dot. */
    final void playDownloadAnimation() {
        setTabUnread(0, 5, true);
        if (flingView != null) {
            flingView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.gd_zoom_in));
        }
    }

    // ---- Wallpaper ----

    public static WallPaperItem getWallPaper() {
        return wallPaper == null ? new WallPaperItem() : wallPaper;
    }

    /** The stored wallpaper with that id and type; -2 is the default one. */
    final WallPaperItem loadWallPaper(long id, int type) {
        WallPaperItem item = new WallPaperItem();
        item.id = id;
        item.type = type;
        item.path = BrowserSession.getInstance().prefs.getString("UI_WALL_PATH", "");
        item.isselected = true;
        return item;
    }

    /** Shows the wallpaper behind the home page, and keeps it for the next start. */
    public void setWallPaper(WallPaperItem item) {
        wallPaper = item;
        BrowserSession.getInstance().prefs.edit().putLong("UI_WALL_ID", item.id).putInt("UI_WALL_TYPE", item.type).putString("UI_WALL_PATH", item.path).commit();
        updateWallPaper();
    }

    /** The wallpaper manager picked one. */
    public void changeWallPaper(WallPaperItem item) {
        setWallPaper(item == null ? new WallPaperItem() : item);
    }

    final void updateWallPaper() {
        if (rootView2 == null) {
            return;
        }
        WallPaperItem item = getWallPaper();
        Drawable background = null;
        if (!TextUtils.isEmpty(item.path) && new File(item.path).exists()) {
            Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(item.path);
            if (bitmap != null) {
                background = new android.graphics.drawable.BitmapDrawable(getResources(), bitmap);
            }
        }
        bgDrawable = background == null ? defaultBackground : background;
        if (background != null) {
            rootView2.setBackgroundDrawable(background);
        } else {
            rootView2.setBackgroundColor(0xFFFFFFFF);
        }
    }

    /** An image from a page becomes the wallpaper ($110 undoes it from its notice). */
    final void setImageAsWallpaper(final String url) {
        AppUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = AppUtils.loadBitmap(url);
                if (bitmap == null) {
                    return;
                }
                final File file = new File(FileUtils.getImageDir(), "wall_" + System.currentTimeMillis() + ".jpg");
                FileUtils.saveBitmap(file.getAbsolutePath(), bitmap, Bitmap.CompressFormat.JPEG);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WallPaperItem item = new WallPaperItem();
                        item.id = -1L;
                        item.type = 1;
                        item.path = file.getAbsolutePath();
                        setWallPaper(item);
                        RelativeLayout notice = (RelativeLayout) findViewById(R.id.wallpaper_notify);
                        if (notice != null) {
                            notice.setVisibility(View.VISIBLE);
                            notice.findViewById(R.id.wallpaper_notify_undo).setOnClickListener(new MainActivity$110(MainActivity.this, notice));
                            notice.findViewById(R.id.wallpaper_notify_close).setOnClickListener(new MainActivity$111(MainActivity.this, notice));
                        }
                    }
                });
            }
        });
    }

    /** The bottom bar the settings chose (0 the full bar). */
    final void refreshBottomToolbar() {
        if (bottomToolbar != null) {
            bottomToolbar.setVisibility(bottomBarId == 1 ? View.GONE : View.VISIBLE);
        }
    }

    final void updateBottomBackground() {
        if (bottomToolbar != null && bgDrawable != null && bgDrawable != defaultBackground) {
            bottomToolbar.setBackgroundColor(0xE0FFFFFF);
        }
    }

    /** Starts the background work of a new start: location, push service, user info. */
    final void startBackgroundTask() {
        requestLocation();
        long lastSign = BrowserSession.getInstance().prefs.getLong("EXP_LAST_SIGN_TIME", 0L);
        if (isLoggedIn() && System.currentTimeMillis() - lastSign > 24L * 3600L * 1000L) {
            AppUtils.requestExp(this, uiHandler, 1, new MainActivity$35(this));
        }
        uiHandler.sendEmptyMessageDelayed(MSG_CHECK_PUSH, 8000L);
    }

    /** The first start shows the intro prompt, which a tap closes ($107). */
    final void checkFirstRun() {
        RelativeLayout prompt = (RelativeLayout) findViewById(R.id.Prompt_Layout);
        if (prompt != null) {
            prompt.setOnClickListener(new MainActivity$107(this, prompt));
        }
    }

    /** Checks a permission; a denied one is asked for after the reason is shown ($123). */
    final boolean checkPermission(String permission, int reasonRes) {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        new AlertDialog.Builder(this).setMessage(reasonRes).setPositiveButton(R.string.Commons_Ok, new MainActivity$123(this, permission))
                .setNegativeButton(R.string.Commons_Cancel, new NoOpClickListener(this)).show();
        return false;
    }

    /**
     * Prepares the uninstall monitor's files: a lock file next to the observed one. Gives the
     * observed file's path, or null when the lock could not be made.
     */
    public String init(String serial, String parent, String filesDir, String observedPath, String lockPath, String statUrl) {
        try {
            File lock = new File(lockPath);
            if (!lock.exists() && !lock.createNewFile()) {
                return null;
            }
            FileOutputStream out = new FileOutputStream(lock);
            out.write((statUrl + "\n" + (serial == null ? "" : serial)).getBytes("UTF-8"));
            out.close();
            return new File(observedPath).exists() ? observedPath : null;
        } catch (Exception e) {
            Logger.logThrowableWithTag(logTag, e);
            return null;
        }
    }

    /** The intro's hint popup over navView, for step. */
    static void showNavHint(MainActivity activity, View navView, ImageView navImage, int step) {
        if (activity.isFinishing() || activity.rootView2 == null) {
            return;
        }
        PopupWindow hint = new PopupWindow(navView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        hint.setBackgroundDrawable(new ColorDrawable(0x80000000));
        navView.setOnClickListener(new MainActivity$133(activity, hint, step == 0 ? 1 : 0));
        hint.showAtLocation(activity.rootView2, Gravity.CENTER, 0, 0);
    }

    /** Whether voiceContainer carries that tag (as the load error layout does). */
    static boolean isCommLoadTag(String tag) {
        return voiceContainer != null && voiceContainer.getTag() != null && tag.equals(voiceContainer.getTag().toString());
    }

    /** Hides the voice and load-error layer; with reset the voice view goes back too. */
    public void hideCommLoadLayout(boolean reset, boolean animate) {
        if (voiceContainer != null) {
            voiceContainer.setTag("hide");
            voiceContainer.setVisibility(View.GONE);
        }
        if (reset) {
            resetVoiceState();
        }
    }

    // ---- Voice assistant ----

    /** The voice view of the voice screen, or null before it was first shown. */
    public static VoiceNew getVoiceView() {
        if (instance != null && instance.recognizerHolder != null && instance.recognizerHolder.voiceView != null) {
            return instance.recognizerHolder.voiceView;
        }
        PagingRecyclerView pager = getCurrentPager();
        return pager == null ? null : pager.getCurrentVoiceNew();
    }

    /** Creates the voice view and its recognizer once, inside voiceContainer. */
    static void prepareVoiceScreen(final MainActivity activity) {
        if (activity.recognizerHolder != null && activity.recognizerHolder.voiceView != null) {
            return;
        }
        final Object lock = new MainActivity$96(activity);
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        if (activity.commandSet == null) {
                            activity.commandSet = VoiceDatabaseManager.getInstance(activity).open();
                        }
                        if (activity.recognizerHolder == null) {
                            activity.recognizerHolder = new VoiceInput(activity);
                            activity.recognizerHolder.resultListener = new MainActivity$119(activity);
                        }
                        if (activity.recognizerHolder.voiceView == null) {
                            VoiceNew voiceNew = new VoiceNew(activity);
                            activity.recognizerHolder.voiceView = voiceNew;
                            if (voiceContainer != null) {
                                voiceContainer.addView(voiceNew, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        }
                    } catch (Exception e) {
                        Logger.logThrowableWithTag(logTag, e);
                    } finally {
                        lock.notifyAll();
                    }
                }
            }
        });
        if (Looper.myLooper() != Looper.getMainLooper()) {
            synchronized (lock) {
                try {
                    if (activity.recognizerHolder == null || activity.recognizerHolder.voiceView == null) {
                        lock.wait(3000L);
                    }
                } catch (InterruptedException e) {
                    Logger.logThrowableWithTag(logTag, e);
                }
            }
        }
    }

    /** Slides the voice screen in over the page. */
    public void showVoiceView() {
        startPageShown = true;
        prepareVoiceScreen(this);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (voiceContainer == null) {
                    return;
                }
                voiceContainer.setTag("voice");
                voiceContainer.setVisibility(View.VISIBLE);
                FloatAnimator animator = FloatAnimator.ofFloat(new float[]{sScreenHeight, 0f});
                animator.setDuration(250L);
                animator.addUpdateListener(new MainActivity$48(MainActivity.this));
                animator.start();
                VoiceNew voiceNew = getVoiceView();
                if (voiceNew != null) {
                    uiHandler.post(new MainActivity$41(MainActivity.this, voiceNew));
                }
            }
        });
    }

    /** Opens the voice screen and listens at once. */
    public void startVoiceSearch(String text) {
        if (!TextUtils.isEmpty(text)) {
            showVoiceView();
            startVoiceRecognition(text, 0);
            return;
        }
        if (!checkPermission(android.Manifest.permission.RECORD_AUDIO, R.string.no_record_audio_permission)) {
            return;
        }
        showVoiceView();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VoiceNew voiceNew = getVoiceView();
                if (recognizerHolder != null && voiceNew != null) {
                    voiceNew.setVoiceBtnSelect(true);
                    recognizerHolder.startListening();
                }
            }
        }, 300L);
    }

    /** Listens in the address bar's voice layer: the words open as a search ($105). */
    public void showVoiceInput() {
        if (voiceContainer == null) {
            return;
        }
        if (actionPanel == null) {
            actionPanel = new VoiceInput(this);
        }
        voiceContainer.setTag("input");
        voiceContainer.setVisibility(View.VISIBLE);
        ImageView volume = voiceIcon != null ? voiceIcon : homeIcon;
        int width = volume == null ? 0 : volume.getWidth();
        int height = volume == null ? 0 : volume.getHeight();
        ViewUtils.show(volume);
        actionPanel.resultListener = new MainActivity$105(this, actionPanel, volume, width, height, forwardIcon);
        actionPanel.startListening();
    }

    /** Scales the volume icon around its centre for level (1 is the rest size). */
    public void applyVolumeIcon(ImageView icon, float level, int width, int height) {
        if (icon == null) {
            return;
        }
        ViewCompat.setPivotX(icon, width / 2f);
        ViewCompat.setPivotY(icon, height / 2f);
        ViewCompat.setScaleX(icon, level);
        ViewCompat.setScaleY(icon, level);
    }

    /** Sends typed or spoken words to the voice assistant ($119$1). */
    public void startVoiceRecognition(final String text, final int domainId) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        prepareVoiceScreen(this);
        // Posted after the voice screen's creation, which prepareVoiceScreen posts first.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                VoiceNew voiceNew = getVoiceView();
                if (voiceNew != null) {
                    voiceNew.setDomainId(domainId);
                }
                if (recognizerHolder != null && recognizerHolder.resultListener instanceof MainActivity$119) {
                    AppUtils.submitTask(new MainActivity$119$1((MainActivity$119) recognizerHolder.resultListener, text));
                }
            }
        });
    }

    /** Stops listening: cancel drops what was heard, otherwise it is recognized. */
    public void stopVoiceRecognition(boolean cancel) {
        VoiceInput input = recognizerHolder;
        if (input == null || input.recognizer == null) {
            return;
        }
        if (!input.recognizer.isListening()) {
            return;
        }
        if (cancel) {
            input.recognizer.cancel();
        } else {
            input.recognizer.stopListening();
        }
    }

    /** Stops every recognizer and shows the new items in the voice view (a new answer arrived elsewhere). */
    public static void stopVoiceInput() {
        if (instance == null) {
            return;
        }
        instance.stopVoiceRecognition(true);
        VoiceInput floating = instance.floatRecognizerHolder;
        if (floating != null && floating.recognizer != null && floating.recognizer.isListening()) {
            floating.recognizer.cancel();
        }
        VoiceNew voiceNew = getVoiceView();
        if (voiceNew != null) {
            voiceNew.refreshAdapter();
        }
    }

    public void resetVoiceState() {
        stopVoiceRecognition(true);
        VoiceNew voiceNew = getVoiceView();
        if (voiceNew != null) {
            voiceNew.stopLoadingAnim();
            voiceNew.setVoiceBtnSelect(false);
        }
        dialogShowing = false;
    }

    /** The voice view's browser button: back to the tabs, the voice screen slides away. */
    public void restoreTabsLayout() {
        resetVoiceState();
        FloatAnimator animator = FloatAnimator.ofFloat(new float[]{0f, sScreenHeight});
        animator.setDuration(250L);
        animator.addUpdateListener(new MainActivity$48(this));
        animator.start();
        if (getCurrentItemCount() > 0) {
            resetToBrowse();
        } else {
            showHomePage(isNewsPagerShown());
        }
    }

    /** Adds an item to the voice view's list on the UI thread. */
    public static void postVoiceItem(final VoiceNew voiceNew, final VoiceNewItem item) {
        if (voiceNew == null || item == null || instance == null) {
            return;
        }
        instance.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    voiceNew.addItem(item);
                } catch (Exception e) {
                    // A voice view whose setup failed has no store; the item stays in the session.
                    Logger.logThrowableWithTag(logTag, e);
                }
            }
        });
    }

    public static void showVoiceMessage(final VoiceNewItem item) {
        final MainActivity activity = instance;
        if (activity != null) {
            prepareVoiceScreen(activity);
            // Looked up on the UI thread, after the view that prepareVoiceScreen posted exists.
            activity.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    postVoiceItem(getVoiceView(), item);
                }
            });
        }
    }

    /** The best answer to the user's question arrived (from the background service). */
    public static void showVoiceBest(VoiceQuestionAnswerItem answer) {
        if (answer == null) {
            return;
        }
        VoiceNewItem item = new VoiceNewItem(0, answer.question, 0, answer);
        BrowserSession.getInstance().addVoiceItem(item);
        postVoiceItem(getVoiceView(), item);
    }

    public static void showVoiceParseError(MainActivity activity, VoiceNew voiceNew) {
        postVoiceItem(voiceNew, new VoiceNewItem(0, activity.getString(R.string.voice_parse_error)));
    }

    public static void showVoiceTimeout(MainActivity activity, VoiceNew voiceNew) {
        postVoiceItem(voiceNew, new VoiceNewItem(0, activity.getString(R.string.hd_net_error)));
    }

    /** Whether an understanding answer holds text to show. */
    public static boolean checkAnswer(JSONObject answer) {
        return answer != null && !TextUtils.isEmpty(answer.optString("text", null));
    }

    /** Whether more results hold at least one answer with text. */
    public static boolean checkMoreResults(JSONArray results) {
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject result = results.optJSONObject(i);
            if (result != null && checkAnswer(result.optJSONObject("answer"))) {
                return true;
            }
        }
        return false;
    }

    /** Called with the last recognized command ($119$1); nothing keeps it. */
    final void rememberVoiceItem(VoiceItem item) {
    }

    /**
     * What the assistant does with recognized words: a command with an action runs it; a
     * question without an answer goes to the understanding service ($69), and the ask button
     * ($118) sends it to other users.
     */
    final void processVoiceResult(VoiceNew voiceNew, VoiceItem item, VoiceNewItem newItem, long rowId, String text) {
        if (item == null) {
            return;
        }
        if (item.getOId() > 0 || item.getTp() > 0) {
            handleVoiceItem(item, 0);
            return;
        }
        if (voiceNew != null) {
            TextUnderstander.createTextUnderstander(this, null).understandText(text, new MainActivity$69(this, item, voiceNew));
            final View ask = voiceNew.findViewById(R.id.voice_ask_btn);
            if (ask != null) {
                ask.setOnClickListener(new MainActivity$118(this, voiceNew, text, newItem, rowId));
            }
        } else {
            TextUnderstander.createTextUnderstander(this, null).understandText(text, new MainActivity$71(this, item));
        }
    }

    /** The understanding service answered: with no answer, the item's link resolves ($72). */
    public static void applyVoiceResult(MainActivity activity, VoiceItem item, boolean unanswered) {
        if (!TextUtils.isEmpty(item.getUrl())) {
            AppUtils.submitTask(new MainActivity$72(activity, item, unanswered));
        } else if (unanswered) {
            processVoiceItem(item);
        }
    }

    /** Opens the voice item's page, or searches for its words. */
    public static void processVoiceItem(VoiceItem item) {
        if (instance == null || item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getUrl())) {
            openVoiceLink(item);
        } else {
            String words = TextUtils.isEmpty(item.getMatchStr()) ? item.getAllStr() : item.getMatchStr();
            instance.uiHandler.post(new MainActivity$101(instance, String.format("http://redirect.portal.example/vos?f=browser&k=%s", Uri.encode(words))));
        }
    }

    public static void openVoiceLink(VoiceItem item) {
        if (instance != null && item != null && !TextUtils.isEmpty(item.getUrl())) {
            instance.uiHandler.post(new MainActivity$139(instance));
            instance.uiHandler.post(new MainActivity$144(instance, true, item.getUrl()));
        }
    }

    /** A match for a plugin, game or site: $102 resolves it, or the url opens. */
    public static void openVoiceMatch(MainActivity activity, String match, String url) {
        if (!TextUtils.isEmpty(url)) {
            activity.openUrlWithTitle(match, url);
        } else {
            VoiceItem item = new VoiceItem(0, match, -1, 0, 0);
            item.setMatchStr(match);
            item.setAllStr(match);
            AppUtils.submitTask(new MainActivity$102(activity, item));
        }
    }

    /**
     * Runs a voice command by its oid: 1 open a site or app ($102), 2 call a contact ($98),
     * 3 search, others open its link. action 1 opens in a new tab.
     */
    public void handleVoiceItem(VoiceItem item, int action) {
        switch (item.getOId()) {
            case 1:
                AppUtils.submitTask(new MainActivity$102(this, item));
                break;
            case 2:
                Intent call = new Intent(Intent.ACTION_DIAL);
                AppUtils.submitTask(new MainActivity$98(this, TextUtils.isEmpty(item.getDestStr()) ? item.getMatchStr() : item.getDestStr(), call));
                break;
            case 3:
                processVoiceItem(item);
                break;
            default:
                if (action == 1 && !TextUtils.isEmpty(item.getUrl())) {
                    final String url = item.getUrl();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            addTab2(url, false, true, -1, false);
                        }
                    });
                } else {
                    processVoiceItem(item);
                }
                break;
        }
    }

    /**
     * A picker answered for a voice question: a location (command 7) or an image. Gives true when
     * the item took it.
     */
    public static boolean handleVoiceResult(MainActivity activity, VoiceNewItem item, Intent intent) {
        if (intent == null) {
            return false;
        }
        String json = intent.getStringExtra("EXTRA_ID_JSON");
        if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
            com.melrilor.model.items.LocationItem location = new Gson().fromJson(json, com.melrilor.model.items.LocationItem.class);
            VoiceNew voiceNew = getVoiceView();
            if (location == null || voiceNew == null) {
                return false;
            }
            // The place answers the question: shown after it and posted ($38 then refreshes).
            AppUtils.submitTask(new com.melrilor.ui.view.VoiceNewLocationTask(voiceNew, location, item));
            return true;
        }
        Uri data = intent.getData();
        if (data != null && !TextUtils.isEmpty(VoiceNew.buildFilePath(item, 1))) {
            try {
                InputStream in = activity.getContentResolver().openInputStream(data);
                OutputStream out = new FileOutputStream(VoiceNew.buildFilePath(item, 1));
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                return true;
            } catch (Exception e) {
                Logger.logThrowableWithTag(logTag, e);
            }
        }
        return false;
    }

    // ---- Bookmarks and history context menu ----

    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        Intent data = menuItem.getIntent();
        if (data == null) {
            return super.onContextItemSelected(menuItem);
        }
        String url = data.getStringExtra("EXTRA_ID_URL");
        String title = data.getStringExtra("EXTRA_ID_TITLE");
        switch (menuItem.getItemId()) {
            case 12:
                dismissOverlays(this);
                addTab2(url, false, true, -1, false);
                return true;
            case 14:
                AppUtils.copyUrlToClipboard(this, url);
                return true;
            case 16:
                AppUtils.shareView(this, getString(R.string.app_name) + getString(R.string.Commons_Share) + " " + url, title, url, null, null);
                return true;
            case 19:
                BrowserProvider.deleteHistoryItem(getContentResolver(), data.getLongExtra("EXTRA_ID_HISTORY_ID", -1L));
                refreshBookmarksHistory();
                return true;
            case 20:
                Intent edit = new Intent(this, EditBookmarkActivity.class);
                edit.putExtra("EXTRA_ID_BOOKMARK_ID", data.getLongExtra("EXTRA_ID_BOOKMARK_ID", -1L));
                edit.putExtra("EXTRA_ID_BOOKMARK_TITLE", title);
                edit.putExtra("EXTRA_ID_BOOKMARK_URL", url);
                startActivity(edit);
                return true;
            case 21:
                BrowserProvider.updateBookmark(getContentResolver(), data.getLongExtra("EXTRA_ID_BOOKMARK_ID", -1L), false);
                refreshBookmarksHistory();
                return true;
            default:
                return super.onContextItemSelected(menuItem);
        }
    }

    // ---- Gestures ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null && doubleFingerEnabled && ev.getPointerCount() > 1) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * With the two-finger setting on, a horizontal fling moves through the tab's pages and a
     * double tap goes home.
     */
    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null || Math.abs(velocityX) < Math.abs(velocityY) * 2 || Math.abs(e2.getX() - e1.getX()) < touchSlop * 10) {
                return false;
            }
            switchPage(velocityX > 0 ? -1 : 1, 0);
            PagingRecyclerView pager = getCurrentPager();
            if (pager != null) {
                pager.setCanScroll(false);
                uiHandler.postDelayed(new MainActivity$16(MainActivity.this, pager), 300L);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!doubleFingerEnabled) {
                return false;
            }
            goHome();
            return true;
        }
    }

    // ---- Video download ----

    /**
     * Looks for videos on a loaded page with the site parser; the page's streams go in
     * iconView's tag, and the icon bounces in when there are some ($VideoUrlResolver$2).
     */
    public final class VideoUrlResolver implements Runnable {
        final MainActivity activity = MainActivity.this;
        final String url;

        public VideoUrlResolver(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            int count = 0;
            VideoResult result = new VideoResult();
            try {
                TordarelSiteParser parser = new TordarelSiteParser(getApplicationContext());
                // Parse answers the page's VideoSiteID: 0 is an unsupported page, negative an error.
                if (parser.Parse(url, clientId, result) > 0 && result.streams != null) {
                    count = result.streams.size();
                }
            } catch (Throwable e) {
                // No parser library on this device: the page simply has no videos to offer.
                Logger.logThrowableWithTag(logTag, e);
            }
            final VideoResult found = result;
            final int streams = count;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (iconView != null) {
                        iconView.setTag(streams > 0 ? found : null);
                    }
                }
            });
            uiHandler.post(new MainActivity$VideoUrlResolver$2(this, Integer.valueOf(streams)));
        }
    }

    /**
     * A page finished loading: its videos are looked for when it is a media link or on one of
     * the video sites (the "videourllist" asset, read into newsTitleList).
     */
    public void checkPageVideos(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (HttpHelper.isHttpUrl(url) && url.toLowerCase(java.util.Locale.ENGLISH).matches(".*\\.(mp4|flv|3gp|m3u8|mov|avi|mkv|wmv)(\\?.*)?$")) {
            AppUtils.submitTask(new VideoUrlResolver(url));
            return;
        }
        for (String site : newsTitleList == null ? new ArrayList<String>() : newsTitleList) {
            if (!TextUtils.isEmpty(site) && url.contains(site.trim())) {
                AppUtils.submitTask(new VideoUrlResolver(url));
                return;
            }
        }
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
    }
}
