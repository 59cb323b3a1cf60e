/*
 * Models one browser tab that owns a list of pages, a separate home page, and a thumbnail
 * drawable. The constructor creates the home page item and makes it current. Switching pages
 * remembers the last web page, so the tab can return to it after visiting home. Thumbnails are
 * built from a Picture or a Bitmap at a size chosen by orientation. needUpdate collects UPDATE_*
 * bits for whatever redraws the tab. Some methods lock on the object itself and others on mLock,
 * so the two locks guard different fields.
 */
package com.melrilor.model.items;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.view.View;

import com.melrilor.HHApp;
import com.melrilor.app.BrowserSession;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

import java.util.LinkedList;
import java.util.List;

public class CustomTabItem {

	public final static int TYPE_TAB = 0; // 网址标签类型

	public String mTitle;

	public int mType = TYPE_TAB;

	public String mUrl;
	
	public View mView;

	public volatile List<CustomPageItem> mPageList = new LinkedList<CustomPageItem>();

	public volatile CustomPageItem mCurentPageItem = null;
	
	public volatile CustomPageItem mLastWebPageItem = null;

	public volatile CustomPageItem mHomePageItem = null;

	/**
	 * -1 has every bit set, so each UPDATE_* flag tests as pending until the mask is cleared.
	 */
	public int needUpdate = -1;

	public boolean isLoadError = false;

	public int upType = 0;

	public int nightMode = -1;
	public int needApplyPreferences = 0;

	private long time;

	public long getUpTime() {
		return time;
	}

	public void setUpTime(long time) {
		this.time = time;
	}

	public int getPageItemIndexOf(CustomPageItem pageItem) {
		return mPageList == null ? -1 : mPageList.indexOf(pageItem);
	}

	public int getPageItemCount() {
		return mPageList == null ? 0 : mPageList.size();
	}

	public int getTabItemIndex() {
		return BrowserSession.getInstance().tabs.indexOf(this);
	}

	/**
	 * An index out of range, such as -1 or the list size, returns the home page item instead of
	 * throwing.
	 */
	public CustomPageItem getPageItem(int index) {
		return index >= 0 && index < mPageList.size() ? mPageList.get(index)
				: mHomePageItem;
	}

	/**
	 * The constructor never adds the home page to mPageList, so this returns -1 while home is
	 * current unless it was added later.
	 */
	public int getCurrentPageIndex() {
		return mCurentPageItem != null ? mPageList.indexOf(mCurentPageItem)
				: (-1);
	}

	public boolean currentPageisHome() {
		return mCurentPageItem != null && mCurentPageItem.isHomePagItem();
	}
	
	/**
	 * The current web page is saved as the last one before switching to home. Unlike
	 * setCurrentPageItem, no update flag is set.
	 */
	public synchronized void setSelfCurrentToHome() {
		if (mLastWebPageItem != mCurentPageItem && mCurentPageItem != null && !mCurentPageItem.isHomePagItem()) {
			mLastWebPageItem = null;
			mLastWebPageItem = mCurentPageItem;
		}
		mCurentPageItem = null;
		mCurentPageItem = mHomePageItem;
	}
	
	/**
	 * With no last page remembered, the first listed page is used; with an empty list the current
	 * page stays as it is.
	 */
	public void setSelfCurrentToLast() {
		if (mLastWebPageItem == null) {
			if (mPageList.size() > 0) {
				mCurentPageItem = mPageList.get(0);
			}
		} else {
			mCurentPageItem = null;
			mCurentPageItem = mLastWebPageItem;
		}
	}

	public int getDefaultIndex() {
		return mDefaultIndex;
	}

	public void setDefaultIndex(int defaultIndex) {
		mDefaultIndex = defaultIndex;
	}

	/**
	 * The flags are distinct powers of two, so they can be combined with |, for example 2 | 4 = 6.
	 */
	public final static int UPDATE_NONE = 0;
	public final static int UPDATE_TAB_POS = 1;
	public final static int UPDATE_TAB_ITEM = 2;
	public final static int UPDATE_CURRENT_PAGE_ITEM = 4;
	public final static int UPDATE_LAYOUT = 8;
	public final static int UPDATE_NEW_WINDOW_TAB = 16;

	private Drawable mDrawable = null;
	private Bitmap mBitmap = null;
	/**
	 * The dp sizes are converted to pixels once, when the tab is created.
	 */
	private int mdp160 = AppUtils.dpToPx(160.0F);
	private int mdp200 = AppUtils.dpToPx(200.0F);
	private int mdp300 = AppUtils.dpToPx(300.0F);
	private int mImageWidth;
	private int mImageHeight;

	/**
	 * Orientation 0 gives a 200 by 300 dp thumbnail; any other value gives 300 by 160 dp.
	 */
	private volatile int mOrientation = 0; // 图标方向

	private boolean mNoHistory = false;
	
	private int mDefaultIndex = -1;

	private final Object mLock = new Object();

	public CustomTabItem(final int type, final String url, View view,
			final boolean noHistory) {
		super();
		this.mType = type;
		this.mUrl = url;
		this.mView = view;
		this.mNoHistory = noHistory;
		mImageWidth = mOrientation == 0 ? mdp200
				: mdp300;
		mImageHeight = mOrientation == 0 ? mdp300
				: mdp160;
		// mNoHistory is already assigned above, so the home page item copies the right no-history
		// value.
		mHomePageItem = new CustomPageItem(this, CustomPageItem.TYPE_HOME,
				null, null, null, UPDATE_NONE);
		mCurentPageItem = mHomePageItem;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		synchronized (mLock) {
			mType = type;
		}
	}

	public String getTitle() {
		return mCurentPageItem != null ? mCurentPageItem.mTitle : mTitle;
	}

	public String getUrl() {
		return mCurentPageItem != null ? mCurentPageItem.mUrl : mUrl;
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

	public boolean isNoHistory() {
		return mNoHistory;
	}

	public void setNoHistory(boolean noHistory) {
		synchronized (mLock) {
			mNoHistory = noHistory;
		}
	}

	/**
	 * Paints a white background, then scales the picture on each axis to fill the thumbnail. The
	 * aspect ratio is not kept: a 1080 by 1920 picture drawn into 400 by 600 px is scaled by about
	 * 0.37 and 0.31. An out-of-memory error is logged and the old drawable is kept.
	 */
	public void setImage(final Picture picture) {
		if (picture != null) {
			try {
				AppUtils.recycleBitmap(mBitmap);
				mBitmap = Bitmap.createBitmap(mImageWidth, mImageHeight,
						Bitmap.Config.ARGB_4444);
				Canvas cv = new Canvas(mBitmap);
				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				p.setColor(Color.WHITE);
				cv.drawRect(0, 0, mImageWidth, mImageHeight, p);
				if (picture != null) {
					cv.scale((float) mImageWidth / picture.getWidth(),
							(float) mImageHeight / picture.getHeight());
					picture.draw(cv);
				}
				if (mBitmap != null) {
					synchronized (mLock) {
						mDrawable = null;
						mDrawable = new BitmapDrawable(HHApp.getInstance().getResources(),
								mBitmap);
					}
					// mBitmap is cleared once the drawable wraps it, so later recycleBitmap calls
					// cannot recycle the bitmap the drawable still shows.
					mBitmap = null;
				}
			} catch (OutOfMemoryError e) {
				Logger.logThrowable(e);
				System.gc();
			}
		}
	}

	/**
	 * extractThumbnail center-crops to the thumbnail size, and OPTIONS_RECYCLE_INPUT lets it
	 * recycle the passed bitmap, so callers must not use that bitmap afterwards.
	 */
	public void setImage(final Bitmap bitmap) {
		if (bitmap != null) {
			try {
				synchronized (mLock) {
					AppUtils.recycleBitmap(mBitmap);
					mBitmap = ThumbnailUtils.extractThumbnail(bitmap,
							mImageWidth, mImageHeight,
							ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					if (mBitmap != null) {
						mDrawable = null;
						mDrawable = new BitmapDrawable(HHApp.getInstance().getResources(),
								mBitmap);
						mBitmap = null;
					}
				}
			} catch (OutOfMemoryError e) {
				Logger.logThrowable(e);
				System.gc();
			}
		}
	}

	public Drawable getImageDrawable() {
		return mDrawable;
	}

	/**
	 * A null drawable is ignored and leaves the current image in place.
	 */
	public void setImageDrawable(Drawable drawable) {
		if (drawable != null) {
			synchronized (mLock) {
				mDrawable = null;
				mDrawable = drawable;
			}
			AppUtils.recycleBitmap(mBitmap);
		}
	}

	/**
	 * A resId of zero or below keeps the current drawable, but the pending bitmap is still
	 * recycled.
	 */
	public void setImageResource(int resId) {
		if (resId > 0) {
			synchronized (mLock) {
				mDrawable = null;
				mDrawable = HHApp.getInstance().getResources().getDrawable(resId);
			}
		}
		AppUtils.recycleBitmap(mBitmap);
	}

	/**
	 * Only thumbnails made after this call use the new size; the existing drawable is not rebuilt.
	 */
	public void setTabOrientation(final int orientation) {
		synchronized (mLock) {
			mOrientation = orientation;
			mImageWidth = mOrientation == 0 ? mdp200
					: mdp300;
			mImageHeight = mOrientation == 0 ? mdp300
					: mdp160;
		}
	}

	/**
	 * The outgoing page is remembered as the last web page only if it is not home, and
	 * UPDATE_CURRENT_PAGE_ITEM is ORed into needUpdate.
	 */
	public synchronized void setCurrentPageItem(CustomPageItem mCurentPageItem) {
        if (this.mCurentPageItem != null && !this.mCurentPageItem.isHomePagItem()) {
            mLastWebPageItem = null;
            mLastWebPageItem = this.mCurentPageItem;
        }
		this.mCurentPageItem = null;
		this.mCurentPageItem = mCurentPageItem;
		needUpdate |= UPDATE_CURRENT_PAGE_ITEM;
	}

	public int addPageItem(CustomPageItem pageItem) {
		return addPageItem(pageItem, false);
	}
	
	/**
	 * The page is always appended, and indexOf then returns its first position, which is an
	 * earlier slot if the same item was already in the list.
	 */
	public int addPageItem(CustomPageItem pageItem, boolean setCurrent) {
		mPageList.add(pageItem);
		if (setCurrent) {
			setCurrentPageItem(pageItem);
		}
		return mPageList.indexOf(pageItem);
	}
}
