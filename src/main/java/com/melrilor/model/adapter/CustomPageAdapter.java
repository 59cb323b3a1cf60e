package com.melrilor.model.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.CustomPageItem;
import com.melrilor.model.items.CustomTabItem;
import com.melrilor.ui.components.PageView;

/**
 * The pages of one tab (tabItem.mPageList) for its PagingRecyclerView: one PageView per page,
 * itemWidth wide. Pages are added and removed through BrowserSession, so the session's list and
 * this adapter's count stay the same.
 */
public class CustomPageAdapter extends RecyclerView.Adapter<CustomPageAdapter.PageHolder> {
	public volatile CustomTabItem tabItem;
	private final Context context;
	// -1 is MATCH_PARENT
	private int itemWidth = -1;

	public CustomPageAdapter(Context context, CustomTabItem tabItem) {
		this.context = context;
		this.tabItem = tabItem;
	}

	public static final class PageHolder extends RecyclerView.ViewHolder {
		PageHolder(PageView view) {
			super(view);
		}
	}

	@Override
	public int getItemCount() {
		CustomTabItem tab = tabItem;
		return tab == null ? 0 : tab.getPageItemCount();
	}

	@Override
	public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		PageView view = new PageView(context);
		view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, -1));
		return new PageHolder(view);
	}

	/**
	 * Shows the page in the holder's PageView; a page bound again or marked needUpdate is set
	 * again, which loads its url when it changed.
	 */
	@Override
	public void onBindViewHolder(PageHolder holder, int position) {
		PageView view = (PageView) holder.itemView;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null && lp.width != itemWidth) {
			lp.width = itemWidth;
			view.setLayoutParams(lp);
		}
		CustomPageItem page = tabItem == null ? null : tabItem.getPageItem(position);
		if (page != null && (page.needUpdate || view.pageItem != page)) {
			view.setPageItem(page);
			page.needUpdate = false;
		}
	}

	public void setTabItem(CustomTabItem tabItem) {
		this.tabItem = tabItem;
		notifyDataSetChanged();
	}

	/** Appends the page to the tab; gives its index, or -1 when the tab is not in the session. */
	public int addPage(CustomPageItem pageItem) {
		int pos = BrowserSession.getInstance().addPage(tabItem, pageItem);
		if (pos >= 0) {
			notifyItemInserted(pos);
		}
		return pos;
	}

	public int insertPage(int position, CustomPageItem pageItem) {
		int pos = BrowserSession.getInstance().insertPage(tabItem, position, pageItem);
		if (pos >= 0) {
			notifyItemInserted(pos);
		}
		return pos;
	}

	/** Drops every page after index, e.g. the forward pages when a new page is opened. */
	public void removePagesAfter(int index) {
		int count = getItemCount();
		for (int i = count - 1; i > index; i--) {
			BrowserSession.getInstance().removePage(tabItem, i);
		}
		if (count - 1 > index) {
			notifyItemRangeRemoved(index + 1, count - 1 - index);
		}
	}

	public void setItemWidth(int width, boolean notify) {
		itemWidth = width;
		if (notify) {
			notifyDataSetChanged();
		}
	}

	/** Marks every page for rebinding at the given width. */
	public void setPagesNeedUpdate(int width, boolean notify) {
		itemWidth = width;
		CustomTabItem tab = tabItem;
		for (int i = 0; tab != null && i < tab.getPageItemCount(); i++) {
			CustomPageItem page = tab.getPageItem(i);
			if (page != null) {
				page.needUpdate = true;
			}
		}
		if (notify) {
			notifyDataSetChanged();
		}
	}
}
