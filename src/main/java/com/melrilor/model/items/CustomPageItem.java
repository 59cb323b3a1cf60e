/*
 * Models one page inside a tab, either the home page or a web page. It keeps a back link to its
 * CustomTabItem, and it checks or changes selection through that tab and the BrowserSession
 * singleton: a page counts as current only when its tab is the session's current tab and the tab's
 * current page is this item.
 */
package com.melrilor.model.items;

import android.view.View;

import com.melrilor.app.BrowserSession;

import java.util.List;
import java.util.UUID;

public class CustomPageItem {

	public final static int TYPE_HOME = -1;

	public final static int TYPE_WEB = 0;

	public int mType;

	public String mUrl;
	
	public View mView;

	/**
	 * Each instance gets a new random identifier when it is created.
	 */
	public final String uuid = UUID.randomUUID().toString();
	public volatile CustomTabItem mTabItem = null;
	public String mTitle;
	public String mHtmlData;
	public boolean isLoadError = false;
	public boolean isNohis = false;
	public boolean needUpdate = true;
	public List<CardInfo> mCardInfoList;
	public int upType = 0;

	public int nightMode = -1;
	public int needApplyPreferences = 0;

	/**
	 * isNohis is copied from the tab once, at construction, so later changes to the tab's
	 * no-history flag do not reach this page.
	 */
	public CustomPageItem(CustomTabItem tabItem, int pageType, String pageUrl,
			String htmlData, View pageView, int upType) {
		mTabItem = tabItem;
		mType = pageType;
		mUrl = pageUrl;
		mHtmlData = htmlData;
		mView = pageView;
		this.upType = upType;
		isNohis = (mTabItem != null ? mTabItem.isNoHistory() : false);
	}

	/**
	 * needUpdate is set to true along with the new card list, so the next check sees the list as
	 * changed.
	 */
	public void updateCardList(List<CardInfo> cardInfoList, int upType) {
		needUpdate = true;
		this.mCardInfoList = cardInfoList;
		this.upType = upType;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public View getView() {
		return mView;
	}

	public void setView(View view) {
		mView = view;
	}
	
	/**
	 * Returns -1 when the page has no tab, or when the tab's list does not contain it.
	 */
	public int getPageItemIndex() {
		return mTabItem == null ? -1 : mTabItem.getPageItemIndexOf(this);
	}
	
	public int getPageItemCount() {
		return mTabItem == null ? -1 : mTabItem.getPageItemCount();
	}
	
	public int getTabItemIndex() {
		return mTabItem == null ? -1 : mTabItem.getTabItemIndex();
	}
	
	public boolean isSelfTabCurrentPageItem() {
		return mTabItem != null && mTabItem.mCurentPageItem == this;
	}
	
	public void setToSelfTabCurrentPageItem() {
		if (mTabItem != null && !isSelfTabCurrentPageItem()) {
			mTabItem.setCurrentPageItem(this);
		}
	}

	public void setToCurrentTabItem() {
		if (!isCurrentTabItem()) {
			BrowserSession.getInstance().setCurrentTab(mTabItem);
		}
	}

	public boolean isCurrentTabItem() {
		return BrowserSession.getInstance().currentTab == mTabItem;
	}

	/**
	 * Both conditions are needed: a page can be its own tab's current page while another tab is
	 * current in the session.
	 */
	public boolean isCurrentPageItem() {
		boolean result = false;
		BrowserSession bs = BrowserSession.getInstance();
		if (bs.currentTab != null && bs.currentTab == mTabItem) {
			result = bs.currentTab.mCurentPageItem == this;
		}
		return result;
	}

	/**
	 * The page is made current inside its tab first, then the tab is made the session's current
	 * tab, so both levels end up pointing at this page.
	 */
	public void setToCurrentPageItem() {
		setToSelfTabCurrentPageItem();
		if (!isCurrentTabItem()) {
			BrowserSession.getInstance().setCurrentTab(mTabItem);
		}
	}

	/**
	 * Flags are ORed into the tab's bit mask. For example, 4 then 8 leaves bits 12 set, and
	 * nothing happens without a tab.
	 */
	public void setSelfTabItemAddUpdate(int update) {
		if (mTabItem != null) {
			mTabItem.needUpdate |= update;
		}
	}
	
	public boolean isHomePagItem() {
		return mType == TYPE_HOME;
	}
}
