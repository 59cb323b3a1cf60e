package com.melrilor.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.util.ImageLoader;

/**
 * A list with a pull-down refresh header and a pull-up load-more footer. It receives its own
 * scroll events and passes them on to the listener set from outside.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * -1 means no touch is being tracked. It is reset whenever a gesture ends.
	 */
	private float lastY = -1; // save event y

	private ImageLoader imageLoader;// 图片加载

	private Scroller scroller; // used for scroll back

	private boolean pullRefreshEnabled = true; // 下拉刷新

	private OnScrollListener scrollListener; // pass through scroll listener

	private XListViewListener listener; // the interface to trigger refresh and load more

	private XListHeaderView headerView;

	private RelativeLayout headerContent; // header content

	private int headerHeight; // header height

	private TextView headerTime; // header time

	private boolean refreshing = false;
	private boolean loading; // is loading

	boolean pullLoadEnabled; // load more enabled

	private XListFooterView footerView; // footer view

	private boolean footerAdded;

	private int totalItemCount; // for detect end to load more

	private int scrollMode; // scroll mode of touch layout

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, ImageLoader imageLoader) {
		super(context);
		init(context);
		this.imageLoader = imageLoader;
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		// used for scroll back
		scroller = new Scroller(context, new DecelerateInterpolator());

		// XListView need the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		super.setOnScrollListener(this);

		// init header view
		headerView = new XListHeaderView(context);
		headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		addHeaderView(headerView);

		// init footer view
		footerView = new XListFooterView(context);

		// init header height
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The height is measured once, after the first layout. Until then it is 0,
						// so any pull counts as past the refresh threshold. The listener removal
						// call differs before and after Jelly Bean.
						headerHeight = headerContent.getHeight();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// make sure XListViewFooter is the last footer view, and only add once.
		if (footerAdded == false) {
			// The footer is added only once, however many times an adapter is set, and always
			// before the adapter is set.
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * enable or disable pull down refresh feature.
	 * 
	 * @param enable
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) { // disable, hide the content
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * enable or disable pull up load more feature.
	 * 
	 * @param enable
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			// hide the footer content
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footerView.contentView.getLayoutParams();
			if (layoutParams != null) {
				// A height of 0 hides the footer content while the footer view stays in the list.
				layoutParams.height = 0;
				footerView.contentView.setLayoutParams(layoutParams);
			}
			footerView.setOnClickListener(null);
		} else {
			// Turning load-more back on also clears any load left unfinished.
			loading = false;
			// show the footer content
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footerView.contentView.getLayoutParams();
			if (layoutParams != null) {
				layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				footerView.contentView.setLayoutParams(layoutParams);
			}
			footerView.setState(0);
			// both "pull up" and "click" will invoke load more.
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * stop refresh, reset header view.
	 */
	public final void stopRefresh() {
		if (refreshing == true) {
			refreshing = false;
			resetHeaderHeight();
		}
	}

	/**
	 * stop load more, reset footer view.
	 */
	public final void stopLoadMore() {
		if (loading == true) {
			loading = false;
			footerView.setState(0);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private void resetHeaderHeight() {
		// Height 0 means there is nothing to animate. While refreshing, a header at or below full
		// height is left as it is.
		int height = headerView.getVisiableHeight();
		if (height == 0) // not visible.
			return;
		// refreshing and header isn't shown fully. do nothing.
		if (refreshing && height <= headerHeight)
			return;
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (refreshing && height > headerHeight) {
			finalHeight = headerHeight;
		}
		scrollMode = 0;
		// Example with headerHeight 200 and height 300: while refreshing, the header scrolls by
		// -100 to 200. Otherwise it scrolls by -300 to 0. Each takes 400 ms.
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		invalidate();
	}

	private void startLoadMore() {
		loading = true;
		footerView.setState(2);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// Seeds the position for a gesture whose first event seen here is not ACTION_DOWN.
		if (lastY == -1) {
			lastY = evt.getRawY();
		}
		switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = evt.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = evt.getRawY() - lastY;
				lastY = evt.getRawY();
				if (getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
					// the first item is showing, header has shown or pull down.
					headerView.setVisiableHeight((int) (deltaY / OFFSET_RADIO) + headerView.getVisiableHeight());
					if (pullRefreshEnabled && !refreshing) {
						if (headerView.getVisiableHeight() > headerHeight) {
							headerView.setState(1);
						} else {
							headerView.setState(0);
						}
					}
					// Keeps the list pinned to the top while the header grows.
					setSelection(0); // scroll to top each time
				} else if (getLastVisiblePosition() == totalItemCount - 1
						&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
					// last item, already pulled up or want to pull up.
					final int newMargin = footerView.getBottomMargin() + (int) (-deltaY / OFFSET_RADIO);
					if (pullLoadEnabled && !loading) {
						if (newMargin > 50) { // exceed threshold, ready to load more
							footerView.setState(1);
						} else {
							footerView.setState(0);
						}
					}
					footerView.setBottomMargin(newMargin);
				}
				break;
			default:
				// Covers ACTION_UP, ACTION_CANCEL and any other action, and ends the gesture.
				lastY = -1; // reset
				if (getFirstVisiblePosition() == 0) {
					// invoke refresh 下拉刷新
					if (pullRefreshEnabled && headerView.getVisiableHeight() > headerHeight) {
						final boolean isSrollBack = false;
						startRefresh();
					}
					// Runs after startRefresh, so a refresh holds the header at full height
					// instead of closing it.
					resetHeaderHeight();
				} else if (getLastVisiblePosition() == totalItemCount - 1) {
					// invoke load more.
					if (pullLoadEnabled && footerView.getBottomMargin() > 50 && !loading) {
						startLoadMore();
					}
					final int bottomMargin = footerView.getBottomMargin();
					if (bottomMargin > 0) {
						scrollMode = 1;
						scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
						invalidate();
					}
				}
				break;
		}
		return super.onTouchEvent(evt);
	}

	public final void startRefresh() {
		refreshing = true;
		headerView.setState(2);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Mode 0 animates the header height, and mode 1 animates the footer margin.
			if (scrollMode == 0) {
				headerView.setVisiableHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * Only stores the listener. This view stays the registered listener and forwards both
	 * callbacks.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				// imageLoader and listener are used here without null checks, so both must be set
				// before the list first scrolls.
				imageLoader.resume();
				listener.onScrollIdle();
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// Image loading is paused while the user drags or flings.
				imageLoader.resumed = false;
				listener.onScrollActive();
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				imageLoader.resumed = false;
				listener.onScrollActive();
				break;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Kept for the end-of-list checks in onTouchEvent. The count includes the header and
		// footer views.
		this.totalItemCount = totalItemCount;
		// send to user's listener
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setXListViewListener(XListViewListener l) {
		listener = l;
	}

	private static final float OFFSET_RADIO = 1.8f; // support iOS like pull feature
	// 刷新、加载更多及滚动状态的回调
	public static interface XListViewListener {
		public void onRefresh();

		public void onLoadMore();

		public void onScrollIdle();

		public void onScrollActive();
	}
}
