/*
 * Navigation-center screen that shows its pages in a ViewPager. The recommended page holds a
 * category grid and a site list; when openType is 0 there are also a bookmark page and a page for
 * entering a custom title and URL, with a top tab row and a sliding indicator. handleIntent
 * inflates the pages and starts a background runnable, which finds views and posts numbered
 * messages to handler; the handler builds adapters and pages on the UI thread. Site lists come
 * from a cached JSON file or a bundled asset, are held per type in netItemCache, and are flagged
 * as added when NineDbHelper already has their id.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huohou.media.SystemUiHelper;
import com.melrilor.HHApp;
import com.melrilor.model.NineDbHelper;
import com.melrilor.model.adapter.BookmarkAdapter;
import com.melrilor.model.items.NineNetItem;
import com.melrilor.ui.components.CustomGridView;
import com.melrilor.ui.components.CustomViewPager;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavCenterActivity extends BaseActivity {
    /**
     * log tag of this context
     **/
    static final String TAG = NavCenterActivity.class.getSimpleName();
    /**
     * 标签图片的左右间隙大小
     **/
    private final int indicatorInset = AppUtils.dpToPx(3.0F);
    /**
     * Removed from the indicator width and spread over the three tabs as a left shift.
     */
    private final int indicatorOffset = AppUtils.dpToPx(10.0F);
    /**
     * 页面布局实例
     **/
    RelativeLayout recommendPage = null;
    LinearLayout bookmarkPage = null;
    RelativeLayout customPage = null;
    CustomViewPager viewPager = null;
    /**
     * 布局获取器, 屏幕宽度
     **/
    private LayoutInflater inflater;
    /**
     * Read at construction; onConfigurationChanged reads it again after rotation.
     */
    private int screenWidth = AppUtils.getScreenWidth();
    /**
     * 整个列表
     **/
    ArrayList<View> pageViews;
    /**
     * 当前页索引
     **/
    int currentTab = 0;
    /**
     * viewPager 的图片
     **/
    private ImageView currentImage;
    /**
     * viewPager 的适配器
     **/
    private ViewPagerAdapter pagerAdapter = null;
    /**
     * 推荐的列表适配器
     **/
    ListAdapter2 listAdapter = null;
    /**
     * Shared with the background runnables, which bind it and replace its items through message 4.
     */
    ListView recommendList = null;
    //顶部的标签
    TextView recommendTab;
    TextView bookmarkTab;
    TextView customTab;
    CustomGridView navGrid = null;
    //获取网址对话框的控件
    EditText titleInput = null;
    EditText urlInput = null;
    private CompoundButton.OnCheckedChangeListener checkedListener = null;
    //书签Tab
    Cursor bookmarkCursor = null;
    private BookmarkAdapter bookmarkAdapter = null;
    ListView bookmarkList = null;
    TextView emptyView = null;
    //图像加载器
    ImageLoader imageLoader = null;

    //目前的网址项缓存
    private Map<Integer, List<NineNetItem>> netItemCache = new HashMap<Integer, List<NineNetItem>>();
    //正在加载列表
    boolean loading = false;
    //遍历所有标签的数组
    private TextView[] tabs = {recommendTab, bookmarkTab, customTab};
    /**
     * 错误提示信息
     **/
    private TextView errorView;
    /**
     * 打开类型, 0:加入, 1:打开
     **/
    int openType = 0;

    /**
     * Created with the activity on the UI thread; background threads post here. The what values
     * are: 0 builds pages, 1 sets the bookmark cursor, 3 binds the bookmark adapter and 4 binds or
     * updates the recommended list.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://初始化布局
                    // The indicator is set up only for openType 0, where the tabs exist.
                    if (openType == 0) {
                        layoutTabIndicator();
                        animateIndicatorTo(0);
                    }
                    navGrid.setAdapter(new GridAdapter());
                    // Pages are added in tab order, so pager indices 0, 1 and 2 match the order of
                    // the tab array in animateIndicatorTo.
                    pageViews.add(recommendPage);
                    if (openType == 0) {
                        pageViews.add(bookmarkPage);
                        pageViews.add(customPage);
                    }
                    // When openType is not 0, the pager holds only the recommended page.
                    pagerAdapter = new ViewPagerAdapter(pageViews);
                    viewPager.setAdapter(pagerAdapter);
                    break;
                case 1: //书签页
                    // Relies on bookmarkAdapter from message 3; the setup runnable sends 3 before
                    // 1.
                    bookmarkAdapter.changeCursor(bookmarkCursor);
                    // A missing or empty cursor puts the empty-bookmark text into the list's empty
                    // view.
                    if ((bookmarkCursor == null) || (bookmarkCursor.getCount() <= 0)) {
                        emptyView.setText(R.string.nc_bookmark_empty);
                    }
                    break;
                case 3: //初始化书签适配器
                    String from[] = new String[]{"title", "url"};
                    int to[] = new int[]{R.id.BookmarkRow_Title, R.id.BookmarkRow_Url};
                    // Created once and reused across handleIntent runs; the title and url columns
                    // fill the two row text views.
                    if (bookmarkAdapter == null) {
                        //初始化适配器
                        bookmarkAdapter = new BookmarkAdapter(
                                NavCenterActivity.this,
                                R.layout.nc_bookmark_row,
                                bookmarkCursor,
                                from,
                                to,
                                AppUtils.getDensityLevel(NavCenterActivity.this)
                        );
                    }
                    bookmarkList.setAdapter(bookmarkAdapter);
                    break;
                case 4:
                    if ((recommendList != null) && (listAdapter != null)) {
                        // Two forms: a List payload from a category load replaces the items, and a
                        // null payload binds the adapter the first time. Any other payload is
                        // ignored.
                        if (msg.obj != null && (msg.obj instanceof List)) {
                            //切换列表的项
                            listAdapter.items = (List) msg.obj;
                            listAdapter.notifyDataSetChanged();
                        } else if (msg.obj == null) {
                            //绑定适配器
                            recommendList.setAdapter(listAdapter);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected final String getPageName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = this.getWindow();
        // Devices with a smart bar get no title bar and a hidden navigation bar.
        if (SystemUiHelper.hasSmartBar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            SystemUiHelper.hideNavigationBar(win.getDecorView());
        }
        setContentView(R.layout.navcenter_view);
        // onNewIntent runs the same setup, so a running screen can be switched to another mode.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 处理数据
     *
     * @param intent
     */
    private void handleIntent(Intent intent) {
        // openType 0 adds the tabs for bookmarks and custom entry; other values show only the
        // recommended list, whose rows open sites. The extra is removed, so reading this Intent
        // again gives the default 0.
        openType = (intent == null) ? 0 : intent.getIntExtra("EXTRA_ID_OPEN_TYPE", 0);
        if (intent != null) {
            intent.removeExtra("EXTRA_ID_OPEN_TYPE");
        }
        if (inflater == null) {
            inflater = getLayoutInflater();
        }
        // Views from the content layout are looked up once and kept.
        if (viewPager == null) {
            viewPager = (CustomViewPager) findViewById(R.id.item_viewpager);
        }
        if (currentImage == null) {
            currentImage = (ImageView) findViewById(R.id.item_currimg);
        }
        currentImage.setVisibility(openType == 0 ? View.VISIBLE : View.GONE);
        View top_layout = findViewById(R.id.item_top_layout);
        top_layout.setVisibility(openType == 0 ? View.VISIBLE : View.GONE);
        //加入对应的[推荐][书签][自定义]页
        recommendPage = (RelativeLayout) inflater.inflate(R.layout.nc_listview, null);
        // Pages are inflated anew on each call; the bookmark and custom pages are null unless
        // openType is 0.
        if (openType == 0) {
            bookmarkPage = (LinearLayout) inflater.inflate(R.layout.nc_bookmarks_view, null);
            customPage = (RelativeLayout) inflater.inflate(R.layout.nc_custom, null);
        } else {
            bookmarkPage = null;
            customPage = null;
        }
        if (errorView == null) {
            errorView = (TextView) recommendPage.findViewById(R.id.item_error);
        }
        // Setup continues on a new thread; the error view is hidden right after it starts, without
        // waiting for it.
        new Thread(new NavCenterActivity$2(this)).start();
        if (errorView != null && errorView.getVisibility() != View.GONE) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据当前屏幕宽度, 布局标签页
     */
    private void layoutTabIndicator() {
        // tabs holds three entries, so tabNo is 3 here.
        int tabNo = tabs.length; //tab的个数
        RelativeLayout.LayoutParams cLp = (RelativeLayout.LayoutParams) currentImage.getLayoutParams(); // currentImg 的布局参数
        if (cLp != null) {
            // Example: a 1080 px screen and a 30 px offset give an indicator 1080 / 3 - 30 = 330
            // px wide.
            cLp.width = screenWidth / tabNo - indicatorOffset;
            currentImage.setLayoutParams(cLp);
        }
        final Matrix cM = new Matrix();
        // The image content is shifted right by a third of the offset, which is 10 px in that
        // example.
        cM.postTranslate(this.indicatorOffset / tabNo, 0);
        currentImage.setImageMatrix(cM);
    }

    /**
     * 设置标签动画
     *
     * @param arg 屏幕索引
     */
    void animateIndicatorTo(int arg) {
        TextView[] tabs = {recommendTab, bookmarkTab, customTab};
        // Slides from the slot of currentTab to the slot of arg. With 1080 px and a 30 px offset,
        // going from tab 0 to tab 2 moves x from 10 to 730. currentTab is not changed here; the
        // page-change listener updates it afterwards.
        Animation arg1 = new TranslateAnimation(
                (screenWidth / 3) * currentTab + indicatorOffset / 3,
                (screenWidth / 3) * arg + indicatorOffset / 3,
                0, 0);
        // fillAfter keeps the indicator at its end position once the 300 ms animation ends.
        arg1.setFillAfter(true);
        arg1.setDuration(300);
        currentImage.clearAnimation();
        currentImage.startAnimation(arg1);
        for (int i = 0; i < tabs.length; i++) {
            if (arg == i) {
                tabs[i].setTextColor(Color.GRAY);
            } else {
                tabs[i].setTextColor(0xFF929292);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Layout is adjusted only when openType is 0.
        if (openType == 0) {
            if (navGrid != null) {
                RelativeLayout.LayoutParams mLp = (RelativeLayout.LayoutParams) navGrid.getLayoutParams();
                if (mLp != null) {
                    //根据屏幕方向设置列数和高度
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // The grid has 10 items: landscape fits them in one row of 10 at 90 dp,
                        // portrait in two rows of 5 at 180 dp.
                        navGrid.setNumColumns(10);
                        mLp.height = AppUtils.dpToPx(90.0F);
                    } else {
                        navGrid.setNumColumns(5);
                        mLp.height = AppUtils.dpToPx(180.0F);
                    }
                    navGrid.setLayoutParams(mLp);
                }
                ((GridAdapter) (navGrid.getAdapter())).notifyDataSetChanged();
            }
            //重新计算宽度
            screenWidth = AppUtils.getScreenWidth();
            // The indicator is resized to the new width and moved to the pager's current page.
            layoutTabIndicator();
            animateIndicatorTo(viewPager.getCurrentItem());
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 顶部标签的触摸监听, 从tag中获取页索引
     */
    final class TabTouchListener implements View.OnTouchListener {
        @Override
        public final boolean onTouch(View arg0, MotionEvent ev) {
            boolean ret = false;
            // Acts only on ACTION_DOWN and consumes it. The view tag must hold the page index as
            // text, or Integer.valueOf throws.
            if (arg0 != null && ev.getAction() == MotionEvent.ACTION_DOWN) { //完全点下,并从tag中获取数字
                int i = Integer.valueOf(arg0.getTag().toString());
                animateIndicatorTo(i);
                // Changing the page also reaches the page-change listener, which records
                // currentTab.
                viewPager.setCurrentItem(i);
                ret = true;
            }
            return ret;
        }
    }

    /**
     * list的原始数据
     */
    final class ListAdapter2 extends BaseAdapter {
        /**
         * Size of the default logo, applied to each new row image so that rows keep one size while
         * logos load.
         */
        private int[] imageSizes = getDefaultImageSize();
        List<NineNetItem> items;

        /**
         * @param items 9宫格原始数据
         */
        public ListAdapter2(List<NineNetItem> items) {
            this.items = items;
        }

        public final int getCount() {
            return (items == null ? 0 : items.size());
        }

        public final Object getItem(int position) {
            return (items == null ? null : items.get(position));
        }

        @Override
        public final void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(final int position, View contextView, ViewGroup arg2) {
            ListItemHolder holder;
            // getCount is 0 when items is null, so the list asks for views only while items is
            // set.
            final NineNetItem netItem = items.get(position);
            if (contextView == null) {
                holder = new ListItemHolder();
                contextView = inflater.inflate(R.layout.nc_listview_item, null);
                holder.image = (ImageView) contextView.findViewById(R.id.nc_r_img);
                holder.title = (TextView) contextView.findViewById(R.id.item_title);
                holder.remark = (TextView) contextView.findViewById(R.id.item_text);
                holder.installLayout = contextView.findViewById(R.id.nc_r_inst);
                holder.installImage = (ImageView) contextView.findViewById(R.id.nc_r_inst_img);
                holder.installText = (TextView) contextView.findViewById(R.id.nc_r_inst_txt);
                // The Add/Open controls are hidden when openType is 1, where the whole row opens
                // the site.
                holder.installImage.setVisibility(openType == 1 ? View.GONE : View.VISIBLE);
                holder.installText.setVisibility(openType == 1 ? View.GONE : View.VISIBLE);

                holder.installLayout.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        // The position comes from the tag set on each bind, not from the captured
                        // value, because rows are recycled.
                        if (view != null && view.getTag() != null) {
                            int position = Integer.valueOf((view.getTag().toString()));
                            NineNetItem item = items.get(position);
                            // Rows already added, or any row when openType is 1, open the URL.
                            // Other rows are saved on a background thread, which later sets isadd.
                            if ((openType == 1 || item.isadd)) {
                                //打开网址
                                Intent intent = new Intent(NavCenterActivity.this, MainActivity.class);
                                // MainActivity receives command 2, the URL and new-tab false; this
                                // screen then closes.
                                intent.putExtra("EXTRA_ID_COMMAND", 2);
                                intent.putExtra("EXTRA_ID_NEW_TAB", false);
                                intent.putExtra("EXTRA_ID_URL", item.url);
                                startActivity(intent);
                                finish();
                            } else {
                                //保存该网址
                                if (item != null) {
                                    new Thread(new NavCenterActivity$7(NavCenterActivity.this, position, item)).start();
                                }
                            }
                        }
                    }
                });
                ViewGroup.LayoutParams mLp = holder.image.getLayoutParams();
                if (mLp != null) {
                    mLp.width = imageSizes[0];
                    mLp.height = imageSizes[1];
                    holder.image.setLayoutParams(mLp);
                }
                contextView.setTag(holder);
            } else {
                holder = (ListItemHolder) contextView.getTag();
            }
            if (openType == 1) {
                // Set on every bind while openType is 1, so the row opens the URL of the item
                // bound last.
                contextView.setOnClickListener(new View.OnClickListener() {
                    private final String url = netItem.url;

                    public final void onClick(View view) {
                        //打开网址
                        Intent intent = new Intent(NavCenterActivity.this, MainActivity.class);
                        intent.putExtra("EXTRA_ID_COMMAND", 2);
                        intent.putExtra("EXTRA_ID_NEW_TAB", false);
                        intent.putExtra("EXTRA_ID_URL", url);
                        startActivity(intent);
                        finish();
                    }
                });
            }
            holder.installLayout.setTag(position);
            // Placeholder until the loader delivers the logo.
            holder.image.setImageResource(R.drawable.nc_def_img);
            holder.title.setText(netItem.title);
            holder.remark.setText(netItem.remark);
            if (openType == 0) {
                holder.installText.setText(netItem.isadd ? R.string.Commons_Open : R.string.Commons_Add);
                holder.installImage.setImageResource(netItem.isadd ? R.drawable.nc_open : R.drawable.nc_add);
            }
            // The position tag lets the load callback drop a bitmap when the view has been rebound
            // to another row meanwhile. A failed load keeps the placeholder.
            holder.image.setTag(position);
            imageLoader.displayImage(netItem.logo, null, holder.image, -1, -1, new ImageLoader.DisplayListener() {
                @Override
                public void onLoadFailed(View view) {
                }

                @Override
                public void onLoadComplete(View view, Bitmap bitmap) {
                    //加个验证, 防止View重用导致的图像加载混乱
                    if ((view != null) && (view.getTag() != null)) {
                        int arrang = Integer.valueOf(view.getTag().toString());
                        if (arrang == position) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        }
                    }
                }
            });
            return contextView;
        }

        private final class ListItemHolder {
            ImageView image;
            TextView title;
            TextView remark;
            View installLayout;
            ImageView installImage;
            TextView installText;
        }
    }

    /**
     * 获取网址列表, 先读本地缓存, 没有时读默认资源
     *
     * @param type 网址类型
     * @return List<NineNetItem>
     */
    final List<NineNetItem> getNetItems(int type) {
        // A cache hit returns at once. A miss loads, flags and caches the list. A null result is
        // cached too but reads as a miss, so that type is tried again on the next call.
        List<NineNetItem> items = netItemCache.get(type);
        if (items == null) {
            // loading stays true while items are flagged; the finally block clears it in every
            // case.
            if (!loading) {
                loading = true;
            }
            try {
                // Example: type 3 reads <root>/data/navcache/nav_3.json and falls back to the
                // asset defnav/nav_3.json when that read gives empty text.
                String cacheDir = FileUtils.getRootDir().getAbsolutePath() + File.separator + "data" + File.separator + "navcache" + File.separator;
                String netItemFile = cacheDir + "nav_" + type + ".json";
                FileUtils.ensureDir(cacheDir, true);
                //载入已缓存内容
                String jsonContent = AppUtils.readFileText(netItemFile);
                if (TextUtils.isEmpty(jsonContent)) {
                    jsonContent = AppUtils.readAsset("defnav/nav_" + type + ".json");
                }
                if (!TextUtils.isEmpty(jsonContent)) {
                    // Json解析对象
                    Gson gson = new Gson();
                    // Gson builds the list through a TypeToken because the element type is
                    // generic.
                    items = gson.fromJson(jsonContent, new TypeToken<List<NineNetItem>>() {
                    }.getType());
                }
                if (items != null) {
                    //更新收藏标识
                    for (NineNetItem item : items) {
                        // If another thread clears loading, the loop stops and the remaining items
                        // stay unflagged; otherwise each item whose id NineDbHelper has is marked
                        // as added.
                        if (loading) {
                            if (NineDbHelper.getInstance(HHApp.getInstance()).hasItem(item.id)) {
                                item.isadd = true;
                            }
                        } else {
                            break;
                        }
                    }
                }
                netItemCache.put(type, items);
            } catch (Exception e) {
                // On any exception the method returns null and nothing is cached for this type.
                items = null;
                Logger.logThrowableWithTag(TAG, e);
            } finally {
                loading = false;
            }
        }
        return items;
    }

    /**
     * 九宫格原始数据
     */
    private final class GridAdapter extends BaseAdapter {
        private final int[] titles;
        private final int[] icons;
        private final int[] tabIds;
        /**
         * The highlighted cell; it starts at 0, matching the type 0 list loaded at setup.
         */
        int selectedPosition = 0;

        private GridAdapter() {
            // Three parallel arrays of 10 entries: position i shows titles[i] and icons[i] and
            // loads list type tabIds[i]. For example, position 3 loads type 6.
            titles = new int[]{R.string.nc_t1, R.string.nc_t2, R.string.ud_v_t4, R.string.ud_v_t3,
                    R.string.ud_v_t2, R.string.nc_t3, R.string.ud_v_t5,
                    R.string.nc_t4, R.string.nc_t5, R.string.nc_t6};

            icons = new int[]{R.drawable.nc_1, R.drawable.nc_2, R.drawable.ud_v4, R.drawable.ud_v3, R.drawable.ud_v2,
                    R.drawable.nc_3, R.drawable.ud_v5, R.drawable.nc_4, R.drawable.nc_5, R.drawable.nc_6};

            tabIds = new int[]{0, 1, 2, 6, 4, 8, 5, 9, 7, 3};
        }

        public final int getCount() {
            return icons.length;
        }

        public final Object getItem(int position) {
            return titles[position];
        }

        @Override
        public final void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(final int position, View contextView, ViewGroup arg2) {
            GridItemHolder holder;
            if (contextView == null) {
                holder = new GridItemHolder();
                contextView = inflater.inflate(R.layout.nc_title_view_item, null);
                holder.title = (TextView) contextView.findViewById(R.id.item_text);
                holder.icon = (ImageView) contextView.findViewById(R.id.item_img);
                contextView.setTag(holder);
            } else {
                holder = (GridItemHolder) contextView.getTag();
            }
            holder.title.setText(titles[position]);
            // Only the selected cell gets the selected background.
            holder.icon.setBackgroundResource(position == selectedPosition ? R.drawable.ud_v_bg_sel : R.drawable.ud_v_bg);
            holder.icon.setImageResource(icons[position]);
            // A new listener is made on each bind and captures this position.
            contextView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    Logger.logWarning(TAG, String.format("goNav: position:%d,relId:%d", position, tabIds[position]));
                    try {
                        // The load starts only once the recommended list and its adapter exist.
                        if (recommendList != null && listAdapter != null) {
                            //在后台线程更新网址列表
                            new Thread(new NavCenterActivity$6(NavCenterActivity.this, tabIds[position])).start();
                        }
                    } catch (Exception e) {
                        Logger.logThrowableWithTag(TAG, e);
                    }
                    // The selection moves even if no load started; notifyDataSetChanged redraws
                    // the highlight.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
            return contextView;
        }

        private final class GridItemHolder {
            TextView title;
            ImageView icon;
        }
    }

    /**
     * 返回默认九宫格图片的长和宽
     *
     * @return int[width, height]
     */
    private int[] getDefaultImageSize() {
        // The size is taken from the drawable's intrinsic dimensions.
        Drawable defImage = getResources().getDrawable(R.drawable.nc_def_img);
        return new int[]{defImage.getIntrinsicWidth(), defImage.getIntrinsicHeight()};
    }

    /**
     * 屏幕页切换适配器
     */
    private final class ViewPagerAdapter extends PagerAdapter {
        // 界面列表
        private ArrayList<View> views;

        public ViewPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        public final int getCount() {
            return (views == null ? 0 : views.size());
        }

        /**
         * The pages themselves serve as the keys returned by instantiateItem.
         */
        public final boolean isViewFromObject(View paramView, Object paramObject) {
            return paramView == paramObject;
        }

        /**
         * Views are removed and added by position, so the page list must not change while the
         * pager uses it.
         */
        public final void destroyItem(View paramView, int position, Object paramObject) {
            ((ViewPager) paramView).removeView(views.get(position));
        }

        public final Object instantiateItem(View paramView, int position) {
            ((ViewPager) paramView).addView(views.get(position));
            return views.get(position);
        }
    }
}
