/*
 * Builds a swipeable navigation panel inside a RelativeLayout. A ViewPager shows a fixed card page
 * with weather at index 0, a fixed search page at index 1, and from index 2 on, pages of site
 * grids holding up to eight entries each. Construction inflates the layout and starts worker
 * threads. One fills the card page. loadNineAsync, on a single-thread executor, rebuilds the grid
 * items from saved preferences, channel defaults and the database. Workers never touch views
 * directly: they post runnables or numbered messages to UiHandler on the main looper, and message
 * 18 rebuilds the pager adapter and the page dots. Dots for pages before the current one sit in
 * the left strip and the rest in the right strip. Searches combine searchType with searchHintIndex
 * to pick a template from the parallel SEARCH_* tables. Hint and hot-word rotation run as
 * runnables on their own threads and stop when their stopped flag is set.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huohou.animation.FloatAnimator;
import com.melrilor.HHApp;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.NineDbHelper;
import com.melrilor.model.adapter.NineGridAdapter;
import com.melrilor.model.adapter.PopwinSearchAdapter;
import com.melrilor.model.adapter.ViewPagerAdapter;
import com.melrilor.model.items.CardItemInfo;
import com.melrilor.model.items.NineDefItem;
import com.melrilor.model.items.NineItem;
import com.melrilor.model.items.NineNetItem;
import com.melrilor.ui.activities.LongCardManagerActivity;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.activities.MessageCenterActivity;
import com.melrilor.ui.view.NoScrollGridView;
import com.melrilor.ui.view.WifiPasswordDialog;
import com.melrilor.util.AppUtils;
import com.melrilor.util.BrowserConstants;
import com.melrilor.util.FileUtils;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks from the card page's weather and message views through onClick. UrlNavSearch
 * registers this view as the listener for those widgets.
 */
public class CustomUrlNavView extends RelativeLayout implements View.OnClickListener {

    /**
     * Panel height in pixels, converted once from 190 dp when the class loads. initViews applies
     * it only if the view already has layout params.
     */
    public static final int NAV_HEIGHT = AppUtils.dpToPx(190.0f);
    /**
     * Eight voice-menu titles, in the same order as the titles array built in UiHandler message 5,
     * so voiceSelectId indexes both.
     */
    public static final int[] VOICE_TITLE_RES = {R.string.ud_v_t1, R.string.ud_v_t2, R.string.nc_t3, R.string.ud_v_t3, R.string.ud_v_t4, R.string.ud_v_t5, R.string.ud_v_t7, R.string.ud_v_t8};
    static final String TAG = CustomUrlNavView.class.getSimpleName();
    /**
     * One key per search type, in the same order as the outer index of the SEARCH_* tables (0 to
     * 4).
     */
    static final String[] SEARCH_TYPE_KEYS = {"UD_SEARCH_WEB_IDX", "UD_SEARCH_IMG_IDX", "UD_SEARCH_VIODE_IDX", "UD_SEARCH_NOVEL_IDX", "UD_SEARCH_SHOPPING_IDX"};
    /**
     * The outer index is searchType and the inner index is the engine chosen in
     * searchHintIndex[searchType]. Row lengths 5, 3, 3, 3, 4 must stay equal across SEARCH_ICONS,
     * SEARCH_URLS, SEARCH_HINT_RES and SEARCH_COLORS, or lookups throw ArrayIndexOutOfBounds.
     */
    static final int[][] SEARCH_ICONS = {new int[]{R.drawable.ud_search_baidu, R.drawable.ud_search_360, R.drawable.ud_search_google, R.drawable.ud_search_sogou, R.drawable.ud_search_sm}, new int[]{R.drawable.ud_search_baidu, R.drawable.ud_search_360, R.drawable.ud_search_sogou}, new int[]{R.drawable.ud_search_souku, R.drawable.ud_search_baidu, R.drawable.ud_search_sogou}, new int[]{R.drawable.ud_search_baidu, R.drawable.ud_search_easou, R.drawable.ud_search_qidian}, new int[]{R.drawable.ud_search_taobao, R.drawable.ud_search_jd, R.drawable.ud_search_dangdang, R.drawable.ud_search_etao}};
    /**
     * Each template has exactly one %s or %1$s slot, which performSearch fills with the
     * URL-encoded keyword. For example, type 0 with engine 1 uses the second template of the first
     * row.
     */
    private static final String[][] SEARCH_URLS = {new String[]{BrowserConstants.baiduSearchUrlPlain, "https://m.so.com/s?src=home&srcg=YOUR_SO_SRCG&q=%s", BrowserConstants.googleSearchUrl, "http://wap.sogou.com/web/searchList.jsp?pid=YOUR_SOGOU_PID&keyword=%s", "http://m.yz.sm.cn/s?from=YOUR_SM_FROM&q=%s"}, new String[]{"http://image.baidu.com/search/wiseala?tn=wiseala&active=1&ie=utf8&fmpage=index&pos=top&word=%1$s", "https://m.image.so.com/i?src=home&srcg=YOUR_SO_SRCG&q=%s", "http://m.sogou.com/pic/searchList.jsp?pid=YOUR_SOGOU_PID&keyword=%s"}, new String[]{"http://www.soku.com/m/y/video?q=%s", "http://m.v.baidu.com/search?word=%s", "http://m.tv.sohu.com/so?wd=%s"}, new String[]{"http://ks.baidu.com/search?bck=19&isSection=0&v=4&keyword=%s", "http://book.easou.com/ta/search.m?q=%s", "http://m.qidian.com/search.aspx?searchkey=%s"}, new String[]{"http://s.m.taobao.com/h5?tab=all&q=%s", "http://m.jd.com/ware/search.action?keyword=%s", "http://m.dangdang.com/touch/search.php?keyword=%s", "http://m.etao.com/#!/search/search.php?q=%s"}};
    /**
     * Hint string per engine, parallel to SEARCH_ICONS. It is handed to PopwinSearchAdapter
     * together with the icon and color rows of the same type.
     */
    static final int[][] SEARCH_HINT_RES = {new int[]{R.string.ud_s_e_bd, R.string.ud_s_e_36, R.string.ud_s_e_gg, R.string.ud_s_e_sg, R.string.ud_s_e_sm}, new int[]{R.string.ud_s_e_bd, R.string.ud_s_e_36, R.string.ud_s_e_sg}, new int[]{R.string.ud_s_e_sk, R.string.ud_s_e_bd, R.string.ud_s_e_sg}, new int[]{R.string.ud_s_e_bd, R.string.ud_s_e_ys, R.string.ud_s_e_qd}, new int[]{R.string.ud_s_e_tb, R.string.ud_s_e_jd, R.string.ud_s_e_dd, R.string.ud_s_e_et}};
    /**
     * Packed color ints per engine, parallel to the icon and hint rows of the same search type.
     */
    static final int[][] SEARCH_COLORS = {new int[]{-12950567, -12611332, -12671183, -112640, -112640}, new int[]{-12950567, -12671183, -112640}, new int[]{-12950567, -12611332, -112640}, new int[]{-12671183, -12950567, -112640}, new int[]{-12950567, -12611332, -112640, -12671183}};
    /**
     * Static, so it is shared by every instance. loadDefaultNine fills it only while it is null,
     * so later channel configs are not parsed into it again.
     */
    static List<NineDefItem> DEFAULT_NINE_ITEMS = null;
    /**
     * Set from the channel config's "nogame" flag. When true, UiHandler message 4 with arg1 3
     * opens the app center instead of loading about:game.
     */
    static boolean NO_GAME = false;
    /**
     * One worker thread shared by all instances. Queued grid loads run one after another in
     * submission order.
     */
    private static final java.util.concurrent.Executor NINE_LOADER = java.util.concurrent.Executors.newSingleThreadExecutor();
    /**
     * Overwritten from the "weather_update_time" preference each time updateWeather runs without
     * data, then compared with the current time.
     */
    private static long lastWeatherTime = 0;
    private static long creationTime = System.currentTimeMillis();
    Resources resources;
    View weatherView;
    View searchView;
    Context context;
    private final int hotWordInterval = 5000;
    private int mode = 0;
    private int hotWordsWidth = 0;
    private CustomNavViewPager viewPager = null;
    /**
     * Pages in pager order: 0 is the card page, 1 the search page, and 2 onward the grid pages.
     * indicators holds one dot per page at the same index.
     */
    ArrayList<View> pages = null;
    ArrayList<ImageView> indicators = null;
    /**
     * Receives the dots of pages before currentPage. rightIndicator receives the dots after it.
     * The current page's dot is placed in neither strip.
     */
    private LinearLayout leftIndicator = null;
    private LinearLayout centerIndicator = null;
    private LinearLayout rightIndicator = null;
    LinearLayout hotWordLayout = null;
    CustomHorizontalScrollView hotWordScroll = null;
    private ImageView centerImage = null;
    TextView weatherText = null;
    EditText searchInput = null;
    LayoutInflater inflater = null;
    private View dropUpButton = null;
    /**
     * Restored from the URL_NAV_INDEX preference, clamped to the last page by message 18, and
     * saved again by PageChangeListener.onPageSelected.
     */
    private int currentPage = 0;
    /**
     * Index of the selected voice-menu entry, set by VoiceMenuItemClickListener. It lines up with
     * VOICE_TITLE_RES.
     */
    int voiceSelectId = 0;
    /**
     * Current search type, 0 to 4. It is the outer index for every SEARCH_* table and for
     * searchHintIndex.
     */
    int searchType = 0;
    /**
     * Chosen engine per search type: five slots, one per type. A value must stay below that type's
     * row length in the SEARCH_* tables.
     */
    int[] searchHintIndex = new int[]{0, 0, 0, 0, 0};
    int[] hotIndex = new int[]{0, 0, 0, 0, 0};
    private boolean needsRefresh = true;
    private int pendingPage = -1;
    /**
     * Set true when the show animation of the hot-word row ends. clearHotWords resets it. showPage
     * restarts hot rotation only while it is true.
     */
    boolean showingHot = false;
    /**
     * Used only by setNavBackground(-3). While it is null, that call leaves the pager background
     * unchanged.
     */
    private Drawable defaultBackground = null;
    private LayerDrawable clearBtnDrawable = null;
    private LayerDrawable voiceBtnDrawable = null;
    /**
     * Hot-word arrays indexed by search type. getSearchHots fetches them from the network only
     * while this list is null or empty.
     */
    private ArrayList<String[]> searchHotList = null;
    private HintRotator hintRotator = null;
    HotWordLoader hotTask = null;
    /**
     * Cached default hot words. Message 17 sets it back to null when there are no words, so the
     * next HotWordLoader fetches again.
     */
    private String[] hotDefaults = null;
    /**
     * Horizontal and vertical padding of 5 dp and 2 dp in pixels, used for search tabs and
     * hot-word text views.
     */
    int padX = AppUtils.dpToPx(5.0f);
    int padY = AppUtils.dpToPx(2.0f);
    /**
     * Direction of each message 16 scroll step: +3 dp when true, -3 dp when false.
     */
    boolean scrollRight = true;
    /**
     * Rebuilt by loadNineAsync in this order: network or default entries, then database entries,
     * then a final entry with id -1.
     */
    List<NineItem> navItems = null;
    List<NineNetItem> netNavItems = null;
    VoiceInput voiceHelper = null;
    private Animation vosTitleAnim = null;
    /**
     * Main-looper handler that performs every view change requested from worker threads. initViews
     * creates it before starting any of them.
     */
    UiHandler uiHandler = null;
    boolean busy = false;
    private ImageLoader imageLoader = null;
    TextView weatherDesc = null;
    TextView temperatureText = null;
    TextView cityText = null;
    TextView pollutionText = null;
    TextView messageBadge = null;
    /**
     * Card icon edge in pixels, derived from the card config's icon_size in dp. CardAdapter
     * resizes a holder's icon when it differs from this value.
     */
    int iconSize = 0;
    RelativeLayout cardLayout = null;
    NoScrollGridView navGrid = null;
    ProgressBar progressBar = null;
    public CardAdapter cardAdapter = null;
    /**
     * Second main-looper handler, used to start WeatherFetchTask from a worker thread, because an
     * AsyncTask has to be executed on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Opens a dialog and treats the text the user confirms as a city name for a new weather query.
     * onClick removes any pending copy before posting it, so quick repeated taps open one dialog.
     */
    private Runnable weatherClickTask = new Runnable() {
        public final void run() {
            try {
                new WifiPasswordDialog(getContext(), new WifiPasswordDialog.OnPasswordConfirmListener() {
                    public final void onPasswordEntered(String cityName) {
                        // onPostExecute of this task passes the first weather entry it gets back
                        // to updateWeather.
                        new WeatherFetchTask().execute(new String[]{cityName});
                    }
                }).show();
            } catch (Exception e) {
                Logger.logThrowableWithTag(CustomUrlNavView.TAG, e);
            }
        }
    };

    public CustomUrlNavView(Context context2) {
        this(context2, null);
    }

    public CustomUrlNavView(Context context2, AttributeSet attrs) {
        this(context2, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both chain here, so every instance runs initViews
     * exactly once.
     */
    public CustomUrlNavView(Context context2, AttributeSet attrs, int defStyle) {
        super(context2, attrs, defStyle);
        initViews(context2);
    }

    /**
     * URL-encodes the city as UTF-8 and appends it to the weather query URL. It returns the raw
     * response text, or null if the request throws. The call blocks, which is why only
     * WeatherFetchTask.doInBackground uses it.
     */
    public static String fetchWeather(String key) {
        String url;
        try {
            url = AppUtils.httpGetText("http://apicloud.mob.com/v1/weather/query?key=YOUR_MOB_API_KEY&city=" + URLEncoder.encode(key, "UTF-8"));
        } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
            url = null;
        }
        return url;
    }

    /**
     * The order matters. uiHandler must exist before any worker thread below posts to it. The
     * layout must be inflated before findViewById. Page 0 must be in pages before UrlNavSearch
     * reads pages.get(0). Any exception stops the rest of the setup and is only logged.
     */
    private void initViews(Context context2) {
        try {
            this.context = context2;
            if (this.uiHandler == null) {
                this.uiHandler = new UiHandler(Looper.getMainLooper());
            }
            this.resources = context2.getResources();
            // Restores the last viewed page. Message 18 later clamps it if there are now fewer
            // pages.
            this.currentPage = BrowserSession.getInstance().prefs.getInt("URL_NAV_INDEX", 0);
            if (this.imageLoader == null) {
                this.imageLoader = ImageLoader.getInstance(HHApp.getInstance());
            }
            this.inflater = LayoutInflater.from(context2);
            // Inflating with this view as root attaches the layout's children directly to the
            // panel.
            this.inflater.inflate(R.layout.custom_url_nav_main, this);
            this.leftIndicator = (LinearLayout) findViewById(R.id.ud_indicator_left);
            this.centerIndicator = (LinearLayout) findViewById(R.id.ud_indicator_center);
            this.rightIndicator = (LinearLayout) findViewById(R.id.ud_indicator_right);
            this.centerImage = (ImageView) findViewById(R.id.ud_center_img);
            this.dropUpButton = findViewById(R.id.ud_drop_up);
            // All three indicator strips reopen the panel on touch through the same listener
            // logic.
            bindIndicatorTouch(this.centerIndicator);
            bindIndicatorTouch(this.leftIndicator);
            bindIndicatorTouch(this.rightIndicator);
            // Closing the nav center is skipped while the main activity is missing, still loading,
            // or marked to be reopened.
            this.dropUpButton.setOnClickListener(new OnClickListener() {
                public final void onClick(View view) {
                    Logger.logWithTag(CustomUrlNavView.TAG, "dropUp onClick");
                    if (MainActivity.instance != null && !MainActivity.instance.loading && !MainActivity.instance.needReOpen) {
                        MainActivity.instance.closeNavCenter();
                    }
                }
            });
            this.viewPager = (CustomNavViewPager) findViewById(R.id.ud_viewpager);
            this.pages = new ArrayList<>();
            this.indicators = new ArrayList<>();
            // The two fixed pages: index 0 is the card and weather page, index 1 is the search
            // page.
            int[] layouts = {R.layout.ud_spec_view, R.layout.ud_search_view};
            Logger.logWithTag(TAG, "initViews");
            // Each fixed page gets its dot and a setup thread. The grid pages get theirs later in
            // buildNinePages.
            for (int i = 0; i < 2; i++) {
                View page = this.inflater.inflate(layouts[i], null);
                this.pages.add(page);
                ImageView indicator = getIndicatorView();
                this.indicators.add(indicator);
                switch (i) {
                    case 0:
                        new Thread(new UrlNavSearch()).start();
                        break;
                    default:
                        new Thread(new CustomUrlNavView$23(this)).start();
                        break;
                }
            }
            Logger.logWithTag(TAG, "loadNine");
            // This thread only queues loadNineAsync on NINE_LOADER, so the constructor does not
            // wait for the grid data.
            new Thread(new UrlNavLoad()).start();
            // The params are null while the view is not yet attached to a parent. The height is
            // then not set here.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            if (lp != null) {
                lp.height = NAV_HEIGHT;
                setLayoutParams(lp);
            }
            // Arguments of -1 make the panel and its indicators visible without moving to another
            // page.
            showPage(-1, -1);
            Logger.logWithTag(TAG, String.format("init %s", new Object[]{"ok"}));
        } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
        }
    }

    /**
     * On a worker thread, sends one message 19 per page other than the current one: arg1 0 for the
     * left strip and 1 for the right, each delayed 10 ms. For example, with four dots and
     * currentPage 2, dots 0 and 1 go left and dot 3 goes right. Callers clear both strips first,
     * because message 19 only adds a dot that is not already a child.
     */
    private void refreshIndicators() {
        new Thread(new Runnable() {
            public final void run() {
                try {
                    for (int i = 0; i < indicators.size(); i++) {
                        if (i < currentPage) {
                            sendIndicator(0, (ImageView) indicators.get(i));
                        } else if (i > currentPage) {
                            sendIndicator(1, (ImageView) indicators.get(i));
                        }
                    }
                } catch (Exception e) {
                    Logger.logThrowableWithTag(CustomUrlNavView.TAG, e);
                }
            }

            private void sendIndicator(int indicatorId, ImageView indicator) {
                Message msg = Message.obtain();
                msg.what = 19;
                msg.arg1 = indicatorId;
                msg.obj = indicator;
                uiHandler.sendMessageDelayed(msg, 10);
            }
        }).start();
    }

    /**
     * Target of UiHandler message 11. It does nothing.
     */
    public static void noop() {
    }

    /**
     * Reveals the panel and, while the pager is hidden, its side indicators and drop-up button.
     * pendingId is only stored. A negative pageNo keeps the current page.
     */
    public final void showPage(int pageNo, int pendingId) {
        this.pendingPage = pendingId;
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        if (!AppUtils.isVisible(this.centerIndicator)) {
            this.centerIndicator.setVisibility(View.VISIBLE);
        }
        if (this.centerIndicator != null && !AppUtils.isVisible(this.viewPager)) {
            if (!AppUtils.isVisible(this.leftIndicator)) {
                this.leftIndicator.setVisibility(View.VISIBLE);
            }
            if (!AppUtils.isVisible(this.rightIndicator)) {
                this.rightIndicator.setVisibility(View.VISIBLE);
            }
            if (!AppUtils.isVisible(this.dropUpButton)) {
                this.dropUpButton.setVisibility(View.VISIBLE);
            }
        }
        // The pager moves only when pageNo is in range and differs from the shown page. For
        // example, with 5 pages and pageNo 3 it scrolls to page 3 with animation, and pageNo 7 is
        // ignored.
        if (pageNo >= 0) {
            int pageCount = this.pages.size();
            if (pageNo < pageCount && pageNo != this.viewPager.getCurrentItem()) {
                this.viewPager.setCurrentItem(pageNo, true);
            }
        }
        // Uses currentPage, which PageChangeListener updates, not pageNo. So the search-page
        // extras run only when the search page was already current.
        if (this.currentPage == 1) {
            if (this.showingHot) {
                startHotRotation();
            }
            if (this.searchInput != null) {
                this.searchInput.requestFocus();
            }
        }
        this.needsRefresh = true;
    }

    /**
     * On ACTION_DOWN the listener consumes the event and, if the pager is hidden, updates the main
     * toolbar and reveals the panel. UP and CANCEL return true only when this listener saw the
     * matching DOWN, tracked by its own pressed flag.
     */
    private void bindIndicatorTouch(LinearLayout indicator) {
        indicator.setOnTouchListener(new View.OnTouchListener() {
            private boolean pressed = false;

            public final boolean onTouch(View view, MotionEvent e) {
                switch (e.getAction()) {
                    case 0:
                        Logger.logWithTag(CustomUrlNavView.TAG, "setIndicatorOnClick");
                        this.pressed = true;
                        if (!AppUtils.isVisible(CustomUrlNavView.this.viewPager)) {
                            if (MainActivity.instance != null) {
                                MainActivity.updateToolbarTag();
                            }
                            CustomUrlNavView.this.showPage(-1, -1);
                        }
                        return true;
                    case 1:
                    case 3:
                        if (!this.pressed) {
                            return false;
                        }
                        this.pressed = false;
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Pads a search tab with padX and padY. A tap opens the engine list for the current
     * searchType.
     */
    void setupTabView(View tab) {
        tab.setPadding(this.padX, this.padY, this.padX, this.padY);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchEnginePopup();
            }
        });
    }

    /**
     * From API 11, scales the view in place with setScaleX and setScaleY. On older versions it
     * resizes the layout params of a RelativeLayout or LinearLayout child instead, for example
     * width 40 at scale 1.5 becomes 60. A view with any other parent is left unchanged.
     */
    void scaleView(ImageView view, float scale, int width, int height) {
        if (Build.VERSION.SDK_INT >= 11) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        } else if (view.getParent() != null && view.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (lp != null) {
                lp.width = (int) (width * scale);
                lp.height = (int) (height * scale);
                view.setLayoutParams(lp);
            }
        } else if (view.getParent() != null && view.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (lp != null) {
                lp.width = (int) (width * scale);
                lp.height = (int) (height * scale);
                view.setLayoutParams(lp);
            }
        }
    }

    void searchWithCurrentType(String key) {
        performSearch(key, this.searchType);
    }

    /**
     * Without a network connection it only shows an error toast. Otherwise it rebinds the mic
     * click listener and creates VoiceInput once, lazily. It then shows the ready text, cancels
     * any recognition in progress and starts listening again, so only one session is active.
     */
    void startVoiceInput(final View page) {
        if (!AppUtils.isNetworkAvailable(this.context)) {
            Toast toast = Toast.makeText(this.context, R.string.vos_error_net, 1);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else {
            View mic = page.findViewById(R.id.ud_search_vos_mic);
            mic.setOnClickListener(new CustomUrlNavView$24(this));
            if (this.voiceHelper == null) {
                final View micView = page.findViewById(R.id.ud_search_vos_mic);
                this.voiceHelper = new VoiceInput(this.context);
                this.voiceHelper.listener = new VoiceInput.ResultListener() {
                    @Override
                    public void onResult(String text) {
                        micView.setVisibility(View.GONE);
                        page.findViewById(R.id.ud_search_vos_err_text).setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(text)) {
                            searchWithCurrentType(text);
                        }
                    }
                };
                this.voiceHelper.resultListener = new CustomUrlNavView$2(this, micView, page);
            }
            if (this.voiceHelper != null) {
                try {
                    if (!AppUtils.isVisible(mic)) {
                        mic.setVisibility(View.VISIBLE);
                    }
                    TextView errorText = (TextView) page.findViewById(R.id.ud_search_vos_err_text);
                    errorText.setText(R.string.vos_error_ready);
                    errorText.setVisibility(View.VISIBLE);
                    if (this.voiceHelper.recognizer.isListening()) {
                        this.voiceHelper.recognizer.cancel();
                    }
                    this.voiceHelper.startListening();
                } catch (Exception e) {
                    Logger.logThrowableWithTag(TAG, e);
                }
            }
        }
    }

    /**
     * Animates a value over one second, from 0 to the screen width when showing and back when
     * hiding. The update listener turns it into left padding of screen width minus value: with a
     * 1080 px screen and value 270, the row starts 810 px from the left edge. When a hide ends,
     * clearHotWords runs.
     */
    void animateHotWords(final boolean show) {
        final int screenWidth = AppUtils.getScreenWidth();
        FloatAnimator animator = FloatAnimator.ofFloat(show ? 0.0f : screenWidth, show ? screenWidth : 0.0f);
        animator.setDuration(1000L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new FloatAnimator.UpdateListener() {
            @Override
            public void onAnimationUpdate(FloatAnimator animation) {
                // slides the hot word row in from the right edge
                if (hotWordLayout != null) {
                    float value = (Float) animation.getAnimatedValue();
                    hotWordLayout.setPadding(AppUtils.getScreenWidth() - (int) value, 0, 0, 0);
                }
            }
        });
        animator.addListener(new FloatAnimator.EndListener() {
            @Override
            public void onAnimationEnd(FloatAnimator animation) {
                // showingHot turns true only once the slide-in has finished, not when it starts.
                if (show) {
                    showingHot = true;
                } else {
                    clearHotWords();
                }
            }
        });
        animator.start();
    }

    /**
     * Stops the hot-word loader through its stopped flag, which its scroll loop checks, and drops
     * the reference so startHotRotation creates a fresh one.
     */
    void clearHotWords() {
        if (this.hotWordLayout != null) {
            this.hotWordLayout.removeAllViews();
        }
        if (this.hotTask != null) {
            this.hotTask.stopped = true;
            this.hotTask = null;
        }
        this.showingHot = false;
    }

    /**
     * The left icon follows the engine selected for the current type. The right button is the
     * clear button while text is present and the voice button while the field is empty. A null
     * editable changes nothing.
     */
    void updateSearchIcons() {
        Editable text = this.searchInput.getEditableText();
        int engine = this.searchHintIndex[this.searchType];
        if (text != null) {
            if (text.length() > 0) {
                this.searchInput.setCompoundDrawablesWithIntrinsicBounds(this.resources.getDrawable(SEARCH_ICONS[this.searchType][engine]), null, getSearchClearBtn(), null);
            } else {
                this.searchInput.setCompoundDrawablesWithIntrinsicBounds(this.resources.getDrawable(SEARCH_ICONS[this.searchType][engine]), null, getSearchVoiceBtn(), null);
            }
        }
    }

    /**
     * Lists the engines of the current searchType from the three parallel rows, in a wrap-content
     * popup anchored under the search input. Focus and outside-touch are set after the popup is
     * shown, so update() is needed for them to take effect.
     */
    void showSearchEnginePopup() {
        View content = this.inflater.inflate(R.layout.popwin_search, null);
        ListView listView = (ListView) content.findViewById(R.id.item_listview);
        listView.setAdapter(new PopwinSearchAdapter(this.context, SEARCH_HINT_RES[this.searchType], SEARCH_ICONS[this.searchType], SEARCH_COLORS[this.searchType]));
        final PopupWindow window = new PopupWindow(content, -2, -2);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAnimationStyle(R.style.AnimationPopWin);
        window.showAsDropDown(this.searchInput, 0, 0);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        listView.setOnKeyListener(new CustomUrlNavView$5(this, window));
        listView.setOnItemClickListener(new CustomUrlNavView$6(this, window));
    }

    boolean hasSearchText() {
        return this.searchInput != null && !TextUtils.isEmpty(this.searchInput.getText());
    }

    /**
     * Every page dot starts with the unselected drawable and gets 5 dp of horizontal padding.
     */
    private ImageView getIndicatorView() {
        ImageView indicator = new ImageView(this.context);
        indicator.setImageResource(R.drawable.ud_nosel);
        indicator.setLayoutParams(getLinearLayoutParams());
        int padXy = AppUtils.dpToPx(5.0f);
        indicator.setPadding(padXy, 0, padXy, 0);
        return indicator;
    }

    private LinearLayout.LayoutParams getLinearLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.gravity = 17;
        return lp;
    }

    /**
     * Built once by combining the mic icon with the button background at a 40 dp size, then
     * cached. updateSearchIcons and message 3 reuse the same instance.
     */
    final LayerDrawable getSearchVoiceBtn() {
        if (this.voiceBtnDrawable == null) {
            this.voiceBtnDrawable = AppUtils.createInsetLayer(this.resources.getDrawable(R.drawable.ud_search_vos), this.resources.getDrawable(R.drawable.ud_search_btn), AppUtils.dpToPx(40.0f));
        }
        return this.voiceBtnDrawable;
    }

    /**
     * Cached like the voice button, but layered with the clear icon. It is shown while the search
     * field has text.
     */
    final LayerDrawable getSearchClearBtn() {
        if (this.clearBtnDrawable == null) {
            this.clearBtnDrawable = AppUtils.createInsetLayer(this.resources.getDrawable(R.drawable.ud_search_clear), this.resources.getDrawable(R.drawable.ud_search_btn), AppUtils.dpToPx(40.0f));
        }
        return this.clearBtnDrawable;
    }

    /**
     * Hides the keyboard and URL-encodes the keyword, falling back to the raw text if encoding
     * throws. It formats the template of the engine selected for that type and loads the URL in
     * the main activity. For example, "a b" becomes "a+b" inside the type-0 template of the
     * selected engine.
     */
    private void performSearch(String key, int type) {
        AppUtils.hideSoftInput(this.context, this.searchInput);
        String encodedKey = key;
        try {
            encodedKey = URLEncoder.encode(key, "UTF-8");
        } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
        }
        String url = String.format(SEARCH_URLS[type][this.searchHintIndex[type]], new Object[]{encodedKey});
        MainActivity.instance.loadHomeUrl(null, url);
        AppUtils.updateExpForTab(1, 20);
    }

    public int getVosSeleteId() {
        return this.voiceSelectId;
    }

    /**
     * Built once and shared: it scales from 1.0 to 1.5 around the view's own center over 400 ms.
     */
    final Animation getVosTitleAnim() {
        if (this.vosTitleAnim == null) {
            this.vosTitleAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, 1, 0.5f, 1, 0.5f);
            this.vosTitleAnim.setDuration(400);
            this.vosTitleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        return this.vosTitleAnim;
    }

    /**
     * Posts to uiHandler so any thread can call it. A count above zero is shown as its number.
     * Zero or a negative count hides the badge. UrlNavSearch must have bound messageBadge by then.
     */
    public void setMessageNum(final int counts) {
        this.uiHandler.post(new Runnable() {
            public final void run() {
                if (counts > 0) {
                    CustomUrlNavView.this.messageBadge.setText("" + counts);
                    CustomUrlNavView.this.messageBadge.setVisibility(View.VISIBLE);
                    return;
                }
                CustomUrlNavView.this.messageBadge.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads the saved file named card_<id> first. If it is empty, id 1 falls back to the card
     * config of the main activity's channel, or of the app's channel when that is empty. Any other
     * id falls back to the asset of the same name, so id 0 tries file card_0 and then asset
     * card_0.
     */
    private static String loadCardValue(int id) {
        String cname = "card_" + id;
        String value = AppUtils.readFileText(FileUtils.getFilePath(cname));
        if (TextUtils.isEmpty(value)) {
            if (id == 1) {
                String currentChannel = MainActivity.getChannel();
                if (TextUtils.isEmpty(currentChannel)) {
                    currentChannel = AppUtils.getChannel(HHApp.getInstance());
                }
                value = AppUtils.getCardConfig(currentChannel);
                return value;
            }
            value = AppUtils.readAsset(cname);
        }
        return value;
    }

    /**
     * Called with empty json, it shows the cached card_0 data. It also starts a network refresh
     * when there is no cache or the last update is more than 1,800,000 ms (30 minutes) old. The
     * fresh result comes back later through WeatherFetchTask, which calls this method again with
     * the data.
     */
    final void updateWeather(String json) {
        if (TextUtils.isEmpty(json)) {
            json = loadCardValue(0);
            lastWeatherTime = BrowserSession.getInstance().prefs.getLong("weather_update_time", 0);
            if (TextUtils.isEmpty(json) || System.currentTimeMillis() - lastWeatherTime > 1800000) {
                // The city comes from the main activity's location if known. Otherwise a worker
                // thread asks an IP lookup service and reads its "city" field.
                String city = MainActivity.getLocationCity();
                if (!TextUtils.isEmpty(city)) {
                    new WeatherFetchTask().execute(new String[]{city});
                } else {
                    new Thread(new Runnable() {
                        public final void run() {
                            try {
                                String ipLocation = AppUtils.fetchUrl("http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json");
                                if (!TextUtils.isEmpty(ipLocation)) {
                                    final String city = new JSONObject(ipLocation).getString("city");
                                    if (!TextUtils.isEmpty(city)) {
                                        // The task is started through mainHandler because this
                                        // code runs on a worker thread and the task must be
                                        // executed on the main thread.
                                        mainHandler.post(new Runnable() {
                                            public final void run() {
                                                try {
                                                    new WeatherFetchTask().execute(new String[]{city});
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject o = new JSONObject(json);
                // Only an object that is non-empty and has a temperature is accepted. Valid data,
                // cached or fresh, is written back to card_0.
                if (o.length() > 0 && !o.isNull("temperature")) {
                    getContext();
                    AppUtils.writeTextFile(FileUtils.getFilePath("card_0"), json);
                    // A missing city shows an error string. A missing description shows an empty
                    // text.
                    String cityName = o.isNull("city") ? getContext().getString(R.string.long_get_weather_error_city) : o.getString("city");
                    String desc = o.isNull("weather") ? "" : o.getString("weather");
                    // Pollution bands: up to 100 is good, 101 to 200 is light, and above 200 is
                    // serious. A missing index counts as 0, so it is shown as good. For example,
                    // 150 gives the light text and icon.
                    int pi = o.isNull("pollutionIndex") ? 0 : o.getInt("pollutionIndex");
                    String temp = o.getString("temperature");
                    String pollution = "";
                    int icon = -1;
                    if (pi <= 100) {
                        pollution = getContext().getString(R.string.long_weather_pollute_good);
                        icon = R.drawable.ic_long_weather_pollute_good;
                    } else if (pi <= 200) {
                        pollution = getContext().getString(R.string.long_weather_pollute_light);
                        icon = R.drawable.ic_long_weather_pollute_light;
                    } else {
                        pollution = getContext().getString(R.string.long_weather_pollute_seriousness);
                        icon = R.drawable.ic_long_weather_pollute_seriousness;
                    }
                    final String newcity = cityName;
                    final String newdesc = desc;
                    final String newpolution = pollution;
                    final int newicon = icon;
                    final String newtemp = temp;
                    // The values are copied into final locals so the posted runnable can update
                    // the four text views on the main thread.
                    this.uiHandler.post(new Runnable() {
                        public final void run() {
                            if (!TextUtils.isEmpty(newpolution)) {
                                pollutionText.setText(newpolution);
                            }
                            if (newicon > 0) {
                                pollutionText.setBackgroundResource(newicon);
                            }
                            weatherDesc.setText(newdesc);
                            cityText.setText(newcity);
                            temperatureText.setText(newtemp);
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reloads the navigation grid, as after a site was added to it.
     */
    public final void refresh() {
        this.uiHandler.post(new CustomUrlNavView$11(this));
    }

    /**
     * Each run trims the grid dots and rebuilds navItems. It appends database entries and the
     * final id -1 entry, splits the items into pages with buildNinePages, and asks for a pager
     * rebuild with message 18 after 30 ms.
     */
    public final void loadNineAsync() {
        // One loader at a time: the start and refreshUrlNav both load, and two at once mixed their items and pages.
        NINE_LOADER.execute(new Runnable() {
            public final void run() {
                try {
                    Logger.logWarning(CustomUrlNavView.TAG, String.format("loadNineData %b", new Object[]{Boolean.valueOf(true)}));
                    if (true) {
                        Logger.logWarning(CustomUrlNavView.TAG, "remove Nineview");
                        // Keeps only the fixed card and search indicators (indices 0 and 1), so a
                        // reload does not stack duplicates; the grid pages go in buildNinePages.
                        for (int i = indicators.size() - 1; i >= 2; i--) {
                            indicators.remove(i);
                        }
                    }
                    String topNav = BrowserSession.getInstance().prefs.getString("PREFERENCES_COMM_TOPNAV_CONTENT", null);
                    // The literal text "null" is treated like a missing preference, so the network
                    // list is not parsed.
                    if (!TextUtils.isEmpty(topNav) && !"null".equals(topNav)) {
                        netNavItems = (List) new Gson().fromJson(topNav, new CustomUrlNavView$13(CustomUrlNavView.this).getType());
                    }
                    Logger.logWarning(CustomUrlNavView.TAG, String.format("loadNineData TopNav save TopNav: %s", new Object[]{topNav}));
                    // Channel defaults are loaded only when there are no network items and none
                    // are cached yet.
                    if ((netNavItems == null || netNavItems.size() <= 0) && (DEFAULT_NINE_ITEMS == null || DEFAULT_NINE_ITEMS.size() <= 0)) {
                        Logger.logWarning(CustomUrlNavView.TAG, String.format("loadNineData isnull %b", new Object[]{Boolean.valueOf(netNavItems == null)}));
                        loadDefaultNine();
                    }
                    Logger.logWarning(CustomUrlNavView.TAG, "createAndAddDefNineItem");
                    navItems = new ArrayList<>();
                    if (netNavItems != null && netNavItems.size() > 0) {
                        int count = netNavItems.size();
                        for (int i2 = 0; i2 < count; i2++) {
                            NineNetItem entity = (NineNetItem) netNavItems.get(i2);
                            // Ids run from -count-1 up to -2. For example, with 3 items they are
                            // -4, -3 and -2. They never reach -1, which marks the final entry.
                            NineItem ni = new NineItem(i2 - count - 1, entity.title, entity.url, 0);
                            ni.tp = 1;
                            ni.icon = entity.logo;
                            navItems.add(ni);
                        }
                    } else if (DEFAULT_NINE_ITEMS != null) {
                        int count2 = DEFAULT_NINE_ITEMS.size();
                        for (int i3 = 0; i3 < count2; i3++) {
                            try {
                                // Default entries have no title. Their icon is looked up by the
                                // resource name "n" followed by img. An entry whose lookup throws
                                // is logged and skipped.
                                NineItem ni2 = new NineItem(i3 - count2 - 1, null, ((NineDefItem) DEFAULT_NINE_ITEMS.get(i3)).url, AppUtils.getDrawableId(context, "n" + ((NineDefItem) DEFAULT_NINE_ITEMS.get(i3)).img));
                                navItems.add(ni2);
                            } catch (Exception e) {
                                Logger.logThrowableWithTag(CustomUrlNavView.TAG, e);
                            }
                        }
                    }
                    addDbNineItems();
                    // Kept last. Message 10 sees its id of -1 and opens the nav center instead of
                    // loading the URL.
                    NineItem ni3 = new NineItem(-1, null, "http://portal.example/nav/", -1);
                    navItems.add(ni3);
                    buildNinePages();
                    uiHandler.sendEmptyMessageDelayed(18, 30);
                } catch (Exception e2) {
                    Logger.logThrowableWithTag(CustomUrlNavView.TAG, e2);
                }
            }
        });
    }

    /**
     * Does nothing once network items exist. NO_GAME is recomputed on each call, while
     * DEFAULT_NINE_ITEMS is set only the first time. Only JSONException is caught here. Other
     * errors reach loadNineAsync's handler.
     */
    protected final void loadDefaultNine() {
        if (this.netNavItems == null || this.netNavItems.size() <= 0) {
            try {
                JSONObject config = new JSONObject(AppUtils.getNavConfig(MainActivity.getChannel()));
                NO_GAME = !config.isNull("nogame") && config.getInt("nogame") == 1;
                if (DEFAULT_NINE_ITEMS == null) {
                    DEFAULT_NINE_ITEMS = (List) new Gson().fromJson(config.getJSONArray("navtop").toString(), new TypeToken<List<NineDefItem>>() {
                    }.getType());
                }
            } catch (JSONException e) {
                Logger.logThrowableWithTag(TAG, e);
            }
        }
    }

    /**
     * Appends the database's installed entries in the order returned, after the network or default
     * entries. An empty result adds nothing.
     */
    final void addDbNineItems() {
        List<NineItem> dbItems = NineDbHelper.getInstance(this.context).getInstalledItems();
        if (dbItems.size() > 0) {
            for (NineItem item : dbItems) {
                this.navItems.add(item);
            }
        }
    }

    /**
     * Splits navItems into chunks of eight. Each chunk becomes a NineGridAdapter, a new dot and a
     * posted runnable that inflates the page and appends it. Page numbers start at 2. For example,
     * 19 items close chunks at positions 8, 16 and 19, giving pages 2, 3 and 4 with 8, 8 and 3
     * items.
     */
    final void buildNinePages() {
        View.OnClickListener cl = getNavOnClickListener();
        int curPage = 2;
        int total = this.navItems.size();
        int aIdx = 1;
        List<NineItem> buffer = null;
        for (NineItem it : this.navItems) {
            if (buffer == null) {
                buffer = new ArrayList<>();
            }
            buffer.add(it);
            // A chunk closes at every eighth item or at the last item, so a partial final page is
            // still built.
            if (aIdx % 8 == 0 || aIdx >= total) {
                if (buffer != null) {
                    final NineGridAdapter adapter = new NineGridAdapter(this.context, buffer, cl);
                    // Dots are added on this thread and pages in the posted runnables. Because the
                    // handler runs posts in order, page N lines up with dot N.
                    this.indicators.add(getIndicatorView());
                    final int pageNo = curPage;
                    this.uiHandler.post(new Runnable() {
                        public final void run() {
                            try {
                                View ndp = inflater.inflate(R.layout.ud_nine_view, null);
                                // The old grid pages go on the UI thread, just before the first new one.
                                while (pageNo == 2 && pages.size() > 2) {
                                    pages.remove(pages.size() - 1);
                                }
                                pages.add(ndp);
                                // Message 1 attaches the adapter 10 ms later and finds the page by
                                // arg1, which relies on the page having been appended at that
                                // index.
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = adapter;
                                msg.arg1 = pageNo;
                                uiHandler.sendMessageDelayed(msg, 10);
                                CustomGridView gridView = (CustomGridView) ndp.findViewById(R.id.item_gridview);
                                if (gridView != null) {
                                    // Ends the adapter's edit mode when a press that began in edit
                                    // mode is released or cancelled. A press outside edit mode
                                    // returns false, so the grid handles it normally.
                                    gridView.setOnTouchListener(new View.OnTouchListener() {
                                        private boolean pressed = false;

                                        public final boolean onTouch(View v, MotionEvent e) {
                                            switch (e.getAction()) {
                                                case 0:
                                                    if (adapter.inEditMode) {
                                                        this.pressed = true;
                                                        return true;
                                                    }
                                                    // fall through
                                                case 1:
                                                case 3:
                                                    if (!this.pressed) {
                                                        return false;
                                                    }
                                                    if (adapter.inEditMode) {
                                                        adapter.setEditMode(false);
                                                    }
                                                    this.pressed = false;
                                                    return true;
                                                default:
                                                    return false;
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Logger.logThrowableWithTag(CustomUrlNavView.TAG, e);
                            }
                        }
                    });
                    curPage++;
                    buffer = null;
                }
            }
            aIdx++;
        }
        // Sent after all page runnables have been posted. With the 60 ms delay the pager rebuild
        // runs after the new pages are in place.
        this.uiHandler.sendEmptyMessageDelayed(18, 60);
    }

    /**
     * Shared by every grid cell. The cell's entry comes from its tag_first tag. The view is
     * disabled only while the click is set up; finally re-enables it before the animation ends.
     * The zoom animation plays and the URL is opened afterwards.
     */
    private View.OnClickListener getNavOnClickListener() {
        return new View.OnClickListener() {
            public final void onClick(final View v) {
                if (v != null && v.getTag(R.id.tag_first) != null && (v.getTag(R.id.tag_first) instanceof NineItem)) {
                    v.setEnabled(false);
                    try {
                        final NineItem item = (NineItem) v.getTag(R.id.tag_first);
                        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.gd_zoom_in);
                        final String url2 = item.url;
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {}

                            public final void onAnimationEnd(Animation animation) {
                                // Any entry except the final id -1 one first triggers message 11.
                                // Then message 10 either opens the nav center or loads the URL.
                                if (item.id != -1) {
                                    uiHandler.sendEmptyMessage(11);
                                }
                                Message msg = Message.obtain();
                                msg.what = 10;
                                msg.obj = url2;
                                msg.arg1 = item.id;
                                uiHandler.sendMessageDelayed(msg, 10);
                            }

                            @Override
                            public final void onAnimationRepeat(Animation animation) {}
                        });
                        Runnable animTask = new Runnable() {
                            public final void run() {
                                v.clearAnimation();
                                v.startAnimation(anim);
                            }
                        };
                        // Posting delays the restart of the animation to the view's next turn on
                        // the main thread, after any previous animation has been cleared.
                        v.post(animTask);
                        // Opening a new entry clears its flag in memory and in the database and
                        // hides the "new" mark on the cell's parent.
                        if (item.isnew) {
                            item.isnew = false;
                            NineDbHelper.getInstance(context).markNotNew(item.id, item.tp);
                            if (v.getParent() != null) {
                                ((View) v.getParent()).findViewById(R.id.item_new).setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        Logger.logThrowableWithTag(CustomUrlNavView.TAG, e);
                    } finally {
                        v.setEnabled(true);
                    }
                }
            }
        };
    }

    public int getCurrPageId() {
        return this.currentPage;
    }

    /**
     * Relayouts only when the margin, truncated to int, changes. For example, 12.7 sets 12, and a
     * later 12.2 does nothing.
     */
    public void setTopMargin(final float top) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (lp != null && lp.topMargin != ((int) top)) {
            lp.topMargin = (int) top;
            setLayoutParams(lp);
        }
    }

    /**
     * -3 restores defaultBackground if one is stored, -2 makes the pager transparent, -1 uses the
     * default drawable, and 0 or more is used as a resource id. Values below -3 change nothing.
     */
    public void setNavBackground(int bgResId) {
        if (this.viewPager != null) {
            if (bgResId == -3) {
                if (this.defaultBackground != null) {
                    AppUtils.setBackgroundCompat(this.viewPager, this.defaultBackground);
                }
            } else if (bgResId == -2) {
                this.viewPager.setBackgroundColor(0);
            } else if (bgResId >= -1) {
                CustomNavViewPager customNavViewPager = this.viewPager;
                if (bgResId < 0) {
                    bgResId = R.drawable.ud_bg;
                }
                customNavViewPager.setBackgroundResource(bgResId);
            }
        }
    }

    /**
     * Fetches hot words for all types once, then returns the row for the type. A fetch failure or
     * a type past the list size is logged and yields null.
     */
    private String[] getSearchHots(int type) {
        String[] hostHots = null;
        try {
            if (this.searchHotList == null || this.searchHotList.size() <= 0) {
                this.searchHotList = getApiSearchHot();
            }
            if (this.searchHotList != null) {
                hostHots = this.searchHotList.get(type);
            }
        } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
        }
        return hostHots;
    }

    /**
     * Caches the fetched default words. A null result is not cached, so the next call tries the
     * network again.
     */
    private String[] getHotDef() {
        String[] def = null;
        try {
            if (this.hotDefaults != null) {
                def = this.hotDefaults;
            } else {
                def = getApiHotDef();
                this.hotDefaults = def;
            }
        } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
        }
        return def;
    }

    /**
     * Stops any running loader through its flag and starts a new HotWordLoader on a fresh thread.
     * Every call creates a thread.
     */
    final void startHotRotation() {
        if (this.hotTask != null) {
            this.hotTask.stopped = true;
            this.uiHandler.removeCallbacks(this.hotTask);
            this.hotTask = null;
        }
        if (this.hotTask == null) {
            this.hotTask = new HotWordLoader();
        }
        new Thread(this.hotTask).start();
    }

    /**
     * The old rotator is stopped in every mode. A new one starts only in mode 0.
     */
    final void startHintRotation() {
        if (this.hintRotator != null) {
            this.hintRotator.stopped = true;
            this.uiHandler.removeCallbacks(this.hintRotator);
            this.hintRotator = null;
        }
        if (this.mode == 0) {
            if (this.hintRotator == null) {
                this.hintRotator = new HintRotator();
            }
            new Thread(this.hintRotator).start();
        }
    }

    /**
     * Fetches only when a network is available. The response is expected to be an array of arrays,
     * one per search type, each turned into a String[]. Returns null when offline or when the
     * response is null.
     */
    private ArrayList<String[]> getApiSearchHot() throws JSONException {
        ArrayList<String[]> list = null;
        if (AppUtils.getNetworkType(this.context) > 0) {
            JSONArray json = AppUtils.fetchHotKeywords(2, -1);
            if (json != null) {
                list = new ArrayList<>();
                for (int i = 0; i < json.length(); i++) {
                    list.add(toStringArray(json.getJSONArray(i)));
                }
            }
        }
        return list;
    }

    private String[] getApiHotDef() throws JSONException {
        if (AppUtils.getNetworkType(this.context) > 0) {
            return toStringArray(AppUtils.fetchHotKeywords(5, 0));
        }
        return null;
    }

    /**
     * Null or empty input gives an empty array, not null.
     */
    private static String[] toStringArray(JSONArray json) throws JSONException {
        if (json == null || json.length() <= 0) {
            return new String[0];
        }
        String[] hots = new String[json.length()];
        for (int i = 0; i < json.length(); i++) {
            hots[i] = json.getString(i);
        }
        return hots;
    }

    /**
     * A city tap opens the city dialog after 60 ms. The weather, temperature and pollution views
     * load the weather site, and the message area starts the message center activity.
     */
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.weather_city:
                    this.uiHandler.removeCallbacks(this.weatherClickTask);
                    this.uiHandler.postDelayed(this.weatherClickTask, 60);
                    return;
                case R.id.weather_txt:
                case R.id.temperature:
                case R.id.weather_pollute:
                    MainActivity.instance.loadHomeUrl(null, "http://m.weather.com.cn/");
                    return;
                case R.id.msg_layout:
                    Intent intent = new Intent(getContext(), MessageCenterActivity.class);
                    intent.addFlags(335544320);
                    getContext().startActivity(intent);
                    return;
                default:
                    return;
            }
        }
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Mode 0 restarts hint rotation. Mode 1 stops it, clears typed text, resets the input tag to 0
     * and removes the hint. Other values are only stored.
     */
    public void setMode(int newMode) {
        this.mode = newMode;
        switch (newMode) {
            case 0:
                startHintRotation();
                return;
            case 1:
                if (this.hintRotator != null) {
                    this.hintRotator.stopped = true;
                    this.uiHandler.removeCallbacks(this.hintRotator);
                    this.hintRotator = null;
                }
                if (this.searchInput != null) {
                    Editable et = this.searchInput.getText();
                    if (!TextUtils.isEmpty(et)) {
                        et.clear();
                        // Tag 0 is the state in which message 15 may set a hint. The tag is read
                        // as an Integer there.
                        this.searchInput.setTag(0);
                    }
                    if (!TextUtils.isEmpty(this.searchInput.getHint())) {
                        this.searchInput.setHint(null);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    public int getNavIndex() {
        return this.currentPage;
    }

    /**
     * Ignores indexes that are out of range or equal to the current page. It jumps without
     * animation, clears both dot strips and refills them through refreshIndicators.
     */
    public void setNavIndex(int newNavIndex) {
        if (this.viewPager != null && this.currentPage != newNavIndex) {
            int pagenum = this.pages.size();
            if (newNavIndex >= 0 && newNavIndex < pagenum) {
                this.viewPager.setCurrentItem(newNavIndex);
                this.currentPage = newNavIndex;
                this.leftIndicator.removeAllViews();
                this.rightIndicator.removeAllViews();
                refreshIndicators();
            }
        }
    }

    /**
     * Runs every view change that worker threads request, keyed by msg.what. Exceptions and Errors
     * are logged rather than thrown, so one bad message does not crash the main thread.
     */
    final class UiHandler extends Handler {
        public UiHandler(Looper l) {
            super(l);
        }

        public final void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        if (CustomUrlNavView.this.pages == null) {
                            return;
                        }
                        return;
                    // arg1 is the page index in pages and obj is the NineGridAdapter to attach to
                    // that page's grid.
                    case 1:
                        if (CustomUrlNavView.this.pages != null) {
                            View ndp = (View) CustomUrlNavView.this.pages.get(msg.arg1);
                            if (ndp != null) {
                                CustomGridView gridView = (CustomGridView) ndp.findViewById(R.id.item_gridview);
                                if (gridView != null) {
                                    gridView.setAdapter((NineGridAdapter) msg.obj);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    // Resets the search input's left engine icon and shows the voice button on the
                    // right.
                    case 3:
                        if (CustomUrlNavView.this.searchInput != null) {
                            int engine = CustomUrlNavView.this.searchHintIndex[CustomUrlNavView.this.searchType];
                            CustomUrlNavView.this.searchInput.setCompoundDrawablesWithIntrinsicBounds(CustomUrlNavView.this.resources.getDrawable(CustomUrlNavView.SEARCH_ICONS[CustomUrlNavView.this.searchType][engine]), null, CustomUrlNavView.this.getSearchVoiceBtn(), null);
                        }
                        return;
                    // arg1 0 opens the shortcut panel, 2 a local page, and 3 the game page or,
                    // with NO_GAME, the app center. Other values are ignored.
                    case 4:
                        switch (msg.arg1) {
                            case 0:
                                MainActivity.instance.showShortcutPanel();
                                return;
                            case 2:
                                MainActivity.instance.openLocalPage(null);
                                return;
                            case 3:
                                if (CustomUrlNavView.NO_GAME) {
                                    MainActivity.instance.openAppCenter();
                                    return;
                                }
                                MainActivity.instance.loadHomeUrl(null, "about:game");
                                AppUtils.showExpNotice(29);
                                return;
                            default:
                                return;
                        }
                    // Fills the arc menu only while its tag reads "0", then sets the tag to 1, so
                    // repeated messages do not add duplicate items. Item 0 starts highlighted.
                    case 5:
                        CustomVosArcMenu menu = (CustomVosArcMenu) msg.obj;
                        if (menu.getTag() != null && "0".equals(menu.getTag().toString())) {
                            int[] icons = {R.drawable.ud_v1, R.drawable.ud_v2, R.drawable.nc_3, R.drawable.ud_v3, R.drawable.ud_v4, R.drawable.ud_v5, R.drawable.ud_v7, R.drawable.ud_v8};
                            int[] titles = {R.string.ud_v_t1, R.string.ud_v_t2, R.string.nc_t3, R.string.ud_v_t3, R.string.ud_v_t4, R.string.ud_v_t5, R.string.ud_v_t7, R.string.ud_v_t8};
                            for (int i = 0; i < 8; i++) {
                                ImageView menuItem = new ImageView(CustomUrlNavView.this.context);
                                menuItem.setImageResource(icons[i]);
                                if (i == 0) {
                                    menuItem.setBackgroundResource(R.drawable.ud_v_bg_sel);
                                } else {
                                    menuItem.setBackgroundResource(R.drawable.ud_v_bg);
                                }
                                menuItem.setClickable(true);
                                menuItem.setTag(Integer.valueOf(i));
                                // Each item gets a listener bound to its own index and to the
                                // shared titles.
                                final View.OnClickListener itemClick = new VoiceMenuItemClickListener(titles, i, menu);
                                menu.arcLayout.addView(menuItem);
                                menuItem.setOnClickListener(new CustomVosArcMenu$1(menu, itemClick));
                            }
                            menu.setTag(Integer.valueOf(1));
                        }
                        return;
                    // arg1 -1 comes from the final grid entry and opens nav center page 0. Any
                    // other id loads the URL in obj.
                    case 10:
                        if (msg.arg1 == -1) {
                            MainActivity.instance.openNavCenter(0);
                            return;
                        } else {
                            MainActivity.instance.loadHomeUrl(null, (String) msg.obj);
                            AppUtils.showExpNotice(17);
                            return;
                        }
                    case 11:
                        CustomUrlNavView.noop();
                        return;
                    case 12:
                        CustomUrlNavView.this.showPage(-1, -1);
                        return;
                    // Cancels the main activity's voice panel only while it is listening.
                    case 13:
                        MainActivity mainActivity = MainActivity.instance;
                        try {
                            if (mainActivity.actionPanel != null) {
                                Logger.logWithTag(MainActivity.logTag, "closeVos");
                                if (mainActivity.actionPanel.recognizer.isListening()) {
                                    mainActivity.actionPanel.recognizer.cancel();
                                    mainActivity.actionPanel.stopListening();
                                    return;
                                }
                                return;
                            }
                            return;
                        } catch (Exception e) {
                            Logger.logThrowableWithTag(MainActivity.logTag, e);
                            return;
                        }
                    // Shows a hot word as the search hint. If the type changed since the rotator
                    // captured it, the input is cleared instead. A hint is set only while the
                    // field is empty, the tag is 0 and the hint differs, and the tag then becomes
                    // 1.
                    case 15:
                        if (CustomUrlNavView.this.mode == 0 && CustomUrlNavView.this.searchInput != null && msg.obj != null) {
                            int state = ((Integer) CustomUrlNavView.this.searchInput.getTag()).intValue();
                            String[] hots = (String[]) msg.obj;
                            int hotIdx = msg.arg2;
                            if (CustomUrlNavView.this.searchType != msg.arg1) {
                                CustomUrlNavView.this.searchInput.setText("");
                                CustomUrlNavView.this.searchInput.setHint(null);
                                return;
                            }
                            String hot = hots[hotIdx];
                            Editable txt = CustomUrlNavView.this.searchInput.getText();
                            if (state == 0 && !TextUtils.isEmpty(hot) && TextUtils.isEmpty(txt) && !hot.equals(CustomUrlNavView.this.searchInput.getHint())) {
                                CustomUrlNavView.this.searchInput.setHint(hot);
                                CustomUrlNavView.this.searchInput.setTag(1);
                                return;
                            }
                            return;
                        }
                        return;
                    // Moves the hot-word row 3 dp per message. HotWordLoader sends one every 100
                    // ms.
                    case 16:
                        if (CustomUrlNavView.this.hotWordScroll != null) {
                            CustomUrlNavView.this.hotWordScroll.scrollBy(AppUtils.dpToPx(CustomUrlNavView.this.scrollRight ? 3.0f : -3.0f), 0);
                            return;
                        }
                        return;
                    // Builds one white, single-line text view per hot word, each searching its own
                    // text on tap, then restarts the loader so scrolling begins. With no words it
                    // shows a placeholder without a listener and clears hotDefaults for a new
                    // fetch. Both paths slide the row in.
                    case 17:
                        String[] hots2 = msg.obj == null ? null : (String[]) msg.obj;
                        if (hots2 != null && hots2.length > 0) {
                            View.OnClickListener hotword = new HotWordClickListener();
                            int len = hots2.length;
                            CustomUrlNavView.this.hotWordsWidth = 0;
                            for (int i = 0; i < len; i++) {
                                String word = hots2[i];
                                CustomUrlNavView.this.hotWordsWidth = ((int) AppUtils.measureTextWidth(word)) + (CustomUrlNavView.this.padX * 4);
                                TextView hotText = new TextView(CustomUrlNavView.this.context);
                                hotText.setSingleLine(true);
                                hotText.setPadding(CustomUrlNavView.this.padX * 2, CustomUrlNavView.this.padY, CustomUrlNavView.this.padX * 2, CustomUrlNavView.this.padY);
                                hotText.setFocusable(true);
                                hotText.setClickable(true);
                                hotText.setText(word);
                                hotText.setTextColor(-1);
                                hotText.setTextSize(14.0f);
                                hotText.setOnClickListener(hotword);
                                CustomUrlNavView.this.hotWordLayout.addView(hotText);
                            }
                            CustomUrlNavView.this.hotWordsWidth += CustomUrlNavView.this.padX * 10;
                            if (CustomUrlNavView.this.hotWordsWidth > AppUtils.getScreenWidth()) {
                                CustomUrlNavView.this.hotWordsWidth = AppUtils.getScreenWidth();
                            }
                            CustomUrlNavView.this.startHotRotation();
                        } else {
                            String defHotWord = CustomUrlNavView.this.getResources().getString(R.string.nv_no_hotword);
                            CustomUrlNavView.this.hotWordsWidth = ((int) AppUtils.measureTextWidth(defHotWord)) + (CustomUrlNavView.this.padX * 14);
                            TextView hotText2 = new TextView(CustomUrlNavView.this.context);
                            hotText2.setSingleLine(true);
                            hotText2.setPadding(CustomUrlNavView.this.padX * 2, CustomUrlNavView.this.padY, CustomUrlNavView.this.padX * 2, CustomUrlNavView.this.padY);
                            hotText2.setFocusable(true);
                            hotText2.setClickable(true);
                            hotText2.setText(defHotWord);
                            hotText2.setTextColor(-1);
                            hotText2.setTextSize(14.0f);
                            CustomUrlNavView.this.hotWordLayout.addView(hotText2);
                            CustomUrlNavView.this.hotDefaults = null;
                        }
                        CustomUrlNavView.this.animateHotWords(true);
                        return;
                    // Reattaches the pager adapter to the current pages with a new page listener
                    // and clamps currentPage. For example, currentPage 5 with 4 pages becomes 3.
                    // It then rebuilds both dot strips.
                    case 18:
                        Logger.logWarning(CustomUrlNavView.TAG, "MSG_SHOW_MAIN_UI build viewPager UI");
                        CustomUrlNavView.this.viewPager.removeAllViews();
                        CustomUrlNavView.this.viewPager.setOnPageChangeListener(CustomUrlNavView.this.new PageChangeListener());
                        ViewPagerAdapter pgAdapter = (ViewPagerAdapter) CustomUrlNavView.this.viewPager.getAdapter();
                        if (pgAdapter == null) {
                            CustomUrlNavView.this.viewPager.setAdapter(new ViewPagerAdapter(CustomUrlNavView.this.pages));
                        } else {
                            pgAdapter.views.clear();
                            pgAdapter.views.addAll(CustomUrlNavView.this.pages);
                            pgAdapter.notifyDataSetChanged();
                        }
                        if (CustomUrlNavView.this.currentPage > CustomUrlNavView.this.pages.size() - 1) {
                            CustomUrlNavView.this.currentPage = CustomUrlNavView.this.pages.size() - 1;
                        }
                        CustomUrlNavView.this.viewPager.setCurrentItem(CustomUrlNavView.this.currentPage);
                        CustomUrlNavView.this.leftIndicator.removeAllViews();
                        CustomUrlNavView.this.rightIndicator.removeAllViews();
                        CustomUrlNavView.this.refreshIndicators();
                        return;
                    // Adds the dot to the left (arg1 0) or right (arg1 1) strip unless it is
                    // already a child there.
                    case 19:
                        if (msg.obj != null && (msg.obj instanceof ImageView)) {
                            switch (msg.arg1) {
                                case 0:
                                    ImageView vl = (ImageView) msg.obj;
                                    if (CustomUrlNavView.this.leftIndicator.indexOfChild(vl) < 0) {
                                        CustomUrlNavView.this.leftIndicator.addView(vl);
                                        return;
                                    }
                                    return;
                                case 1:
                                    ImageView vr = (ImageView) msg.obj;
                                    if (CustomUrlNavView.this.rightIndicator.indexOfChild(vr) < 0) {
                                        CustomUrlNavView.this.rightIndicator.addView(vr);
                                        return;
                                    }
                                    return;
                                default:
                                    return;
                            }
                        } else {
                            return;
                        }
                }
            } catch (Exception e2) {
                Logger.logThrowableWithTag(CustomUrlNavView.TAG, e2);
            } catch (Error error) {
                Logger.logThrowableWithTag(CustomUrlNavView.TAG, error);
            }
        }
    }

    /**
     * Keeps its own copy of the cards given to it. getItem returns null and an item's id is its
     * position.
     */
    public final class CardAdapter extends BaseAdapter {
        public List<CardItemInfo> cards = new ArrayList();

        public CardAdapter(List<CardItemInfo> c) {
            this.cards.clear();
            this.cards.addAll(c);
        }

        /**
         * A null observer is ignored instead of being passed to the base class.
         */
        public final void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        public final int getCount() {
            if (this.cards == null) {
                return 0;
            }
            return this.cards.size();
        }

        public final Object getItem(int pos) {
            return null;
        }

        public final long getItemId(int pos) {
            return (long) pos;
        }

        /**
         * Reuses the holder stored in the view's tag. The title is white unless card.color parses,
         * and the icon shows a placeholder first. An image value starting with "http" is loaded by
         * URL. Any other value is looked up as the drawable "card_1_" plus that value. A tap opens
         * the holder's URL in tab 2, and a long press opens the card manager.
         */
        public final View getView(int pos, View view, ViewGroup viewGroup) {
            final NavItemHolder holder;
            final CardItemInfo card = this.cards.get(pos);
            if (view == null) {
                holder = new NavItemHolder();
                view = CustomUrlNavView.this.inflater.inflate(R.layout.long_news_navgation_item, null);
                holder.title = (TextView) view.findViewById(R.id.item_text);
                holder.icon = (ImageView) view.findViewById(R.id.item_img);
                holder.iconSize = CustomUrlNavView.this.iconSize;
                bindHolder(holder);
                view.setTag(holder);
            } else {
                holder = (NavItemHolder) view.getTag();
            }
            if (card != null) {
                holder.title.setTextColor(-1);
                if (!TextUtils.isEmpty(card.color)) {
                    try {
                        holder.title.setTextColor(Color.parseColor(card.color));
                    } catch (Exception e) {
                    }
                }
                holder.url = card.url;
                holder.title.setText(card.title);
                holder.icon.setImageResource(R.drawable.ic_long_page_nav_loading_img);
                // A recycled holder built with an older iconSize is resized once the current size
                // is positive.
                if (holder.iconSize != CustomUrlNavView.this.iconSize && CustomUrlNavView.this.iconSize > 0) {
                    bindHolder(holder);
                }
                if (!TextUtils.isEmpty(card.images)) {
                    if (card.images.startsWith("http")) {
                        CustomUrlNavView.this.imageLoader.displayImage(card.images, holder.icon, holder.icon.getWidth());
                    } else {
                        try {
                            int resId = AppUtils.getDrawableId(CustomUrlNavView.this.context, "card_1_" + card.images);
                            if (resId > 0) {
                                holder.icon.setImageResource(resId);
                            }
                        } catch (Exception e2) {
                            Logger.logThrowableWithTag(CustomUrlNavView.TAG, e2);
                        }
                    }
                }
            }
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    NavItemHolder holder;
                    if (v == null) {
                        holder = null;
                    } else {
                        holder = (NavItemHolder) v.getTag();
                    }
                    if (holder != null && !TextUtils.isEmpty(holder.url)) {
                        MainActivity.instance.loadHomeTab(holder.url, 2);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                public final boolean onLongClick(View v) {
                    getContext().startActivity(new Intent(getContext(), LongCardManagerActivity.class));
                    return true;
                }
            });
            return view;
        }

        /**
         * Makes the icon square at the holder's iconSize, as long as the icon has layout params.
         */
        private void bindHolder(NavItemHolder holder) {
            RelativeLayout.LayoutParams layoutIcon = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
            if (layoutIcon != null) {
                layoutIcon.width = holder.iconSize;
                layoutIcon.height = holder.iconSize;
            }
            holder.icon.setLayoutParams(layoutIcon);
        }
    }

    protected final class NavItemHolder {
        TextView title;
        ImageView icon;
        String url;
        int iconSize;
    }

    /**
     * Has two phases. Without cached defaults, or with at most one word shown, it fetches the
     * words on this thread, sends message 17 and exits. Otherwise it sends message 16 every 100 ms
     * until stopped is set.
     */
    private final class HotWordLoader implements Runnable {
        public boolean stopped = false;

        private HotWordLoader() {
        }

        public final void run() {
            try {
                int totalCount = CustomUrlNavView.this.hotWordLayout == null ? 0 : CustomUrlNavView.this.hotWordLayout.getChildCount();
                if (CustomUrlNavView.this.hotDefaults == null || (CustomUrlNavView.this.hotWordLayout != null && totalCount <= 1)) {
                    String[] newHots = CustomUrlNavView.this.getHotDef();
                    Message msg = Message.obtain();
                    msg.what = 17;
                    msg.obj = newHots;
                    CustomUrlNavView.this.uiHandler.sendMessage(msg);
                    return;
                }
                int count = CustomUrlNavView.this.hotWordLayout == null ? 0 : CustomUrlNavView.this.hotWordLayout.getChildCount();
                while (!stopped && CustomUrlNavView.this.hotWordLayout != null && count > 1) {
                    CustomUrlNavView.this.uiHandler.sendEmptyMessage(16);
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                Logger.logThrowableWithTag(CustomUrlNavView.TAG, e);
            }
        }
    }

    /**
     * Captures searchType once and fetches that type's hot words. With more than one word it sends
     * message 15 for each index every 5000 ms and starts over until stopped. For example, with 3
     * words it sends indexes 0, 1, 2 and then 0 again at 0, 5, 10 and 15 seconds.
     */
    private final class HintRotator implements Runnable {
        public boolean stopped = false;

        private HintRotator() {
        }

        public final void run() {
            try {
                int type = CustomUrlNavView.this.searchType;
                String[] newHints = CustomUrlNavView.this.getSearchHots(type);
                while (!this.stopped) {
                    if (newHints == null || newHints.length <= 1) {
                        Message msg = Message.obtain();
                        msg.what = 15;
                        // With none or exactly one word it sends a single message and exits. obj
                        // is null for none, or the one-word array.
                        msg.obj = newHints != null ? newHints.length == 1 ? newHints : null : null;
                        msg.arg1 = type;
                        msg.arg2 = 0;
                        CustomUrlNavView.this.uiHandler.sendMessage(msg);
                        return;
                    } else {
                        for (int i = 0; i < newHints.length && !this.stopped; i++) {
                            Message msg2 = Message.obtain();
                            msg2.what = 15;
                            msg2.obj = newHints;
                            msg2.arg1 = type;
                            msg2.arg2 = i;
                            CustomUrlNavView.this.uiHandler.sendMessage(msg2);
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                Logger.logThrowableWithTag(CustomUrlNavView.TAG, e2);
            }
        }
    }

    /**
     * Only onPageSelected does any work. The other callbacks are empty.
     */
    private final class PageChangeListener implements ViewPager.OnPageChangeListener {
        private PageChangeListener() {
        }

        public final void onPageScrollStateChanged(int i) {
        }

        public final void onPageScrolled(int i, float v, int i2) {
        }

        public final void onPageSelected(int curPage) {
            // Redistributes the dots around the newly selected page, the same way
            // refreshIndicators does.
            CustomUrlNavView.this.leftIndicator.removeAllViews();
            CustomUrlNavView.this.rightIndicator.removeAllViews();
            for (int i = 0; i < CustomUrlNavView.this.indicators.size(); i++) {
                if (i < curPage) {
                    CustomUrlNavView.this.leftIndicator.addView((View) CustomUrlNavView.this.indicators.get(i));
                } else if (i > curPage) {
                    CustomUrlNavView.this.rightIndicator.addView((View) CustomUrlNavView.this.indicators.get(i));
                }
            }
            try {
                // Stops voice input whenever the search page is entered or left.
                if ((curPage == 1 || CustomUrlNavView.this.currentPage == 1) && CustomUrlNavView.this.voiceHelper != null) {
                    CustomUrlNavView.this.voiceHelper.stopListening();
                }
                if (curPage == 1 && CustomUrlNavView.this.currentPage != 1) {
                    if (CustomUrlNavView.this.searchInput != null) {
                        CustomUrlNavView.this.searchInput.setTag(0);
                    }
                    CustomUrlNavView.this.startHintRotation();
                } else if (curPage != 1 && CustomUrlNavView.this.currentPage == 1) {
                    if (CustomUrlNavView.this.hintRotator != null) {
                        CustomUrlNavView.this.hintRotator.stopped = true;
                        CustomUrlNavView.this.hintRotator = null;
                    }
                } else if (CustomUrlNavView.this.currentPage >= 2 && CustomUrlNavView.this.currentPage < CustomUrlNavView.this.pages.size()) {
                    CustomGridView gridView = (CustomGridView) ((View) CustomUrlNavView.this.pages.get(CustomUrlNavView.this.currentPage)).findViewById(R.id.item_gridview);
                    if (gridView != null) {
                        NineGridAdapter adapter = (NineGridAdapter) gridView.getAdapter();
                        if (adapter != null && adapter.inEditMode) {
                            adapter.setEditMode(false);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logThrowableWithTag(CustomUrlNavView.TAG, e);
            }
            // currentPage is updated last because the branches above compare the old page with the
            // new one. commit saves the index right away.
            CustomUrlNavView.this.currentPage = curPage;
            BrowserSession.getInstance().prefs.edit().putInt("URL_NAV_INDEX", CustomUrlNavView.this.currentPage).commit();
        }
    }

    /**
     * Searches the tapped word's text with type 0, whatever searchType currently is.
     */
    private final class HotWordClickListener implements View.OnClickListener {
        private HotWordClickListener() {
        }

        public final void onClick(View stview) {
            if (stview != null && ((TextView) stview).getText() != null) {
                String searchText = ((TextView) stview).getText().toString();
                if (!TextUtils.isEmpty(searchText)) {
                    CustomUrlNavView.this.performSearch(searchText, 0);
                }
            }
        }
    }

    /**
     * Records the chosen index and highlights only that item in the arc layout. It shows the
     * matching title in weatherText and plays the shared scale animation.
     */
    private final class VoiceMenuItemClickListener implements View.OnClickListener {
        private final int[] titles;
        private final int index;
        private final CustomVosArcMenu menu;

        VoiceMenuItemClickListener(int[] titles, int index, CustomVosArcMenu menu) {
            this.titles = titles;
            this.index = index;
            this.menu = menu;
        }

        @Override
        public void onClick(View v) {
            CustomUrlNavView.this.voiceSelectId = this.index;
            for (int i = 0; i < this.menu.arcLayout.getChildCount(); i++) {
                this.menu.arcLayout.getChildAt(i).setBackgroundResource(i == this.index ? R.drawable.ud_v_bg_sel : R.drawable.ud_v_bg);
            }
            if (CustomUrlNavView.this.weatherText != null) {
                CustomUrlNavView.this.weatherText.setText(this.titles[this.index]);
                CustomUrlNavView.this.weatherText.startAnimation(CustomUrlNavView.this.getVosTitleAnim());
            }
        }
    }

    /**
     * doInBackground runs fetchWeather on the first city. onPostExecute accepts only retCode 200
     * with a non-empty "result" array. The first entry with a temperature goes to updateWeather,
     * and the update time is saved for the 30-minute check.
     */
    private final class WeatherFetchTask extends AsyncTask {
        private WeatherFetchTask() {
        }

        private String queryWeather(String... params) {
            try {
                return CustomUrlNavView.fetchWeather(params[0]);
            } catch (Exception e) {
                Logger.logThrowableWithTag(CustomUrlNavView.TAG, e);
                return null;
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // The cast works because callers pass a String[], which reaches this method unchanged
            // as the varargs array.
            return queryWeather((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            String json = (String) result;
            super.onPostExecute(json);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject o = new JSONObject(json);
                    if (!o.isNull("retCode") && o.getInt("retCode") == 200) {
                        JSONArray result2 = o.getJSONArray("result");
                        if (result2 != null && result2.length() > 0) {
                            JSONObject weather = result2.getJSONObject(0);
                            if (weather != null && !weather.isNull("temperature")) {
                                CustomUrlNavView.this.updateWeather(weather.toString());
                                BrowserSession.getInstance().prefs.edit().putLong("weather_update_time", System.currentTimeMillis()).commit();
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger.logThrowableWithTag(CustomUrlNavView.TAG, e);
                }
            }
        }
    }

    private class UrlNavLoad implements Runnable {
        @Override
        public void run() {
            try {
                loadNineAsync();
            } catch (Exception e2) {
                Logger.logThrowableWithTag(CustomUrlNavView.TAG, e2);
            }
        }
    }

    /**
     * Runs on a worker thread against the inflated, not yet attached card page. It binds the card
     * and weather views, registers this view's onClick on them, and parses card_1: icon_size in
     * dp, texttitle_color and navi_item. The adapter and the first weather update are then posted
     * to the UI thread. A parse error leaves the card grid empty and skips that weather update.
     */
    private class UrlNavSearch implements Runnable {
        @Override
        public void run() {
            try {
                final View cardPage = pages.get(0);
                cardLayout = (RelativeLayout) cardPage.findViewById(R.id.card_layout);
                navGrid = (NoScrollGridView) cardPage.findViewById(R.id.long_nav_gridview);
                progressBar = (ProgressBar) cardPage.findViewById(R.id.progress_bar);
                LinearLayout msgLayout = (LinearLayout) cardPage.findViewById(R.id.msg_layout);
                msgLayout.setOnClickListener(CustomUrlNavView.this);
                messageBadge = (TextView) cardPage.findViewById(R.id.msg_img);
                weatherDesc = (TextView) cardPage.findViewById(R.id.weather_txt);
                weatherDesc.setOnClickListener(CustomUrlNavView.this);
                temperatureText = (TextView) cardPage.findViewById(R.id.temperature);
                temperatureText.setOnClickListener(CustomUrlNavView.this);
                cityText = (TextView) cardPage.findViewById(R.id.weather_city);
                cityText.setOnClickListener(CustomUrlNavView.this);
                pollutionText = (TextView) cardPage.findViewById(R.id.weather_pollute);
                pollutionText.setOnClickListener(CustomUrlNavView.this);
                List<CardItemInfo> infos = new ArrayList<>();
                JSONObject obj = new JSONObject(CustomUrlNavView.loadCardValue(1));
                // icon_size is stored as text. For example, "48" becomes 48 dp, converted to
                // pixels.
                iconSize = AppUtils.dpToPx(Integer.parseInt(obj.getString("icon_size")));
                String texttitle_color = obj.getString("texttitle_color");
                // navi_item holds JSON array text inside a string, so it is parsed a second time.
                // Every card shares the one title color.
                JSONArray array = new JSONArray(obj.getString("navi_item"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemobj = array.getJSONObject(i);
                    CardItemInfo item = new CardItemInfo();
                    item.title = itemobj.getString("textstring");
                    item.images = itemobj.getString("images");
                    item.url = itemobj.getString("url");
                    item.color = texttitle_color;
                    infos.add(item);
                }
                cardAdapter = new CardAdapter(infos);
                uiHandler.post(new Runnable() {
                    public final void run() {
                        navGrid.setAdapter(CustomUrlNavView.this.cardAdapter);
                        updateWeather(null);
                    }
                });
            } catch (Exception e) {
                Logger.logThrowableWithTag(CustomUrlNavView.TAG, e);
            }
        }
    }

    /**
     * Sends message 3 so the search input's icons are set on the main thread.
     */
    private class SearchPageLoader implements Runnable {
        @Override
        public void run() {
            try {
                uiHandler.sendEmptyMessage(3);
            } catch (Exception e) {
                Logger.logThrowableWithTag(CustomUrlNavView.TAG, e);
            }
        }
    }
}
