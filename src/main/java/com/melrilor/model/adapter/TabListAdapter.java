/*
 * Binds the browser's tabs, held by the BrowserSession singleton, to a RecyclerView. Each tab gets
 * a TabContainerLayout one screen wide, which holds a horizontal PagingRecyclerView of that tab's
 * pages backed by a CustomPageAdapter. Binding reads bit flags in the tab's needUpdate to decide
 * whether to resize the views, refresh the page adapter, and scroll to or select the current page,
 * and it clears each flag it handles. Tab count, order and view type all come from BrowserSession,
 * so the list stays in step only when additions go through addTab or the adapter is otherwise
 * notified.
 */
package com.melrilor.model.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.CustomTabItem;
import com.melrilor.ui.components.PagingRecyclerView;
import com.melrilor.ui.components.TabContainerLayout;
import com.melrilor.ui.components.TabPageScrollTask;
import com.melrilor.ui.components.TabPageSelectTask;
import com.melrilor.util.AppUtils;

import java.util.List;

public class TabListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = TabListAdapter.class.getSimpleName();
    /**
     * Tile width for every tab container and pager. It is set to the screen width each time an
     * adapter is constructed and read by onCreateViewHolder and onBindViewHolder.
     */
    public static volatile int sTile = -1;
    private LayoutInflater inflater = null;

    public TabListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        sTile = AppUtils.getScreenWidth();
    }

    public static final class TabViewHolder extends RecyclerView.ViewHolder {
        public PagingRecyclerView pager;

        public TabViewHolder(View itemView) {
            super(itemView);
            // Reads the container's pager at construction. A pager that onBindViewHolder creates
            // later is stored on the container, not here.
            pager = ((TabContainerLayout) itemView).touchCallback;
        }
    }

    public static List<CustomTabItem> getTabs() {
        return BrowserSession.getInstance().tabs;
    }

    /**
     * Synchronized, so adds on one adapter get and announce their insert positions one at a time.
     * With focus set, the new tab also becomes current.
     */
    public final synchronized int addTab(CustomTabItem newTabItem, boolean focus) {
        int insertPosition = BrowserSession.getInstance().addTab(newTabItem);
        if (focus) {
            BrowserSession.getInstance().setCurrentTab(newTabItem);
        }
        notifyItemInserted(insertPosition);
        return insertPosition;
    }

    @Override
    public int getItemViewType(int i) {
        // The tab's type is returned, but onCreateViewHolder builds the same container for every
        // type.
        return BrowserSession.getInstance().getTab(i).getType();
    }

    @Override
    public int getItemCount() {
        return BrowserSession.getInstance().getTabCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        TabContainerLayout v = new TabContainerLayout(inflater.getContext(), sTile);
        return new TabViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        CustomTabItem tabInfo = BrowserSession.getInstance().getTab(position);
        TabContainerLayout tabLayout = (TabContainerLayout) baseHolder.itemView;
        int width = sTile;
        if (tabInfo != null) {
            TabContainerLayout.childWidth = width;
            // Bit 8 of needUpdate, or a container width that differs from sTile, resizes the pager
            // and the container. New layout params use width sTile and height -1, which is
            // MATCH_PARENT.
            if (((tabInfo.needUpdate & 8) == 8)
                    || (tabLayout.getLayoutParams() != null && tabLayout.getLayoutParams().width != width)) {

                if (tabLayout.touchCallback != null) {
                    if (tabLayout.touchCallback.getLayoutParams() != null && tabLayout.touchCallback.getLayoutParams().width != width) {
                        tabLayout.touchCallback.getLayoutParams().width = width;
                        tabLayout.touchCallback.requestLayout();
                    }
                }
                if (tabLayout.getLayoutParams() == null) {
                    tabLayout.setLayoutParams(new FrameLayout.LayoutParams(width, -1));
                } else if (tabLayout.getLayoutParams().width != width) {
                    tabLayout.getLayoutParams().width = width;
                    tabLayout.requestLayout();
                }
            }
            // When the container is rebound to another tab, bit 2 of that tab's needUpdate is
            // cleared; -3 keeps every bit except 2.
            if (tabLayout.tabItem != tabInfo) {
                tabLayout.tabItem = null;
                tabLayout.tabItem = tabInfo;
                tabInfo.needUpdate = tabInfo.needUpdate & -3;
            }
            // The pager is created once per container, on its first bind. Later binds reuse it and
            // point it at the new tab.
            if (tabLayout.touchCallback == null && tabInfo != null) {
                Context context = tabLayout.getContext();
                tabLayout.pageInfo = new CustomPageAdapter(context, tabInfo);
                PagingRecyclerView recyclerView = new PagingRecyclerView(context);
                recyclerView.setTabitem(tabInfo);
                recyclerView.setLayoutParams(new RecyclerView.LayoutParams(TabContainerLayout.childWidth, -1));
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(tabLayout.pageInfo);
                // Lets this pager's pool keep up to 100 recycled page views of type 0.
                recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 100);
                tabLayout.touchCallback = recyclerView;
                tabLayout.addView(tabLayout.touchCallback);
            }
            if (tabLayout.touchCallback != null) {
                PagingRecyclerView pager = tabLayout.touchCallback;
                int pagerCurrentPosition = pager.getCurrentPosition();
                int tabPageIndex = tabInfo == null ? -1 : tabInfo.getCurrentPageIndex();
                // Pages are refreshed if the pager held another tab, if bit 4 is set, if the
                // pager's position differs from the tab's current page index, or if the current
                // page item is flagged. A page adapter holding a different tab also triggers a
                // refresh.
                boolean tabItemChanged = pager.tabItem != tabInfo;
                boolean pageItemChanged = false;
                if (pager.tabItem != tabInfo) {
                    pager.tabItem = tabInfo;
                    pageItemChanged = true;
                }
                if (!pageItemChanged && ((tabInfo.needUpdate & 4) == 4 || pager.getCurrentPosition() != tabPageIndex)) {
                    pageItemChanged = true;
                }
                if (!pageItemChanged && tabInfo.mCurentPageItem != null && tabInfo.mCurentPageItem.needUpdate) {
                    pageItemChanged = true;
                }

                CustomPageAdapter adapter = (CustomPageAdapter) pager.getAdapter();
                boolean bAdpaterItemChanged = pageItemChanged;
                if (!bAdpaterItemChanged && adapter != null) {
                    bAdpaterItemChanged = adapter.tabItem != tabInfo;
                }
                if (bAdpaterItemChanged) {
                    if (tabInfo != null) {
                        if (adapter != null) {
                            // The second argument is true only when the pager already showed this
                            // tab.
                            adapter.setPagesNeedUpdate(AppUtils.getScreenWidth(), tabItemChanged ? false : true);
                            if (tabItemChanged || adapter.tabItem != tabInfo) {
                                adapter.setTabItem(tabInfo);
                            }
                        }
                        // The scroll to the tab's page is posted 200 ms later, and only for a
                        // valid index when the tab or the position changed.
                        if (tabPageIndex >= 0 && (tabItemChanged || pagerCurrentPosition != tabPageIndex)) {
                            pager.postDelayed(new TabPageScrollTask(pager, tabPageIndex), 200);
                        }
                    }
                    // Clears bit 4, since -5 keeps every other bit. Bit 8 stays set in this
                    // branch.
                    tabInfo.needUpdate = tabInfo.needUpdate & -5;
                } else if ((tabInfo.needUpdate & 8) == 8) {
                    if (tabInfo != null) {
                        int currentWidth = AppUtils.getScreenWidth();
                        if (adapter != null) {
                            adapter.setPagesNeedUpdate(currentWidth, false);
                            if (adapter.tabItem != tabInfo) {
                                adapter.setTabItem(tabInfo);
                            }
                        }
                        if (tabPageIndex >= 0) {
                            pager.postDelayed(new TabPageSelectTask(pager, tabPageIndex), 200);
                        }
                    }
                    tabInfo.needUpdate = tabInfo.needUpdate & -9;
                }
            }
        }
    }
}
