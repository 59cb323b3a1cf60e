/*
 * Shows one news channel in a list and picks the layout from the channel name. "shipin" hosts an
 * embedded video list, which is driven by lifecycle calls and two activity broadcasts. "jinritao"
 * shows a searchable, paged product list with a horizontal category bar. Any other channel shows
 * stored news mixed with cards and ads. Loading runs in AsyncTasks or pooled runnables, whose
 * results reach the main thread through onPostExecute or mainHandler, where the adapters are
 * replaced or extended. Pull-to-refresh, search and category taps go through onRefresh or search
 * to start a first-page task, and reaching the end of the list starts a load-more task, gated by
 * the shared loading flag and a 3-second gap.
 */
package com.melrilor.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.ak.android.engine.nav.NativeAd;
import com.android.smbrowser52.R;
import com.baidu.mobad.feeds.NativeResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrilor.HHApp;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.NewsDatabase;
import com.melrilor.model.adapter.NewsAdapter;
import com.melrilor.model.adapter.WaLaTaoAdapter;
import com.melrilor.model.items.CardData;
import com.melrilor.model.items.CardItemInfo;
import com.melrilor.model.items.NewsDataitem;
import com.melrilor.model.items.NewsItem;
import com.melrilor.model.items.WaLaTao;
import com.melrilor.model.items.WaLaTao.WaLaTaoItem;
import com.melrilor.model.items.ZakerNewsItem;
import com.melrilor.model.items.ZakerNewsItem.ZakerItem;
import com.melrilor.ui.activities.LongCardManagerActivity;
import com.melrilor.util.AdManager;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.HttpHelper;
import com.melrilor.util.Logger;
import com.melrilor.util.SegmentUtils;
import com.melrilor.util.TimeUtils;
import com.melrilor.util.ViewUtils;
import com.melrilor.util.WaLaTaoApi;
import com.qihoo360.videosdk.exportui.VideoEmbedListView;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint({"ValidFragment", "HandlerLeak"})
public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    // Channel key read from the arguments. It selects the layout in onCreateView, keys the
    // NewsDatabase queries and the session extras, and is the single parameter passed to every
    // news task.
    String channelName = "";
	private static final String TAG = NewsFragment.class.getSimpleName();
	public static boolean needRefresh = true;
    // Time of the last hourly card fetch, in milliseconds. Because it is static, one fetch per
    // hour serves every instance, and the starting value of 0 makes the first news load fetch.
    public static long lastCardTime = 0;
    // Card 2 from the last successful hourly fetch. NewsLoadTask mixes its entries into every news
    // list while it is non-null.
    public static CardData cachedCard= null;
    private static String PAGE_KEY = "page";
    private static String NAME_KEY = "name";

	// Ids requested by the hourly card task. Card 2 is kept in cachedCard, while cards 8 and 10
	// are only written to files and read back when a list is built for page type 0.
	private static final int[] CARD_IDS = {2, 8, 10};

	// Read from the arguments. A value of 0 makes onCreateView start the first load itself, and
	// cards are matched to this page by comparing their sort field with it.
	public int pageType = 0;
	public RecyclerView newsList;
	public LinearLayoutManager layoutManager;
	NewsAdapter newsAdapter;
	WaLaTaoAdapter waLaTaoAdapter;
	NewsDatabase newsStore;
    private View noNetView;

	Handler mainHandler = null;

	private SwipeRefreshLayout refreshLayout;
	// True while a load-more task runs. The scroll listener sets it, and ZakerLoadTask and
	// WaLaTaoLoadTask clear it in onPostExecute, so scrolling starts at most one load-more task at
	// a time.
	volatile boolean loading = false;
	// Time the last load-more was started; the scroll listener waits until more than 3000 ms have
	// passed since then.
	volatile long lastScrollTime = 0;

    // The current first-page product task, kept so that search can cancel a running one before it
    // starts the next.
    private WaLaTaoRefreshTask refreshTask = null;
    private View searchBar;
    // Holds "&cid=<id>" for the chosen category, or null/empty when entry 0 or a typed search is
    // active. When set, it wins over the typed text in onRefresh, in the clear icon and in
    // load-more.
    volatile String cidParam = "";
    // Shared by all instances. It stays -1 until the first onCreateView reads it from
    // ViewConfiguration, and it separates a tap from a drag in the search box.
    static int touchSlop = -1;
    // Page count from the last WaLaTaoRefreshTask reply. WaLaTaoLoadTask keeps asking for pages of
    // the same query while below it, then continues into the default list.
    private int totalPages = 0;

    AutoCompleteTextView searchText;
    Drawable stopIcon;
    Drawable searchIcon;
    RecyclerView horizonList;
    TitleAdapter titleAdapter;
    // The listener block in onCreateView runs only while this is null; onDestroyView clears it so
    // that each new view gets fresh listeners.
    private TextWatcher searchWatcher;

    public VideoEmbedListView videoList;
    // Non-null from registration until onPause drops it, so registerReceiver and onPause never
    // register or unregister twice.
    private IntentReceiver receiver;


    /**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public NewsFragment() {
	}

    // Builds one drawable for the right end of the search box. Layer 0 (stop) is inset from the
    // right by iconPadding and layer 1 (search) from the left by the same amount. With equal-width
    // icons and 40 dp, they sit side by side, stop first, in a drawable iconPadding wider than one
    // icon.
    private static LayerDrawable createInsetLayer(final Drawable stopIcon,
                                                  final Drawable icon, final int iconPadding) {
        Drawable[] layers = new Drawable[2];
        layers[0] = stopIcon;
        layers[1] = icon;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, 0, iconPadding, 0);
        layerDrawable.setLayerInset(1, iconPadding, 0, 0, 0);
        return layerDrawable;
    }

    // Channel and page type go into the arguments bundle, which the framework restores when it
    // re-creates the fragment through the empty constructor; onCreate reads both back.
    public static NewsFragment newInstance(String channelName, int type) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_KEY, type);
        args.putString(NAME_KEY, channelName);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Background threads post all UI work through this handler, so it has to exist before
        // onCreateView starts any of them.
        mainHandler = new Handler(Looper.getMainLooper());
        this.pageType = getArguments().getInt(PAGE_KEY);
        this.channelName = getArguments().getString(NAME_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (touchSlop <= 0){
            // Computed from the first inflater's context and then reused by every later instance.
            touchSlop = ViewConfiguration.get(inflater.getContext()).getScaledTouchSlop();
        }
        // On the "shipin" path none of the list, refresh or search fields are set, so the load
        // tasks and onRefresh are never started for this channel.
        if (channelName.equals("shipin")) {
            view = inflater.inflate(R.layout.news_video360_fragment, container, false);
            try {
                videoList = (VideoEmbedListView)view.findViewById(R.id.embed_list_view);
                // Any Throwable from the embedded video view is printed, and the inflated layout
                // is still returned.
                videoList.callOnFocus(true);
                videoList.callOnCreate();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Called here and again in onResume; the receiver field makes the second call return
            // early.
            registerReceiver();
        }
        else{
            view = inflater.inflate(R.layout.news_list_fragment, container, false);
            // Only "jinritao" gets the search box, the category bar and the product adapter. Every
            // other channel gets the news adapter and a hidden search bar.
            final boolean showSearch = "jinritao".equals(channelName);
            searchBar = view.findViewById(R.id.linear_search);
            newsStore = NewsDatabase.getInstance(this.getActivity());
            if (showSearch) {

                searchText = (AutoCompleteTextView)view.findViewById(R.id.SearchText);
                stopIcon = getResources().getDrawable(R.drawable.ic_btn_stop);
                searchIcon = getResources().getDrawable(R.drawable.ic_btn_search);
                // The listeners are created once per fragment view. The watcher is kept in a
                // field and attached below.
                if (searchWatcher == null)
                {
                    searchText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_btn_search, 0);
                    // Gap between the two icons once text is typed. The touch listener below
                    // assumes zones of about this size.
                    final int iconPadding = AppUtils.dpToPx(40);
                    searchWatcher = new TextWatcher() {
                        @Override
                        public final void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                        @Override
                        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }
                        @Override
                        public final void afterTextChanged(Editable arg0) {
                            // Non-empty text shows the stop-plus-search pair, and empty text shows
                            // only the search icon. The touch listener below maps taps on these
                            // areas by x position.
                            searchText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    arg0 != null && arg0.length() > 0 ? createInsetLayer(stopIcon, searchIcon, iconPadding) : searchIcon, null);
                        }
                    };
                    searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId,
                                                      KeyEvent event) {
                            Editable text = searchText.getEditableText();
                            // The keyboard search key with non-empty text clears the category and
                            // moves the highlight back to entry 0, refreshing both the old and the
                            // new row, then starts a first-page search. Empty text only shows a
                            // toast. The keyboard is hidden either way, and returning false leaves
                            // the event to default handling.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                                if (!TextUtils.isEmpty(text)){
                                    int curPos = titleAdapter != null ? titleAdapter.selectedPosition : 0;
                                    cidParam = null;
                                    if (titleAdapter != null) {
                                        titleAdapter.selectedPosition = 0;
                                        titleAdapter.notifyItemChanged(curPos);
                                        titleAdapter.notifyItemChanged(0);
                                    }

                                    search(text.toString());
                                }
                                else{
                                    Toast.makeText(getActivity(), getResources().getString(R.string.search_null), Toast.LENGTH_SHORT).show();
                                }

                                AppUtils.hideSoftInput(getContext(), searchText);
                            }
                            return false;
                        }
                    });
                    searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        private final int iconPadding = AppUtils.dpToPx(40);

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus){
                                AppUtils.hideSoftInput(getContext(), searchText);
                            }
                        }
                    });

                    searchText.setOnTouchListener(new View.OnTouchListener() {
                        // Zones are measured from the right edge: the band from 2*clearWidth to
                        // clearWidth is the stop icon, and the last clearWidth is the search icon.
                        // At density 3 on a 1080 px wide box, that is 828 to 954 px for clear and
                        // above 954 px for search.
                        final int clearWidth = AppUtils.dpToPx(42);
                        private int downX = 0;
                        final int iconWidth = AppUtils.dpToPx(40);
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    int ww = v.getWidth();
                                    downX = (int)event.getX();
                                    // A press inside either icon zone is consumed, so the text
                                    // field does not move its cursor or open the keyboard for it.
                                    if (downX > ww - clearWidth * 2)
                                        return true;
                                    break;
                                case MotionEvent.ACTION_UP:
                                    int x = (int)event.getX();
                                    int w = v.getWidth();
                                    // A release counts as a tap only if it lies no more than
                                    // touchSlop pixels horizontally from the press.
                                    boolean isClick = Math.abs(downX - x) <= touchSlop;
                                    Editable text = searchText.getEditableText();
                                    String textStr = TextUtils.isEmpty(text) ? "": text.toString();
                                    // Stop icon: the text is emptied and the first page is
                                    // reloaded for the chosen category, or for the default list
                                    // through search(null) when no category is set.
                                    if (isClick && text != null && x > w - clearWidth * 2 && x < w - clearWidth){
                                        text.clear();
                                        AppUtils.hideSoftInput(getContext(), searchText);
                                        textStr = null;
                                        if (!TextUtils.isEmpty(cidParam))
                                            textStr = cidParam;
                                        search(textStr);
                                        return false;
                                    }
                                    else if (isClick && x > w - clearWidth){
                                        AppUtils.hideSoftInput(getContext(), searchText);
                                        if (!TextUtils.isEmpty(textStr))
                                            search(textStr);
                                        return true;
                                    }
                                default:
                                    break;
                            }
                            return false;
                        }
                    });

                }
                // Attached to each new view's search box, whether the listeners were just built or
                // not.
                searchText.addTextChangedListener(searchWatcher);
                horizonList = (RecyclerView)view.findViewById(R.id.horizon_listview);
                horizonList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                // Categories come from AdManager's cache if present, otherwise from the network on
                // a pool thread. The adapter is built on the main thread, and the bar stays empty
                // when both sources give null.
                AppUtils.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        WaLaTao cached = AdManager.getInstance().getCachedWaLaTao();
                        final WaLaTao result = cached != null ? cached : WaLaTaoApi.getWaLaTaoCategories();
                        if (result != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        titleAdapter = new TitleAdapter(result.datalist);
                                        horizonList.setAdapter(titleAdapter);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
                ViewUtils.show(searchBar);
            }
            else{
                ViewUtils.hide(searchBar);
            }
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
            newsList = (RecyclerView) view.findViewById(android.R.id.list);
            noNetView = view.findViewById(R.id.nonet_ll);
            noNetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new NewsLoadTask().execute(channelName);
                }
            });
            // The swipe spinner cycles through these four colours.
            refreshLayout.setColorSchemeResources(R.color.news_color1,
                    R.color.news_color2, R.color.news_color3, R.color.news_color4);
            refreshLayout.setOnRefreshListener(this);
            // The spinner comes to rest 24 dp below the top of the layout.
            refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                            .getDisplayMetrics()));
            // The swipe gesture is off, so the spinner appears only when a task calls
            // setRefreshing.
            refreshLayout.setEnabled(false);
            newsList.setHasFixedSize(true);
            newsList.setItemViewCacheSize(6);
            // Drops listeners left from an earlier view, so only the one added below reacts.
            newsList.clearOnScrollListeners();
            loading = false;
            newsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Load-more fires when scrolling stops, no load is running, more than 3 s have
                    // passed since the last one, and the last visible position is the last item.
                    // With 20 items that means position 19.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && !loading && System.currentTimeMillis() - lastScrollTime > 3000)
                    {
                        int lastV = layoutManager.findLastVisibleItemPosition();
                        if (showSearch) {
                            int itemCount = waLaTaoAdapter == null ? 0 : waLaTaoAdapter.getItemCount();
                            if (lastV + 1 == itemCount) {
                                String key = "";
                                if (searchText != null) {
                                    Editable edit = searchText.getEditableText();
                                    if (!TextUtils.isEmpty(edit))
                                        key = edit.toString().trim();
                                }
                                // The category wins over typed text, and an empty key loads the
                                // next page of the default product list.
                                new WaLaTaoLoadTask().execute(!TextUtils.isEmpty(cidParam) ? cidParam : key);
                                loading = true;
                            }
                        }
                        else
                        {
                            int itemCount = newsAdapter == null ? 0 : newsAdapter.getItemCount();
                            if (lastV + 1 == itemCount) {
                                new ZakerLoadTask().execute(channelName);
                                loading = true;
                            }
                        }
                        // Only a load that actually started moves the 3-second window.
                        if (loading)
                            lastScrollTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            layoutManager = new LinearLayoutManager(getActivity());
            newsList.setLayoutManager(layoutManager);
            newsList.setItemAnimator(new DefaultItemAnimator());
            newsList.addItemDecoration(new DividerDecoration(getActivity()));
            // Both adapters are created, but only the one matching the channel is attached to the
            // list.
            waLaTaoAdapter = new WaLaTaoAdapter(new ArrayList<WaLaTao.WaLaTaoItem>(), getActivity());
            newsAdapter = new NewsAdapter(new ArrayList<NewsDataitem>(), getActivity(), channelName);
            newsList.setAdapter(showSearch ?  waLaTaoAdapter : newsAdapter);
            // Only page type 0 starts loading here; other page types start no load at this point.
            if (this.pageType == 0) {
                if (showSearch) {
                    // Goes through search so that the first page replaces the list and sets
                    // totalPages.
                    search(!TextUtils.isEmpty(cidParam) ? cidParam : null);
                }
			/* 添加缓存, 先显示最新缓存，再回落至刷新线程 */
                else new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Up to 20 stored items are shown at once, and a refresh is scheduled
                            // 15 s later. When the store has none, the refresh runs right away.
                            List<NewsDataitem> news = newsStore.queryNewsList(channelName, 0, 20);
                            if (mainHandler != null && news.size() > 0 && newsAdapter != null) {
                                final List<NewsDataitem> list = news;
                                mainHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (newsAdapter != null) {
                                            newsAdapter.replaceItems(list,
                                                    true);
                                        }
                                    }

                                });
                                //在15秒后刷新一次，保证数据时效性
                                this.scheduleRefresh(15000);
                            }
                            else
                            {
                                //立即刷新
                                this.scheduleRefresh(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    /**
                     * 执行刷新操作
                     * @param delayMillis 延迟的毫秒数，0表示立即刷新
                     */
                    private void scheduleRefresh(long delayMillis) {
                        // Posted through mainHandler so that onRefresh, which executes an
                        // AsyncTask, runs on the main thread rather than on this worker thread.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onRefresh();
                            }
                        }, delayMillis);
                    }
                }).start();
            }
        }
        return view;
    }

    private void registerReceiver() {
        // Registers on the hosting activity for "NewIntent" and "BackPressed", which
        // IntentReceiver forwards to the video list. It returns at once when a receiver is already
        // set.
        if (receiver != null)
            return;
        IntentFilter filter = new IntentFilter();
        filter.addAction("NewIntent");
        filter.addAction("BackPressed");
        receiver = new IntentReceiver();
        Activity act = getActivity();
        if (act != null)
            act.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Only the "shipin" path sets videoList, so only that channel passes on the destroy call.
        if (videoList != null)
            videoList.callOnDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cleared so that the next onCreateView builds new listeners for its new search box
        // instead of skipping them.
        searchWatcher = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // For the video channel, the receiver is dropped while paused and registered again in
        // onResume.
        if (videoList!= null){
            if (receiver != null){
                Activity act = getActivity();
                if (act != null)
                    act.unregisterReceiver(receiver);
                receiver = null;
            }
            videoList.callOnPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (videoList!= null){
            registerReceiver();
            videoList.callOnResume();
        }
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // For "jinritao", reloads the first page for the chosen category, else for the typed text,
        // else for the default list. Other channels run the full news load.
        if ("jinritao".equals(channelName)) {
            Editable editable = searchText.getText();
            String key = !TextUtils.isEmpty(editable) ? editable.toString() : null;
            search(!TextUtils.isEmpty(cidParam) ? cidParam : key);
        }
        else {
            new NewsLoadTask().execute(channelName);
        }
    }

    public final void search(String key){
        // Cancels a running first-page task, so its result is not shown: a cancelled AsyncTask
        // gets onCancelled instead of onPostExecute. It then starts a new task, where "&cid=<id>"
        // loads a category, other text searches, and null or empty loads the default list. It must
        // be called on the main thread.
        if (refreshTask != null
                && !refreshTask.isCancelled()
				&& refreshTask.getStatus() == AsyncTask.Status.RUNNING){
            refreshTask.cancel(true);
            refreshTask = null;
        }
        refreshTask = new WaLaTaoRefreshTask();
        refreshTask.execute(key);
    }

	// Full refresh of a news channel. The worker fetches and stores items, reads the newest 40
	// back, and mixes in cards and ads; onPostExecute then replaces the list. The channel name is
	// the only parameter.
	final class NewsLoadTask extends AsyncTask<String, Void, List<NewsDataitem>> {
		private boolean isFirstLoad = true;

		@Override
		protected List<NewsDataitem> doInBackground(String... params) {
			return loadNewsCards(params);
		}

		@Override
		protected void onPostExecute(List<NewsDataitem> result) {
			super.onPostExecute(result);
			// An empty result keeps the current list, and the toast appears only when more than 20
			// items are already shown.
			if (result != null && result.size() > 0 && newsAdapter != null) {
				newsAdapter.replaceItems(result, true);
			}
			else if (newsAdapter != null && newsAdapter.items.size() > 20){
                Toast.makeText(getActivity(), getResources().getString(R.string.isnews_data), Toast.LENGTH_SHORT).show();
            }
            if (refreshLayout != null)
			    refreshLayout.setRefreshing(false);
            // The retry view is shown while the adapter is still empty, and tapping it runs this
            // task again.
            if (noNetView != null && noNetView.getVisibility() != View.VISIBLE
                    && (newsAdapter == null || newsAdapter.getItemCount() <= 0))
                noNetView.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            ViewUtils.hide(noNetView);
            if (refreshLayout != null)
			    refreshLayout.setRefreshing(true);
		}
		
		private List<NewsDataitem> loadNewsCards(String... parm) {
			List<NewsDataitem> news = null;
			try {
				String url = WaLaTaoApi.newsRefreshUrl + parm[0];
				String str = WaLaTaoApi.httpGet(url);
				Gson mGson = new Gson();
				NewsItem task = mGson.fromJson(str.toString(), new TypeToken<NewsItem>() {
				}.getType());
				List<NewsDataitem> task2 = (task != null) ? task.data : null;
				if (task2 != null && task2.size() >= 0) {
					// Items are stored from the last to the first, so the first element of the
					// reply is inserted last.
					for (int i = task2.size() - 1; i >= 0; i--) {
						newsStore.insertNews(task2.get(i), parm[0]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
                // Per-channel feed URLs are seeded once from the bundled "card_zaker" asset. Each
                // category name is segmented, joined and lowercased into a key, and the URL is
                // stored under that key both in the store and in the session extras.
                if (TextUtils.isEmpty(newsStore.getZakerUrl(parm[0]))){
                    //缺省存储所有URL
                    String json = AppUtils.readAssetFile(getActivity(), "card_zaker");
                    Gson mGson1 = new Gson();
                    ZakerNewsItem baseTask = mGson1.fromJson(json, new TypeToken<ZakerNewsItem>() {
                    }.getType());
                    ArrayList<ZakerItem> list = baseTask.data.list;
                    if (baseTask != null
                            && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            ZakerItem m = list.get(i);
                            String key = SegmentUtils.segmentAndJoin(m.category_name, null).toLowerCase(Locale.ENGLISH);
                            newsStore.saveZakerUrl(m, key);
                            BrowserSession.getInstance().extras.put(key, m.api_url);
                        }
                    }
                }
                String json = "";
                // First tries the stored feed URL for the channel; any failure just leaves json
                // empty.
                try{
                    json = HttpHelper.getText(newsStore.getZakerUrl(parm[0]));
                }
                catch (Exception ex){ }

                // With no reply, the category list is fetched again and only the listed pk values
                // get their stored URL updated. The feed is then requested once more, and a
                // failure there ends up in the outer catch.
                if (TextUtils.isEmpty(json)) {
                    try {
                        //刷新远程到数据库
                        String remoteJson = AppUtils.fetchUrl("http://iphone.myzaker.com/zaker/apps_telecom.php?for=APP_ID");
                        Gson mGson2 = new Gson();
                        ZakerNewsItem baseTask1 = mGson2.fromJson(remoteJson, new TypeToken<ZakerNewsItem>() {
                        }.getType());
                        ArrayList<ZakerItem> rlist = baseTask1.data.list;
                        if (baseTask1 != null && rlist.size() > 0) {
                            for (int i = 0; i < rlist.size(); i++) {
                                ZakerItem m = rlist.get(i);
                                switch (m.pk) {
                                    case "1":
                                    case "2":
                                    case "3":
                                    case "4":
                                    case "8":
                                    case "9":
                                    case "10721":
                                    case "12":
                                    case "13":
                                    case "14":
                                    case "660":
                                        newsStore.updateZakerUrl(m.pk, m.api_url);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    json = HttpHelper.getText(newsStore.getZakerUrl(parm[0]));
                }
				Gson mGson1 = new Gson();
				ZakerNewsItem baseTask = mGson1.fromJson(json, new TypeToken<ZakerNewsItem>() {
				}.getType());
                if (baseTask != null && baseTask.data != null
                        && baseTask.data.list.size() > 0) {
                    // The next_url is kept under the channel name in the session extras, where
                    // ZakerLoadTask reads it for the following page.
                    BrowserSession.getInstance().extras.put(parm[0], baseTask.data.next_url);
                    for (int i = 0; i < baseTask.data.list.size(); i++) {
                        newsStore.insertZakerNews(baseTask.data.list.get(i), parm[0]);
                    }
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Whatever the network steps did, the list always comes from the store: up to the
				// 40 newest items of the channel.
				news = newsStore.queryNewsList(parm[0], 0, 40);
				if (news.size() >= 0) {
					
					// Pruning starts only above 400 stored rows. The 400th newest row's time is
					// this channel's cut-off.
					if (newsStore.countNews(parm[0]) > 400) {
						NewsDataitem Latest = newsStore.queryLatestNews(parm[0]);
						if (Latest != null)
							newsStore.deleteNewsBefore(parm[0], Latest.time);
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			try {
                Context ctx = HHApp.getInstance().getApplicationContext();
                // The long-card manager's switches (on unless switched off) decide which cards are added.
                SharedPreferences cardSwitches = ctx.getSharedPreferences(LongCardManagerActivity.prefsName, Context.MODE_PRIVATE);
				// Cards and ads are added only to a non-empty list.
				if (news != null && news.size() > 0) {
                    // Once more than an hour (3,600,000 ms) has passed, cards 2, 8 and 10 are
                    // fetched on a pool thread. The check is repeated there because several loads
                    // can queue tasks before one finishes, and this load may still use the earlier
                    // card data.
                    if (System.currentTimeMillis() - lastCardTime > 3600000) {
                        AppUtils.submitTask(new Runnable() {
                            @Override
                            public void run() {
                                if (System.currentTimeMillis() - lastCardTime > 3600000) {
                                    for (int i: CARD_IDS) {
                                        // Each card is requested with the updateTime saved from
                                        // its last accepted reply, or 0 at first. A new updateTime
                                        // and file are written only when the reply has status > 0
                                        // and a non-empty data1.
                                        String lastid = String.valueOf(BrowserSession.getInstance().prefs.getLong("LASTTIME_CARD_" + i, 0));
                                        final String json = AppUtils.fetchMidInfo(i, lastid);
                                        CardData card = new Gson().fromJson(json, CardData.class);
                                        if (card != null && card.status > 0 && card.data1 != null && card.data1.size() > 0) {
                                            if (i == 2)
                                                cachedCard = card;
                                            BrowserSession.getInstance().prefs.edit().putLong("LASTTIME_CARD_" + i, card.updateTime).commit();
                                            String path = FileUtils.getCardPath("card_" + i);
                                            AppUtils.writeTextFile(path, json);
                                        }
                                    }
                                    // Set even when every card was rejected, so a failed fetch is
                                    // retried only after another hour.
                                    lastCardTime = System.currentTimeMillis();
                                }
                            }
                        });
                    }

                    if (cachedCard != null && cardSwitches.getBoolean("card_model_2", true)) {
                        if (cachedCard.data1 != null && cachedCard.data1.size() > 0) {
                            for (int i = 0; i < cachedCard.data1.size(); i++) {
                                NewsDataitem item = new NewsDataitem();
                                CardItemInfo x = cachedCard.data1.get(i);
                                item.setTg_item(x);
                                // Only the first data1 entry whose sort equals this page's type is
                                // inserted, at index 6. An add at an index beyond the list size
                                // throws, and the catch below then ends all later insertions.
                                if (x.sort == pageType) {
                                    news.add(6, item);
                                    break;
                                }
                            }
                        }
                        if (cachedCard.data2 != null && cachedCard.data2.size() > 0) {
                            for (int i = 0; i < cachedCard.data2.size(); i++) {
                                NewsDataitem item = new NewsDataitem();
                                CardItemInfo x = cachedCard.data2.get(i);
                                item.setTg_item(x);
                                if (x.sort == pageType) {
                                    NewsDataitem titem = newsStore.queryNewsByTopic(parm[0], item.getTopic());
                                    // createtime is in seconds, so it is scaled to milliseconds
                                    // and compared with the start of today: isNew means created
                                    // today.
                                    boolean isNew = x.createtime * 1000L >= TimeUtils.getDayStart();
                                    item.IsLook = titem != null && titem.IsLook;
                                    // An unread item from today goes to index 0 and is stored, so
                                    // later loads can find it through queryNewsByTopic and read
                                    // its IsLook. A read or older item goes to index 4 only while
                                    // dayStart minus its creation time is under 24 h, meaning
                                    // created today or yesterday.
                                    if (x.istg == 1) {
                                        // 紧急公告,一次后如已读则转为常规公告
                                        if (item.IsLook || !isNew) {
                                            if (TimeUtils.getDayStart() - x.createtime * 1000L < 86400000L)
                                                news.add(4, item);
                                        }
                                        else {
                                            news.add(0, item);
                                            newsStore.insertNews(item, parm[0]);
                                        }
                                    }
                                    else {
                                        news.add(4, item);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Each insert goes in at a fixed index of the list as it stands, only when the
                    // list is longer than that index, so later inserts shift earlier ones. For
                    // page type 0, the item put at 9 ends at 11 after the card inserts at 7 and 5.
                    WaLaTao.WaLaTaoItem walaTaoItem = AdManager.getInstance().nextWaLaTaoItem();
                    if (walaTaoItem != null && news != null && news.size() > 3) {
                        news.add(3, createItem(10, walaTaoItem));
                    }
                    NativeResponse baiduAd = AdManager.getInstance().getBaiduAd(ctx);
                    if (baiduAd != null && news != null && news.size() > 9) {
                        news.add(9, createItem(8, baiduAd));
                    }
                    NativeAd akAd = null;
                    AdManager am = AdManager.getInstance();
                    // An akAds entry is picked at random. The pool is reloaded first when its last
                    // load is more than 5 min (300,000 ms) old. An empty pool is only asked to
                    // load, so no ak ad is added this time.
                    if (am.akAds != null && am.akAds.size() > 0) {

                        if (System.currentTimeMillis() - am.lastAkLoadTime > 300000L) {
                            am.loadAkAds(ctx);
                        }
                        int index = am.akAds.size();
                        akAd = am.akAds.get(am.random.nextInt(index));
                    }
                    else {
                        am.loadAkAds(ctx);
                    }
                    if (akAd != null && news != null && news.size() > 14) {
                        news.add(14, createItem(9, akAd));
                    }
                    NativeADDataRef gdtAd = null;
                    // The gdtAds pool follows the same rules as the ak pool, and its pick goes in
                    // at index 19.
                    if (am.gdtAds != null && am.gdtAds.size() > 0) {

                        if (System.currentTimeMillis() - am.lastGdtLoadTime > 300000L) {
                            am.loadGdtAds(ctx);
                        }
                        int index = am.gdtAds.size();
                        gdtAd = am.gdtAds.get(am.random.nextInt(index));
                    }
                    else {
                        am.loadGdtAds(ctx);
                    }
                    if (gdtAd != null && news != null && news.size() > 19) {
                        news.add(19, createItem(7, gdtAd));
                    }

                    // Cards 8 and 10 come from the files the hourly task writes, and only on page
                    // type 0 with their switches on. Nothing is added when the parse gives null.
                    if (pageType == 0) {
                        String path = FileUtils.getCardPath("card_" + 8);
                        String json8 = AppUtils.readFileText(path);
                        CardData cd8 = new Gson().fromJson(json8, CardData.class);
                        if (cd8 != null && cardSwitches.getBoolean("card_model_8", true)) {
                            news.add(7, createItem(11, cd8));
                        }
                    }

                    if (pageType == 0) {
                        String path = FileUtils.getCardPath("card_" + 10);
                        String json10 = AppUtils.readFileText(path);
                        CardData cd10 = new Gson().fromJson(json10, CardData.class);
                        if (cd10 != null && cardSwitches.getBoolean("card_model_10", true)) {
                            // Inserted after card 8, so card 8 moves from index 7 to 8.
                            news.add(5, createItem(13, cd10));
                        }
                    }
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null only when the store read failed; otherwise, it is the stored list with whatever
			// inserts succeeded.
			return news;
		}
	}

    // Load-more for news channels. It fetches the page behind the stored next_url, stores it, then
    // reads 20 stored items starting at the number already shown. It adds the same ads as
    // NewsLoadTask, but no cards.
    final class ZakerLoadTask extends AsyncTask<String, Void, List<NewsDataitem>> {

        @Override
        protected List<NewsDataitem> doInBackground(String... params) {
            return loadZakerNews(params);
        }

        @Override
        protected void onPostExecute(List<NewsDataitem> list) {
            super.onPostExecute(list);
            if (list != null && list.size() > 0 && newsAdapter != null) {
                newsAdapter.replaceItems(list, false);
                // The list is refreshed in full after the adapter update.
                newsAdapter.notifyDataSetChanged();
            }
            else
            {
                // Any empty result shows the toast, including a page that merely had no new stored
                // items.
                Toast.makeText(getActivity(), R.string.nothas_data, Toast.LENGTH_SHORT).show();
            }
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);
            // Cleared so that the scroll listener can start the next load.
            loading = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (refreshLayout != null)
                refreshLayout.setRefreshing(true);
        }

        private List<NewsDataitem> loadZakerNews(String... params){
            List<NewsDataitem> list = null;
            try {
                // The first time, this is the URL saved by NewsLoadTask, and each reply replaces
                // it with its own next_url. A channel without one fails in fetchUrl, and only the
                // stored rows are read.
                String url = BrowserSession.getInstance().extras.get(params[0]);
                String json = AppUtils.fetchUrl(url);
                Gson mGson1 = new Gson();
                ZakerNewsItem baseTask = mGson1.fromJson(json, new TypeToken<ZakerNewsItem>() {
                }.getType());
                if (baseTask != null && baseTask.data.list.size() > 0) {
                    BrowserSession.getInstance().extras.put(params[0], baseTask.data.next_url);
                    for (int i = 0; i < baseTask.data.list.size(); i++) {
                        newsStore.insertZakerNews(baseTask.data.list.get(i), params[0]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The offset counts every adapter row, inserted cards and ads included.
                int offset = newsAdapter != null ? newsAdapter.items.size() : 0;
                Context ctx = HHApp.getInstance().getApplicationContext();
                list = newsStore.queryNewsList(params[0], offset, 20);
                WaLaTao.WaLaTaoItem walaTaoItem = AdManager.getInstance().nextWaLaTaoItem();
                if (walaTaoItem != null && list != null && list.size() > 3) {
                    list.add(3, createItem(10, walaTaoItem));
                }
                NativeResponse baiduAd = AdManager.getInstance().getBaiduAd(ctx);
                if (baiduAd != null && list != null && list.size() > 9) {
                    list.add(9, createItem(8, baiduAd));
                }
                NativeAd akAd = null;
                AdManager am = AdManager.getInstance();
                if (am.akAds != null && am.akAds.size() > 0) {

                    if (System.currentTimeMillis() - am.lastAkLoadTime > 300000L) {
                        am.loadAkAds(ctx);
                    }
                    int index = am.akAds.size();
                    akAd = am.akAds.get(am.random.nextInt(index));
                }
                else {
                    am.loadAkAds(ctx);
                }
                if (akAd != null && list != null && list.size() > 14) {
                    list.add(14, createItem(9, akAd));
                }
                NativeADDataRef gdtAd = null;
                if (am.gdtAds != null && am.gdtAds.size() > 0) {

                    if (System.currentTimeMillis() - am.lastGdtLoadTime > 300000L) {
                        am.loadGdtAds(ctx);
                    }
                    int index = am.gdtAds.size();
                    gdtAd = am.gdtAds.get(am.random.nextInt(index));
                }
                else {
                    am.loadGdtAds(ctx);
                }
                if (gdtAd != null && list != null && list.size() > 19) {
                    list.add(19, createItem(7, gdtAd));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }
    }

    /**
     * 精选淘宝
     */
    final class WaLaTaoLoadTask extends AsyncTask<String, Void, List<WaLaTaoItem>>{

        /**
         * Set in the worker: true when the parameter is non-empty, meaning a category or a search
         * key.
         */
        private boolean isSearch;
        /**
         * Used both as the request size and to turn the shown item count into pages.
         */
        private int pageSize = 20;

        @Override
        protected List<WaLaTaoItem> doInBackground(String... strings) {
            return loadWaLaTaoItems(strings);
        }

        @Override
        protected void onPostExecute(List<WaLaTaoItem> list) {
            super.onPostExecute(list);
            if (list != null && list.size() > 0 && waLaTaoAdapter != null) {
                // An empty result leaves the list as is and shows a toast.
                waLaTaoAdapter.updateItems(list, false);
            }
            else
            {
                Toast.makeText(getActivity(), R.string.nothas_data, Toast.LENGTH_SHORT).show();
            }
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);

            if (noNetView != null && noNetView.getVisibility() != View.VISIBLE
                    && (waLaTaoAdapter == null || waLaTaoAdapter.getItemCount() <= 0))
                noNetView.setVisibility(View.VISIBLE);
            // Cleared so that scrolling can trigger the next page.
            loading = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ViewUtils.hide(noNetView);
            if (refreshLayout != null)
                refreshLayout.setRefreshing(true);
        }

        private List<WaLaTao.WaLaTaoItem> loadWaLaTaoItems(String... strings){
            List<WaLaTao.WaLaTaoItem> list = null;
            WaLaTaoAdapter adapter = waLaTaoAdapter;
            try {
                if (adapter != null) {
                    String json = null;
                    // The parameter is "&cid=<id>" for a category, other text for a search, or
                    // empty for the default list.
                    isSearch = strings != null && !TextUtils.isEmpty(strings[0]);
                    int curCid = 0;
                    boolean isCid = isSearch && strings[0].startsWith("&cid=");
                    if (isCid){
                        // "&cid=12" split on "=" gives "12", so curCid is 12. A non-numeric id
                        // throws, is caught, and the task returns null.
                        curCid = Integer.valueOf(strings[0].split("=")[1]);
                    }
                    int page = 0;
                    int count = waLaTaoAdapter.items.size();
                    // Counts the pages already shown: 40 items give ceil(40/20) = 2, so page 3 is
                    // requested; 45 items give 3.
                    page = (int)Math.ceil((float)count / pageSize);
                    if (page < totalPages) {
                        if (isSearch){
                            json = isCid ? WaLaTaoApi.getWaLaTaoTypeItems(page + 1, pageSize, curCid) :
                                WaLaTaoApi.searchWaLaTaoItems(strings[0], page + 1, pageSize);
                        }
                        else{
                            json = WaLaTaoApi.getWaLaTaoItems(page + 1, pageSize);
                        }
                        WaLaTao walatao = json == null ? null : new Gson().fromJson(json, new TypeToken<WaLaTao>(){}.getType());
                        //分页有错则丢弃
                        if (walatao != null){
                            // Text searches report their page in current_page, and category and
                            // default replies in cur_page. A reply is kept only when page < cp <=
                            // pagecnt, so a page already shown or one past the count is dropped.
                            int cp = isSearch && !isCid ? walatao.current_page : walatao.cur_page;
                            list = page < cp && cp <= walatao.pagecnt ? walatao.datalist : null;
                        }
                    }
                    else {
                        // past the last page: continue with the default item list
                        int restPage = page - totalPages;
                        // With totalPages 3 and 60 items, page is 3 and restPage 0, so page 1 of
                        // the default list is requested.
                        json = WaLaTaoApi.getWaLaTaoItems(restPage + 1, pageSize);
                        WaLaTao walatao = json == null ? null : new Gson().fromJson(json, new TypeToken<WaLaTao>(){}.getType());
                        if (walatao != null){
                            int cp = walatao.cur_page;
                            if (restPage < cp && cp <= walatao.pagecnt) {
                                list = walatao.datalist;
                                // Only the first default page gets the marker item flagged
                                // is_searchitem, placed at its front.
                                if (restPage == 0){
                                    WaLaTao.WaLaTaoItem newItem = new WaLaTao().new WaLaTaoItem();
                                    newItem.is_searchitem = true;
                                    list.add(0, newItem);
                                }
                            }
                        }
                    }
                    // Logs the key, the shown count, totalPages, the computed page and the raw
                    // reply.
                    Logger.logDefault(String.format("Load GetWaLaTaoItems %b key %s lCnt %d pagecnt %d cp %d res: %s",
                            isSearch, strings != null ? strings[0] : "", count, totalPages ,page, json));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return list;
        }
    }

    // First page of the product list. Its result replaces the list, and the reply's pagecnt
    // becomes totalPages for WaLaTaoLoadTask.
    private final class WaLaTaoRefreshTask extends AsyncTask<String, Void, List<WaLaTao.WaLaTaoItem>>{

        private boolean isSearch = false;
        private int pageSize = 20;
        private boolean isFirstPage = false;

        public WaLaTaoRefreshTask(){
            // Always true for new tasks, so count is 0, page is 0, and page 1 is requested.
            isFirstPage = true;
        }

        @Override
        protected List<WaLaTaoItem> doInBackground(String... strings) {
            return refreshWaLaTao(strings);
        }

        @Override
        protected void onPostExecute(List<WaLaTaoItem> list) {
            super.onPostExecute(list);
            if (list != null && list.size() > 0 && waLaTaoAdapter != null) {
                // Jumps to the top before the new first page replaces the items.
                newsList.scrollToPosition(0);
                waLaTaoAdapter.updateItems(list, true);
            }
            else if (waLaTaoAdapter != null && waLaTaoAdapter.items.size() > pageSize){
                Toast.makeText(getActivity(), getResources().getString(R.string.isnews_data), Toast.LENGTH_SHORT).show();
            }
            else if (isSearch){
                Toast.makeText(getActivity(), getResources().getString(R.string.notsearch_data), Toast.LENGTH_SHORT).show();
            }

            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);

            if (noNetView != null && noNetView.getVisibility() != View.VISIBLE
                    && (waLaTaoAdapter == null || waLaTaoAdapter.getItemCount() <= 0))
                noNetView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ViewUtils.hide(noNetView);
            if (refreshLayout != null)
                refreshLayout.setRefreshing(true);
        }

        private List<WaLaTao.WaLaTaoItem> refreshWaLaTao(String... strings) {
            List<WaLaTao.WaLaTaoItem> list = null;
            try {
                // A task cancelled by search before its worker starts returns null without
                // fetching.
                if (!isCancelled() && waLaTaoAdapter != null) {
                    String json = null;
                    isSearch = strings != null && !TextUtils.isEmpty(strings[0]);
                    int curCid = 0;
                    boolean isCid = isSearch && strings[0].startsWith("&cid=");
                    if (isCid){
                        curCid = Integer.valueOf(strings[0].split("=")[1]);
                    }
                    int count = isFirstPage ? 0 : waLaTaoAdapter.items.size();
                    int page = (int)Math.ceil((float)count / pageSize);
                    // pages start at 1 for the request
                    int requestPage = page <= 0 ? 1 : page;
                    if (isSearch) {
                        json = isCid ? WaLaTaoApi.getWaLaTaoTypeItems(requestPage, pageSize, curCid) :
                                WaLaTaoApi.searchWaLaTaoItems(strings[0], requestPage, pageSize);
                    }
                    else{
                        json = WaLaTaoApi.getWaLaTaoItems(requestPage, pageSize);
                    }
                    WaLaTao walatao = json == null ? null : new Gson().fromJson(json, new TypeToken<WaLaTao>(){}.getType());
                    //分页有错则丢弃
                    if (walatao != null){
                        // Saved even when the list itself is rejected below.
                        totalPages = walatao.pagecnt;
                        int cp = isSearch && !isCid ? walatao.current_page : walatao.cur_page;
                        // Since page is 0, the reply must have errcode 0, pagecnt > 0 and 1 <= cp
                        // <= pagecnt.
                        list = walatao.errcode == 0 && walatao.pagecnt > 0
                                && page < cp && cp <= walatao.pagecnt ? walatao.datalist : null;
                        Logger.logDefault(String.format("RefreshWalataoTask %b key %s cp %d  curp %d cid %d", isSearch, strings != null ? strings[0] : "", page, cp, curCid));
                    }
                    Logger.logDefault(String.format("RefreshWalataoTask %b key %s cp %d  list==null: %b", isSearch, strings != null ? strings[0] : "", page, list == null));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return list;
        }
    }

    // Wraps an ad or card as a list row. gType tells which kind of object adItem holds: 10 a
    // WaLaTaoItem, 8, 9 and 7 the getBaiduAd, akAds and gdtAds results, 11 card 8 and 13 card 10.
    // The date is the current time.
    private static NewsDataitem createItem(int gType, Object adItem) {
        NewsDataitem item = new NewsDataitem();
        item.gType = gType;
        item.date = TimeUtils.formatDate(System.currentTimeMillis());
        item.adItem = adItem;
        return item;
    }

	// Draws a line under each visible item, 30 px inside the list's padding on both sides and one
	// intrinsic height tall.
	public final class DividerDecoration extends RecyclerView.ItemDecoration {
		private Drawable divider;

		public DividerDecoration(Context context) {
			divider = context.getResources().getDrawable(R.drawable.shape_line);
		}

		@Override
		public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state){
			final int left = parent.getPaddingLeft();
			final int right = parent.getWidth() - parent.getPaddingRight();

			final int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i ++) {
				final View child = parent.getChildAt(i);
				final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				final int top = child.getBottom() + params.bottomMargin;
				final int bottom = top + divider.getIntrinsicHeight();
				divider.setBounds(left + 30, top, right - 30, bottom);
				divider.draw(c);
			}
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Only the bottom of each item gets an offset; the other three sides stay 0.
			outRect.set(0, 0, 0, divider.getIntrinsicWidth());
		}
	}

    final class TitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Entry 0 is a built-in entry with cid 0 that stands for no category, and the categories
         * from the reply follow it.
         */
        private List<WaLaTao.WaLaTaoItem> items = new ArrayList<WaLaTao.WaLaTaoItem>();
        /**
         * Index of the highlighted entry. The keyboard search action also resets it to 0.
         */
        int selectedPosition = 0;

        public TitleAdapter(List<WaLaTao.WaLaTaoItem> items){
            this.items.clear();
            WaLaTao.WaLaTaoItem first = new WaLaTao().newWalaTaoItem();
            first.cid = 0;
            first.cname = getString(R.string.wlt_selected);
            this.items.add(first);
            this.items.addAll(items);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof TitleViewHolder){
                WaLaTao.WaLaTaoItem one = items.get(position);
                // The cid is stored as the view tag and read back in the click listener. The
                // highlighted entry is drawn at 15 sp in red, the others at 13.
                holder.itemView.setTag(one.cid);
                ((TitleViewHolder) holder).titleText.setText(one.cname);
                //设置选中的颜色
                if (position == selectedPosition){
                    ((TitleViewHolder) holder).titleText.setTextSize(15);
                    ((TitleViewHolder) holder).titleText.setTextColor(getActivity().getResources().getColor(R.color.wlt_red_color));
                }
                else{
                    ((TitleViewHolder) holder).titleText.setTextSize(13);
                    ((TitleViewHolder) holder).titleText.setTextColor(getActivity().getResources().getColor(R.color.wlt_title_color));
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Entry 0 clears the category; any other entry sets "&cid=<cid>", so
                            // cid 12 gives "&cid=12". Typed text is cleared, so category and
                            // search never combine, and notifyDataSetChanged restyles the
                            // highlight.
                            cidParam = "&cid=" + view.getTag().toString();
                            selectedPosition = position;
                            if (position == 0)
                                cidParam = null;
                            Editable text = searchText.getText();
                            if (!TextUtils.isEmpty(text)) {
                                text.clear();
                                searchText.clearFocus();
                            }
                            AppUtils.hideSoftInput(getContext(), searchText);
                            search(cidParam);
                            notifyDataSetChanged();
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so wrap-content layout params are set here.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wlt_title_list_item, null);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new TitleViewHolder(itemView);
        }

        private final class TitleViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private View divider;
            public TitleViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView)itemView.findViewById(R.id.text_item_name);
                divider = itemView.findViewById(R.id.line);
            }
        }
    }

    // Forwards the activity's "NewIntent" and "BackPressed" broadcasts to the video list. Any
    // Throwable is printed, including the one from a broadcast without an action.
    private final class IntentReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (videoList != null) {
                    if (action.equals("NewIntent")) {
                        if (videoList != null) {
                            videoList.callOnNewIntent();
                        }
                    } else if (action.equals("BackPressed")) {
                        if (videoList != null) {
                            videoList.callOnBackPressed();
                        }
                    }
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }
}
