/*
 * Shows the open browser tabs held by the BrowserSession singleton as cards in a RecyclerView; the
 * item count and each tab are read from the session, so the adapter keeps no tab list. Each card
 * is a RelativeLayout wrapping one TabView, 186dp wide when orientation is 0 and 236dp otherwise.
 * Binding copies the tab's title, URL, image and flags into the TabView and rebuilds its inner
 * page list. It then resets leftover animation state and clears one bit of the tab's needUpdate
 * flags.
 */
package com.melrilor.model.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huohou.view.animation.ViewAnimatorCompat;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.CustomPageItem;
import com.melrilor.model.items.CustomTabItem;
import com.melrilor.ui.components.ScrollToRunnable;
import com.melrilor.ui.components.TabView;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;
import com.melrilor.util.ViewUtils;

import java.util.List;

public class WinPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = WinPagerAdapter.class.getSimpleName();
    /**
     * Guards selIndex only inside setSelectedIndex; the constructor and other accesses do not take
     * it.
     */
    public final Object lock = new Object();
    public int selIndex = 0; // 列表选择
    /**
     * Read on each bind, so a change shows once the items are rebound.
     */
    public boolean closeHidden = false; // 标签关闭按钮是否隐藏
    public int orientation;
    private Context context = null; // 当前的环境
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private int tabWidth = AppUtils.dpToPx(186); // 方向为0时的宽度
    private int wideTabWidth = AppUtils.dpToPx(236); // 更加大一些的宽度

    public WinPagerAdapter(Context ctx, View.OnClickListener _ocl, View.OnLongClickListener _ollck,
                           int index, int _orientation) {
        orientation = _orientation;
        selIndex = index; // 选择更新
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        clickListener = _ocl;
        longClickListener = _ollck;
        if (context == null) context = ctx;
        closeHidden = false; // 关闭按钮默认可见
        Logger.logWithTag(TAG, "NewWinPagerAdapter mIndex:" + selIndex);
    }

    public final void setSelectedIndex(final int index) {
        synchronized (lock) {
            selIndex = index;
        }
        Logger.logWarning(TAG, "setSelIndex mIndex:" + selIndex);
    }

    public static CustomTabItem getTabItem(final int index) {
        return BrowserSession.getInstance().getTab(index);
    }

    /**
     * The only card gets type 3, the first gets 0, the last gets 2 and the rest get 1; with two
     * tabs that is 0 then 2. onCreateViewHolder builds the same layout for every type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && position == getItemCount() - 1) return 3;
        else if (position == 0) return 0;
        else if (position == getItemCount() - 1) return 2;
        else return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Logger.logWithTag(TAG, String.format("NewWinPagerAdapter onCreateViewHolder %d", viewType));
        View view = new RelativeLayout(inflater.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(
                orientation == 0 ? tabWidth : wideTabWidth,
                RecyclerView.LayoutParams.MATCH_PARENT));
        ((ViewGroup)view).addView(new TabView(inflater.getContext()));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        RelativeLayout parent = (RelativeLayout)holder.tabView.getParent();
        // Width is set again on bind so a recycled card picks up an orientation change made after
        // it was created.
        parent.setLayoutParams(new RecyclerView.LayoutParams(
                orientation == 0 ? tabWidth : wideTabWidth,
                RecyclerView.LayoutParams.MATCH_PARENT));
        Logger.logWithTag(TAG, String.format("NewWinPagerAdapter onBindViewHolder %d", i));
        // get element from your dataset at this position
        // replace the contents of the view with that element
        CustomTabItem cType = getTabItem(i);
        TabView view = holder.tabView;
        String title = cType.getTitle();
        String url = cType.getUrl();
        view.title = title;
        view.url = url;
        view.setTitleTextView(title);
        view.setTabOrientation(orientation);
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
        view.setImageDrawable(cType.getImageDrawable());
        view.setNoHis(cType.isNoHistory());
        view.setCloseBtnVisibility(closeHidden ? View.GONE : View.VISIBLE);
        view.setTabItem(cType);

        // The page list is rebuilt only for TabViews whose inner list and adapter exist.
        if (view.urlList != null && view.adapter != null) {
            int size = view.tabItem.getPageItemCount(); // 当前列表数量
            int lastIndex = size - 1; // 最后一项
            // 当前页为首页时定位到列表末尾
            int currentItem;
            // The home entry sits after all pages, at the position equal to the page count, so a
            // tab on its home page scrolls there.
            if (view.tabItem.currentPageisHome()) {
                currentItem = lastIndex + 1;
            } else {
                currentItem = view.tabItem.getCurrentPageIndex();
            }

            Logger.logWithTag(TabView.TAG, String.format(
                    "CustomWinTabView.updateDate  mTabItem.getPageItemCount() - 1 = %d ," +
                    "mUrlsList.scrollToPosition(%d)", lastIndex, currentItem));

            // 页面列表倒序重建, 最后追加首页
            TabView.TabUrlAdapter pageAdapter = view.adapter;
            List<CustomPageItem> pages = BrowserSession.getInstance().getPages(TabView.tabItemOf(view));
            pageAdapter.items.clear();
            int pageIndex;
            if (pages == null) {
                pageIndex = 0;
            } else {
                pageIndex = pages.size() - 1;
            }
            if (pages != null && pages.size() > 0) {
                // With three pages the entries carry indexes 2, 1, 0 and the home entry gets 3; an
                // empty list gives the home entry 0.
                for (int p = pageIndex; p >= 0; p--) {
                    CustomPageItem page = pages.get(p);
                    pageAdapter.items.add(view.new UrlItem(p, page));
                }
            }
            List<TabView.UrlItem> entries = pageAdapter.items;
            pageIndex++;
            entries.add(view.new UrlItem(pageIndex, TabView.tabItemOf(view).mHomePageItem));
            pageAdapter.notifyDataSetChanged();
            // The scroll is posted so it runs after the list has taken the new entries.
            view.urlList.post(new ScrollToRunnable(view, currentItem));
        }

        // 重置图片的透明度与位移
        if (view.imageView != null) {
            View imageView = view.imageView;
            // Alpha and vertical offset go through the ViewAnimatorCompat wrapper when needsProxy
            // is set, otherwise straight to the view.
            if (ViewAnimatorCompat.needsProxy) {
                ViewAnimatorCompat.wrap(imageView).setAlpha(1.0F);
            } else {
                imageView.setAlpha(1.0F);
            }
            View movedView = view.imageView;
            if (ViewAnimatorCompat.needsProxy) {
                ViewAnimatorCompat.wrap(movedView).setTranslationY(0.0F);
            } else {
                movedView.setTranslationY(0.0F);
            }
        }

        // A recycled card may still be scrolled, faded, shifted or hidden from an earlier
        // animation, so each of these is reset.
        view.scrollTo(0, 0);
        ViewUtils.setAlphaIfChanged(view, 1);
        if (ViewCompat.getTranslationY(view) != 0) {
            ViewCompat.setTranslationY(view, 0);
        }
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        // Clears bit 0x10 of needUpdate once the card is bound and leaves the other bits as they
        // are.
        cType.needUpdate &= ~0x10;
    }

    @Override
    public int getItemCount() {
        return BrowserSession.getInstance().getTabCount();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public TabView tabView;

        public ViewHolder(View v) {
            super(v);
            RelativeLayout rv = (RelativeLayout) v;
            tabView  = (TabView) rv.getChildAt(0);
        }
    }
}
