/*
 * Holds process-wide browser state in one lazily created instance: the tab list with each tab's
 * page list, a list of voice items, plugin and extra maps, and soft references to web views keyed
 * by URL. Tab and page changes synchronize on tabLock and voice-list changes on voiceLock, while
 * reads such as getTab, getPages and indexOf lookups run without a lock. Whitelist and home URL
 * lists are read from the database once and cached in public fields. Each database access opens
 * its own adapter and closes its helper in a finally block. pageCount is kept up to date by
 * addPage, insertPage, removePage and clearTabs rather than counted from the tabs.
 */
package com.melrilor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.android.smbrowser52.R;
import com.baidu.mobad.feeds.NativeResponse;
import com.melrilor.model.DbAdapter;
import com.melrilor.model.items.CustomPageItem;
import com.melrilor.model.items.CustomTabItem;
import com.melrilor.model.items.PluginItem;
import com.melrilor.model.items.SspItem;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.ui.components.CustomWebView;
import com.melrilor.ui.components.NewWindowPopup;
import com.melrilor.util.Logger;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BrowserSession {
	public static final String TAG = BrowserSession.class.getSimpleName();
	private static volatile List<NativeADDataRef> nativeAdRefs = null;
	private static volatile List<NativeResponse> nativeResponses = null;

	/**
	 * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
	 * guarantees that happens once even across threads.
	 */
	private static final class InstanceHolder {
		private static final BrowserSession INSTANCE = new BrowserSession();
	}

	public static BrowserSession getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private BrowserSession() {
		voiceItems = new LinkedList<VoiceNewItem>();
		tabs = new LinkedList<CustomTabItem>();
		tabLock = new Object();
		voiceLock = new Object();

		pageCounts = new SparseIntArray();
		plugins = new ConcurrentHashMap<Integer, PluginItem>();
		pluginStates = new ConcurrentHashMap<Integer, Integer>();
		extras = new ConcurrentHashMap<String, String>();
		sspAds = new ConcurrentHashMap<String, SspItem.SSP_adsItem>();
		voiceItemsByKey = new ConcurrentHashMap<String, List<VoiceNewItem>>();
		userNumbers = new ConcurrentHashMap<String, Integer>();
		webViews = new ConcurrentHashMap<String, SoftReference<CustomWebView>>();

		uiComponent = null;
		currentPlugin = null;
		currentTab = null;
		pageCount = 0;
		lastVoiceItem = null;
		lastAdTime = 0;
		pendingVoiceItem = null;
		pinnedVoiceItem = null;

		unreadCount = 0;
		savedState = null;
	}

	// UI组件
	public NewWindowPopup uiComponent;

	// 首选项
	public SharedPreferences prefs;

	// 全局标签列表
	public final Object tabLock;
	public final Object voiceLock;
	public final List<CustomTabItem> tabs;
	public final List<VoiceNewItem> voiceItems;

	public List<String> adUrls; // 广告

	/**
	 * Returns null both when no reference was stored for the URL and when the garbage collector
	 * has already cleared the soft reference.
	 */
	public final CustomWebView getWebView(String url) {
		SoftReference<CustomWebView> ref = webViews.get(url);
		if (ref == null) {
			return null;
		}
		return ref.get();
	}

	/**
	 * flags is a bit mask: 1 clears history, 2 clears form data, 4 clears the cache including disk
	 * files. For example, flags 5 clears history and cache but keeps form data. Entries whose view
	 * was collected are skipped.
	 */
	public final void clearWebViewData(int flags) {
		for (Map.Entry<String, SoftReference<CustomWebView>> entry : webViews
				.entrySet()) {
			if (entry == null)
				continue;
			SoftReference<CustomWebView> ref = entry.getValue();
			if (ref == null)
				continue;
			CustomWebView view = ref.get();
			// 软引用可能已被回收
			if (view == null)
				continue;
			if ((flags & 1) == 1) {
				view.clearHistory();
			}
			if ((flags & 2) == 2) {
				view.clearFormData();
			}
			if ((flags & 4) == 4) {
				view.clearCache(true);
			}
		}
	}

	private DbAdapter dbHelper = null;

	/**
	 * Created on first call and reused afterwards, so the context passed on later calls is
	 * ignored.
	 */
	public final DbAdapter getDbHelper(Context context) {
		if (dbHelper == null) {
			dbHelper = new DbAdapter(context);
		}
		return dbHelper;
	}

	public List<String> whitelistUrls;

	/**
	 * Cached after the first successful read. If the read throws, the error is logged, the field
	 * stays null and the next call queries the database again.
	 */
	public final List<String> getWhitelistUrls(Context context) {
		if (whitelistUrls == null) {
			DbAdapter dbAdapter = null;
			try {
				dbAdapter = new DbAdapter(context);
				dbAdapter.open();
				whitelistUrls = dbAdapter.getWhitelistUrls();

			} catch (Exception e) {
				Logger.logThrowableWithTag(TAG, e);
			} finally {
				if (dbAdapter != null && dbAdapter.isOpen()) {
					dbAdapter.helper.close();
				}
			}
		}
		return whitelistUrls;
	}

	public List<String> homeUrls;

	/**
	 * Cached like getWhitelistUrls. The list is set only after the whole cursor has been read.
	 */
	public final List<String> getHomeUrls(Context context) {
		if (homeUrls == null) {
			DbAdapter dbAdapter = null;

			try {
				dbAdapter = new DbAdapter(context);
				dbAdapter.open();
				List<String> urls = new ArrayList<String>();
				Cursor c = dbAdapter.queryMobileViewUrls();
				// moveToFirst is false on an empty result, so an empty table caches an empty list
				// rather than null.
				if (c.moveToFirst()) {
					do {
						urls.add(c.getString(c.getColumnIndex("url")));
					} while (c.moveToNext());
				}
				c.close();
				homeUrls = urls;

			} catch (Exception e) {
				Logger.logThrowableWithTag(TAG, e);
			} finally {
				if (dbAdapter != null && dbAdapter.isOpen()) {
					dbAdapter.helper.close();
				}
			}
		}
		return homeUrls;
	}

	/**
	 * Empties the HOME_REMOVE_URL table, reloads adUrls from it, then drops three ad keys from
	 * preferences.
	 */
	public final void resetAdData(Context context) {
		DbAdapter dbAdapter = null;
		try {
			dbAdapter = new DbAdapter(context);
			dbAdapter.open();
			dbAdapter.db.execSQL("DELETE FROM HOME_REMOVE_URL;");
			adUrls = dbAdapter.getHomeRemoveUrls();

		} catch (Exception e) {
			Logger.logThrowableWithTag(TAG, e);
		} finally {
			if (dbAdapter != null && dbAdapter.isOpen()) {
				dbAdapter.helper.close();
			}
		}
		// prefs is not set by this class and must be assigned before this call. The preference
		// keys are removed even when the database step failed.
		InstanceHolder.INSTANCE.prefs.edit().remove("AD_UPID")
				.remove("AD_UP_TIME").remove("AD_STR").commit();
	}

	public Map<Integer, PluginItem> plugins;
	public Map<Integer, Integer> pluginStates;
	public SparseIntArray pageCounts;
	public PluginItem currentPlugin;
	// 附加数据
	public Map<String, String> extras;
	// 当前网页数量
	public int pageCount;
	// 当前标签项
	public CustomTabItem currentTab;
	// 上一条语音项
	private VoiceNewItem lastVoiceItem;
	public long lastAdTime;
	// 待处理语音项
	public VoiceNewItem pendingVoiceItem;
	// 钉住语音项
	public VoiceNewItem pinnedVoiceItem;
	// 未读消息数量
	public int unreadCount;
	// 语音列表项字典
	public Map<String, List<VoiceNewItem>> voiceItemsByKey;
	// 用户编号
	private Map<String, Integer> userNumbers;

	// 应用程序状态
	private Bundle savedState;

	public Map<String, SoftReference<CustomWebView>> webViews;

	/**
	 * Only qtype 0 items with showBtnId >= 0 pushed at least one hour (3,600,000 ms) ago are
	 * affected. Those with aid <= 0 are removed and the rest are marked timed out. The return
	 * counts removals plus newly marked items, so already-marked items are not counted again.
	 * Example: an item pushed 90 minutes ago with aid 0 is removed and adds 1.
	 */
	public final int removeExpiredVoiceItems() {
		int ticks = 1000 * 3600;
		int removedCount = 0;
		long now = System.currentTimeMillis();
		int i = voiceItems.size() - 1;
		synchronized (voiceLock) {
			// Walking backwards means a removal only shifts items that were already visited.
			for (; i >= 0; i--) {
				VoiceNewItem item = voiceItems.get(i);
				if (item.getQtype() == 0 && item.getShowBtnId() >= 0) {
					if (now - item.getPushTime() >= ticks) {
						// 未回答超过1小时
						if (item.getAid() <= 0) {
							// 没有回应的答案
							voiceItems.remove(item);
							removedCount++;
						} else {
							// 有答案则标记为超时
							if (!item.isQuestionTimeout()) {
								item.setQuestionTimeout(true);
								removedCount++;
							}
						}
					}
				}
			}
			return removedCount;
		}
	}

	/**
	 * The result comes from indexOf, the first equal element, so an equal item already in the list
	 * yields the earlier index.
	 */
	public final int addVoiceItem(VoiceNewItem item) {
		synchronized (voiceLock) {
			voiceItems.add(item);
		}
		lastVoiceItem = item;
		return voiceItems.indexOf(item);
	}

	public final int addVoiceItemFirst(VoiceNewItem item) {
		synchronized (voiceLock) {
			voiceItems.add(0, item);
		}
		lastVoiceItem = item;
		return voiceItems.indexOf(item);
	}

	/**
	 * Starts just after the last occurrence of pivotItem and skips the qtype 1 items that follow
	 * it, so newItem lands after the pivot's run of qtype 1 items. Example: with [Q0, A1, A1, Q0]
	 * and the pivot at 0, idx goes 1, 2, 3 and the item is inserted at 3. An absent pivot gives
	 * lastIndexOf -1, so the search starts at 0.
	 */
	public final int insertVoiceItemAfter(VoiceNewItem pivotItem,
			VoiceNewItem newItem) {
		boolean moveNext;
		VoiceNewItem item;
		int idx;
		int currentSize = voiceItems.size();

		idx = voiceItems.lastIndexOf(pivotItem) + 1;
		if (idx < currentSize) {
			do {
				// Reaching currentSize yields null, which ends the skip loop.
				item = idx < currentSize ? voiceItems.get(idx) : null;
				moveNext = item != null && item.getQtype() == 1;
				if (moveNext) {
					idx++;
				} 
			} while (moveNext);
			if (idx > currentSize) {
				idx = currentSize;
			}
		}
		synchronized (voiceLock) {
			voiceItems.add(idx, newItem);
		}
		// idx equal to the old size means the item was appended, so it becomes the last voice
		// item.
		if (idx == currentSize) { 
			lastVoiceItem = newItem;
		}
		return voiceItems.indexOf(newItem);
	}

	public final int getVoiceItemCount() {
		return voiceItems.size();
	}

	/**
	 * An out-of-range index returns null instead of throwing.
	 */
	public final CustomTabItem getTab(int index) {
		return (index >= 0 && index < getTabCount()) ? tabs.get(index) : null;
	}

	public final int getTabCount() {
		return tabs.size();
	}

	public final void clearTabs() {
		synchronized (tabLock) {
			tabs.clear();
		}
		pageCount = 0;
		currentTab = null;
	}

	public final int addTab(CustomTabItem tabItem) {
		synchronized (tabLock) {
			tabs.add(tabItem);
			return tabs.indexOf(tabItem);
		}
	}

	/**
	 * Returns null when the tab is not in the list. The page methods below rely on that null to do
	 * nothing.
	 */
	public final List<CustomPageItem> getPages(CustomTabItem tabItem) {
		int idx = tabs.indexOf(tabItem);
		return idx >= 0 ? tabs.get(idx).mPageList : null;
	}

	public final CustomPageItem getPage(CustomTabItem tabItem, int pageIndex) {
		int idx = tabs.indexOf(tabItem);
		if (idx >= 0) {
			CustomTabItem item = tabs.get(idx);
			if (item != null) {
				return item.getPageItem(pageIndex);
			}
		}
		return null; //保护代码
	}

	/**
	 * Does nothing when the tab is null or not in the list.
	 */
	public final void setCurrentPageAt(CustomTabItem tabItem, int pageIndex) {
		if (tabItem != null) {
			int idx = tabs.indexOf(tabItem);
			if (idx >= 0) {
				CustomTabItem item = tabs.get(idx);
				if (item != null) {
					synchronized (tabLock) {
						item.setCurrentPageItem(item.getPageItem(pageIndex));
					}
				}
			}
		}
	}

	/**
	 * A page whose tab is listed is made current only if it already belongs to that tab. A null
	 * page, or one without a tab, is passed to currentTab instead, so null can clear its current
	 * page.
	 */
	public final void setCurrentPageItem(CustomPageItem pageItem) {
		int idx;

		if (pageItem != null && pageItem.mTabItem != null) {
			idx = tabs.indexOf(pageItem.mTabItem);
			if (idx >= 0) {
				CustomTabItem item = tabs.get(idx);
				if (item.getPageItemIndexOf(pageItem) >= 0) {
					synchronized (tabLock) {
						item.setCurrentPageItem(pageItem);
					}
				}
			}
		} else {
			if (currentTab != null) {
				currentTab.setCurrentPageItem(pageItem);
			}
		}
	}

	/**
	 * pageCount grows only when the tab is found. Otherwise the page is not added and -1 is
	 * returned.
	 */
	public final int addPage(CustomTabItem tabItem, CustomPageItem pageItem) {
		List<CustomPageItem> pages = getPages(tabItem);
		int idx = -1; 
		if (pages != null) {
			pageCount++;
			synchronized (tabLock) {
				pages.add(pageItem);
				idx = pages.indexOf(pageItem);
			}
		}
		return idx;
	}

	/**
	 * position follows List.add rules, from 0 up to the page count inclusive.
	 */
	public final int insertPage(CustomTabItem tabItem, int position,
			CustomPageItem pageItem) {
		List<CustomPageItem> pages = getPages(tabItem);
		int idx = -1;
		if (pages != null) {
			pageCount++;
			synchronized (tabLock) {
				pages.add(position, pageItem);
				idx = pages.indexOf(pageItem);
			}
		}
		return idx;
	}

	/**
	 * pageCount drops only when the tab is found. pageIndex must be a valid page position.
	 */
	public final void removePage(CustomTabItem tabItem, int pageIndex) {
		List<CustomPageItem> pages = getPages(tabItem);
		if (pages != null) {
			pageCount--;
			synchronized (tabLock) {
				pages.remove(pageIndex);
			}
		}
	}

	public final void setCurrentTab(CustomTabItem tabItem) {
		synchronized (tabLock) {
			currentTab = tabItem;
		}
	}

	public final CustomPageItem getCurrentPage() {
		return currentTab != null ? currentTab.mCurentPageItem : null;
	}

	/**
	 * -1 when currentTab is null or no longer in the list.
	 */
	public final int getCurrentTabIndex() {
		return tabs.indexOf(currentTab);
	}

	public final void selectTab(int index) {
		if (index >= 0 && index < tabs.size()) {
			CustomTabItem tab = tabs.get(index);
			if (tab != null) {
				setCurrentTab(tab);
			}
		}
	}

	/**
	 * Searches from the newest end, so the latest qtype 0 item with that qid wins. A negative qid
	 * returns null without searching.
	 */
	public final VoiceNewItem getVoiceItemByQid(int qid) {
		VoiceNewItem item;
		if (qid >= 0) {
			for (int i = voiceItems.size() - 1; i >= 0; i--) {
				item = voiceItems.get(i);
				if (item.getQtype() == 0) {
					if (item.getQid() == qid) {
						return item;
					}
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Checks only the newest 11 items. For example, with 20 items cnt is 9 and indices 19 down to
	 * 9 are checked; with 5 items cnt is clamped to 0. Returns true if none of those qtype 0 items
	 * has this mac. An empty mac returns false.
	 */
	public final boolean isNewMac(String mac) {
		int i, cnt;
		VoiceNewItem item;
		if (!TextUtils.isEmpty(mac)) {
			cnt = voiceItems.size() - 1 - 10;
			if (cnt < 0) {
				cnt = 0;
			}
			for (i = voiceItems.size() - 1; i >= cnt; i--) {
				item = voiceItems.get(i);
				if (item.getQtype() == 0) {
					if (mac.equals(item.mac)) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Each username seen for the first time gets the next number, the map size plus 1, so the
	 * first user is 1 and the second is 2. That number is appended to the localized default name.
	 * An empty username returns null.
	 */
	public final String getDefaultUserName(Context context, String username) {
		if (!TextUtils.isEmpty(username)) {
			if (!userNumbers.containsKey(username)) {
				userNumbers.put(username, (userNumbers.size() + 1));
			}
			return context.getString(R.string.voice_hh_def_user)
					+ String.valueOf(userNumbers.get(username));
		}
		return null;
	}

	private Map<String, SspItem.SSP_adsItem> sspAds;

	/**
	 * Replaces any list stored earlier under the same message.
	 */
	public final void putVoiceItems(String message, List<VoiceNewItem> items) {
		voiceItemsByKey.put(message, items);
	}
}
