/*
 * A tab card view that inflates a layout holding a thumbnail, a close button, a marker for tabs
 * without history, and a vertical RecyclerView that lists the tab's pages through the inner
 * TabUrlAdapter. Thumbnails are scaled to the current card size, which setTabOrientation sets to
 * either a tall or a collapsed height, and each image setter then reveals the buttons after a
 * short delay. A vertical drag on the thumbnail, outside the list, scrolls the card content with
 * the finger. On release the card is either animated away, after which the close button is
 * clicked, or snapped back. Click and long-click listeners are copied onto the inner views, so one
 * listener receives events from all of them.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.huohou.animation.Animation2;
import com.huohou.animation.AnimatorListener;
import com.huohou.view.ViewAnimator;
import com.melrilor.model.items.CustomPageItem;
import com.melrilor.model.items.CustomTabItem;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.view.HImageView;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TabView extends RelativeLayout {
    public static final String TAG = TabView.class.getSimpleName();
    public String title;
    public String url;
    public HImageView imageView;
    /**
     * Drives computeScroll, and while it is still running, interception skips the drag logic and
     * defers to RelativeLayout.
     */
    private Scroller scroller;
    /**
     * 0 selects defaultHeight for the card and any other value selects collapsedHeight.
     */
    private int tabOrientation;
    private boolean selected;
    /**
     * Controls the no-history marker, and it is read only when the delayed visibility runnables
     * fire.
     */
    private boolean noHistory;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    /**
     * Set once a release triggers the dismiss animation, and from then on all touches are consumed
     * without handling until setTabItem clears it.
     */
    private boolean dismissed;
    private float dragOffset;
    private int touchSlop;
    /**
     * 10 dp in pixels, used for the padding, icon gap and minimum width of the page rows.
     */
    private int margin;
    private int collapsedHeight;
    private int defaultWidth;
    private int defaultHeight;
    /**
     * Target thumbnail size in pixels, also used as the distance for dismissal and fading: 150 by
     * 200 dp by default, or 150 by 80 dp when collapsed.
     */
    private int currentWidth;
    private int currentHeight;
    private NewWindowPopup dragHandler;
    private View mainView;
    private View closeButton;
    private View noHistoryView;
    private View imageLayout;
    public RecyclerView urlList;
    private boolean imageLoaded;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    private VelocityTracker velocityTracker;
    private long uptime;
    /**
     * Random identifier generated once for each instance at construction.
     */
    private String uuid;
    /**
     * Scratch bitmap for the thumbnail setters, recycled before each new one is built. It is set
     * to null after a successful set, so the next call's recycle step receives null and not the
     * bitmap now on screen.
     */
    private Bitmap bitmap;
    private float alpha;
    public CustomTabItem tabItem;
    public TabUrlAdapter adapter;
    private Handler handler;

    /**
     * Static accessor that the inner adapter uses to read the enclosing view's tab item.
     */
    public static CustomTabItem tabItemOf(final TabView tabView) {
        return tabView.tabItem;
    }
    
    public TabView(final Context context) {
        super(context);
        this.imageView = null;
        this.tabOrientation = 0;
        this.selected = false;
        this.noHistory = false;
        this.downX = 0.0f;
        this.downY = 0.0f;
        this.lastX = 0.0f;
        this.lastY = 0.0f;
        this.dragging = false;
        this.dismissed = false;
        this.dragOffset = 0.0f;
        this.margin = AppUtils.dpToPx(10.0f);
        this.collapsedHeight = AppUtils.dpToPx(80.0f);
        this.defaultWidth = AppUtils.dpToPx(150.0f);
        this.defaultHeight = AppUtils.dpToPx(200.0f);
        this.dragHandler = null;
        this.imageLoaded = false;
        this.velocityTracker = null;
        this.uptime = 0L;
        this.uuid = UUID.randomUUID().toString();
        this.bitmap = null;
        this.alpha = 1.0f;
        this.tabItem = null;
        // Created before inflation, and its constructor reads colors from this view's resources.
        this.adapter = new TabUrlAdapter();
        this.handler = new Handler(Looper.getMainLooper());
        final LayoutInflater from = LayoutInflater.from(context);
        // Inflates the layout directly into this view, so the findViewById calls below resolve its
        // children.
        from.inflate(R.layout.custom_tab_view, (ViewGroup) this);
        this.scroller = new Scroller(context);
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        this.selected = false;
        this.imageLoaded = false;
        this.mainView = this.findViewById(R.id.tab_view_main);
        this.closeButton = this.findViewById(R.id.closetab);
        this.noHistoryView = this.findViewById(R.id.tab_nohis);
        this.imageLayout = this.findViewById(R.id.tab_view_image_layout);
        this.urlList = (RecyclerView) this.findViewById(R.id.tab_url_list);
        this.imageView = (HImageView) this.findViewById(R.id.tab_view_image);
        this.currentWidth = this.defaultWidth;
        // tabOrientation is still 0 here, so the initial size is defaultWidth by defaultHeight.
        this.currentHeight = ((this.tabOrientation == 0) ? this.defaultHeight : this.collapsedHeight);
        this.setTitleTextView(this.title);
        // 1 is VERTICAL and the layout is not reversed, so pages are listed from top to bottom.
        this.urlList.setLayoutManager(new LinearLayoutManager(context, 1, false));
        this.urlList.setItemAnimator(new DefaultItemAnimator());
        this.urlList.setAdapter(this.adapter);
        this.setNoHis(false);
    }
    
    @Override
    public void computeScroll() {
        // On each frame while the scroller runs, the content moves to the scroller's current
        // position and another pass is requested, until computeScrollOffset returns false.
        if (this.scroller.computeScrollOffset()) {
            this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            this.postInvalidate();
        }
        super.computeScroll();
    }
    
    /**
     * Returns the absolute vertical speed in pixels per second (units of 1000 ms), or 0 when no
     * tracker exists. For example, an upward fling reported as -2500 yields 2500, which is above
     * the 2000 dismiss threshold.
     */
    private int getTouchVelocityY() {
        int velocity;
        if (this.velocityTracker == null) {
            velocity = 0;
        }
        else {
            this.velocityTracker.computeCurrentVelocity(1000);
            velocity = Math.abs((int)this.velocityTracker.getYVelocity());
        }
        return velocity;
    }
    
    // A vertical drag on the thumbnail dismisses the tab once it passes half the
    // thumbnail height or is flung fast enough; otherwise the view snaps back.
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        // Starts true, so a view that is already dismissed intercepts and swallows every event.
        boolean onInterceptTouchEvent = true;
        boolean verticalDrag = false;
    	final float rawX;
    	final float rawY;
    	final float deltaY;
    	final float upRawX;
    	final int touchVelocityY;
        final boolean intercept;
        if (!this.scroller.isFinished()) {
        	onInterceptTouchEvent = super.onInterceptTouchEvent(motionEvent);
        }
        else if (!this.dismissed) {
        	// Only touches inside the thumbnail and outside the page list are tracked, which
        	// leaves scrolling inside the list to the list itself.
        	if (!AppUtils.isTouchInsideView(this.urlList, motionEvent) && AppUtils.isTouchInsideView(this.imageView, motionEvent)) {
        		// The tracker is obtained lazily and cleared on each ACTION_DOWN, so the velocity
        		// reflects only the current gesture.
        		if (this.velocityTracker == null) {
        			this.velocityTracker = VelocityTracker.obtain();
        		}
        		else if (motionEvent.getAction() == 0) {
        			this.velocityTracker.clear();
        		}
        		this.velocityTracker.addMovement(motionEvent);
                switch (motionEvent.getAction()) {
                    // ACTION_DOWN records the press point in raw screen coordinates, and the
                    // distance and direction checks on release are measured from it.
                    case 0: {
                        this.downX = motionEvent.getRawX();
                        this.downY = motionEvent.getRawY();
                        this.lastX = this.downX;
                        this.lastY = this.downY;
                        break;
                    }
                    // ACTION_MOVE counts a step as dragging only when horizontal movement stays
                    // under the slop and vertical movement exceeds it. With a slop of 16, a step
                    // of dx 5 and dy 30 scrolls the content by 30. Because lastX and lastY move
                    // forward only while dragging, small moves add up against the earlier point
                    // until one passes the slop.
                    case 2: {
                        rawX = motionEvent.getRawX();
                        rawY = motionEvent.getRawY();
                        final float deltaX = this.lastX - rawX;
                        deltaY = this.lastY - rawY;
                        if (Math.abs(deltaX) < this.touchSlop && Math.abs(deltaY) > this.touchSlop) {
                        	verticalDrag = onInterceptTouchEvent;
                        }
                        this.dragging = verticalDrag;
                        if (this.dragging && !this.dismissed) {
                        	this.scrollBy(0, (int)deltaY);
                        	// The fade factor falls linearly with distance from the press point,
                        	// so 100 px on a 400 px card gives 0.75.
                        	this.alpha = Math.min(1.0f, 1.0f - Math.abs(rawY - this.downY) / this.currentHeight);
                        	final float lastY = rawY;
                        	final float lastX = rawX;
                        	this.lastY = lastY;
                        	this.lastX = lastX;
                        }
                        break;
                    }
                    // ACTION_UP or ACTION_CANCEL dismisses the card when the finger ends more than
                    // half the card height from the press point, for example over 100 px on a 200
                    // px card. The direction is up when the release is above the press point.
                    case 1:
                    case 3: {
                        upRawX = motionEvent.getRawX();
                        final float rawY2 = motionEvent.getRawY();
                        touchVelocityY = this.getTouchVelocityY();
                        if (!this.dismissed && Math.abs(rawY2 - this.downY) > this.currentHeight * 0.5f) {
                            this.dismissed = true;
                            final boolean upward = rawY2 < this.downY ? true : false;
                            this.animateDismiss(upward);
                            // Returning true intercepts the release, so the child under the finger
                            // receives a cancel instead of completing a click.
                            return onInterceptTouchEvent;
                        }
                        // This is checked only after the distance test fails, so a short but fast
                        // flick also dismisses, with its direction decided by the same test.
                        if (!this.dismissed && touchVelocityY > 2000) {
                            this.dismissed = true;
                            intercept = (rawY2 < this.downY);
                            this.animateDismiss(intercept);
                            return onInterceptTouchEvent;
                        }
                        // The tracker goes back to the pool only on a release that does not
                        // dismiss.
                        if (this.velocityTracker != null) {
                        	this.velocityTracker.clear();
                        	this.velocityTracker.recycle();
                        	this.velocityTracker = null;
                        }
                        if (!this.dismissed) {
                        	// Snapping back resets the content scroll to the origin at once,
                        	// without animation.
                        	this.scrollTo(0, 0);
                        	this.dragging = false;
                        	if (this.dragOffset == 0.0f) {
                        		this.dragOffset = 0.0f;
                        		return false;
                        	}
                        	this.dragOffset = 0.0f;
                        	return true;
                        }
                        break;
                    }
                }
                onInterceptTouchEvent = super.onInterceptTouchEvent(motionEvent);
            }
            else {
                onInterceptTouchEvent = super.onInterceptTouchEvent(motionEvent);
            }
        }
        return onInterceptTouchEvent;
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        boolean onTouchEvent = true;
        if (!this.dismissed) {
            // The cases fall through. A release ends an active drag and is consumed, and a move
            // during a drag is consumed. Every other event, and any event when not dragging, goes
            // to RelativeLayout, where an exception is logged and reported as unhandled.
            switch (motionEvent.getAction()) {
                case 1:
                case 3: {
                	if (this.dragging) {
                		this.dragging = false;
                		break;
                	}
                }
                case 2: {
                	if (this.dragging) {
                		break;
                	}
                }
                default: {
                    try {
                        onTouchEvent = super.onTouchEvent(motionEvent);
                    }
                    catch (Exception ex) {
                        Logger.logThrowableWithTag(TabView.TAG, ex);
                        onTouchEvent = false;
                    }
                }
            }
        }
        return onTouchEvent;
    }
    
    /**
     * Posted, so it runs later from the view's message queue and not inside touch dispatch. The
     * card slides one card height up or down while fading out, and when the animation ends the
     * close button is clicked so its listener runs as if it had been tapped.
     */
    private void animateDismiss(final boolean upward) {
        this.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    ViewAnimator.animate(TabView.this).translationY(upward ? (float) (-TabView.this.currentHeight) : TabView.this.currentHeight).fadeOut().start().setListener(new AnimatorListener() {
                        @Override
                        public final void onAnimationEnd(final Animation2 animation2) {
                            if (TabView.this.closeButton != null) {
                            	TabView.this.closeButton.performClick();
                            }
                        }
                    });
                }
                catch (Exception ex) {
                    Logger.logThrowableWithTag(TabView.TAG, ex);
                }
            }
        });
    }
    
    /**
     * Backed by a plain field instead of View's own selection state, so changing it does not
     * refresh the drawable state.
     */
    @Override
    public boolean isSelected() {
        return this.selected;
    }
    
    @Override
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }
    
    public CustomTabItem getTabItem() {
        return this.tabItem;
    }
    
    public void setTabItem(final CustomTabItem tabItem) {
        // The close button, main view and image carry the tab item as a tag, so the shared click
        // listener can tell which tab was hit.
        this.closeButton.setTag((Object)tabItem);
        this.mainView.setTag((Object)tabItem);
        if (this.imageView != null) {
        	this.imageView.setTag((Object)tabItem);
        }
        // Rebinding clears the dismissed flag, so the view responds to drags again.
        if (this.dismissed) {
        	this.dismissed = false;
        }
        this.tabItem = tabItem;
    }
    
    public int getImageWidth() {
        return (this.imageView != null) ? this.imageView.getWidth() : 0;
    }
    
    public int getImageHeight() {
        return (this.imageView != null) ? this.imageView.getHeight() : 0;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public void setTitle(final String title) {
        this.title = title;
        this.setTitleTextView(title);
    }
    
    public void setTitleTextView(final String s) {
    }
    
    public String getUrl() {
        return this.url;
    }
    
    public void setUrl(final String url) {
        this.url = url;
    }
    
    public void setNoHis(final boolean noHistory) {
        this.noHistory = noHistory;
    }
    
    /**
     * A non-null drawable is shown at the current card size, reveals the buttons and marks the
     * image as loaded. A null drawable instead sets a fallback background on the image view and
     * leaves the loaded flag unchanged.
     */
    public synchronized void setImageDrawable(final Drawable imageDrawable) {
        if (imageDrawable != null && this.imageView != null) {
            this.imageView.setImageDrawable(imageDrawable);
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.imageView.getLayoutParams();
            // The size is forced only when both dimensions are positive, and otherwise the layout
            // params keep their inflated values.
            if (layoutParams != null && this.currentWidth > 0 && this.currentHeight > 0) {
            	layoutParams.width = this.currentWidth;
            	layoutParams.height = this.currentHeight;
            	this.imageView.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
            	this.imageView.requestLayout();
            }
            this.showButtonsDelayed();
            this.imageLoaded = true;
            AppUtils.recycleBitmap(this.bitmap);
        }
        else if (this.imageView != null) {
        	this.imageView.setBackgroundResource(R.drawable.jiazai);
        }
    }
    
    /**
     * Renders the picture into a new ARGB_4444 bitmap of the card size, which uses half the memory
     * per pixel of ARGB_8888. It fills the bitmap with opaque white (-1), then scales width and
     * height separately. For example, a 1080 by 1920 picture on a 300 by 400 card is drawn at
     * about 0.278 by 0.208, so the aspect ratio is not kept.
     */
    public void setImage(final Picture picture) {
        if (picture != null) {
            try {
            	AppUtils.recycleBitmap(this.bitmap);
            	this.bitmap = Bitmap.createBitmap(this.currentWidth, this.currentHeight, Bitmap.Config.ARGB_4444);
                final Canvas canvas = new Canvas(this.bitmap);
                final Paint paint = new Paint(1);
                paint.setColor(-1);
                canvas.drawRect(0.0f, 0.0f, (float)this.currentWidth, (float)this.currentHeight, paint);
                if (picture != null) {
                    canvas.scale(this.currentWidth / (float)picture.getWidth(), this.currentHeight / (float)picture.getHeight());
                    picture.draw(canvas);
                }
                if (this.imageView != null && !this.bitmap.isRecycled()) {
                	this.imageView.setImageBitmap((Bitmap)null);
                	this.imageView.setImageBitmap(this.bitmap);
                }
                this.showButtonsDelayed();
                this.bitmap = null;
                this.imageLoaded = true;
            }
            catch (OutOfMemoryError outOfMemoryError) {
                Logger.logThrowableWithTag(TabView.TAG, (Throwable)outOfMemoryError);
                System.gc();
            }
        }
    }
    
    /**
     * Scales the given bitmap with filtering to the card size. The source bitmap is not recycled
     * here, so the caller keeps responsibility for it.
     */
    public void setImage(final Bitmap bitmap) {
        if (bitmap != null) {
            try {
            	AppUtils.recycleBitmap(this.bitmap);
            	this.bitmap = Bitmap.createScaledBitmap(bitmap, this.currentWidth, this.currentHeight, true);
                if (this.imageView != null && !this.bitmap.isRecycled()) {
                	this.imageView.setImageBitmap((Bitmap)null);
                	this.imageView.setImageBitmap(this.bitmap);
                }
                this.showButtonsDelayed();
                this.imageLoaded = true;
                this.bitmap = null;
            }
            catch (OutOfMemoryError outOfMemoryError) {
                Logger.logThrowableWithTag(TabView.TAG, (Throwable)outOfMemoryError);
                System.gc();
            }
        }
    }
    
    /**
     * Unlike the drawable setter, this reveals the buttons and marks the image as loaded even when
     * the image view is missing.
     */
    public void setImageResource(final int imageResource) {
        if (this.imageView != null) {
            this.imageView.setImageResource(imageResource);
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.imageView.getLayoutParams();
            if (layoutParams != null && this.currentWidth > 0 && this.currentHeight > 0) {
            	layoutParams.width = this.currentWidth;
            	layoutParams.height = this.currentHeight;
            	this.imageView.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
            	this.imageView.requestLayout();
            }
        }
        this.showButtonsDelayed();
        this.imageLoaded = true;
        AppUtils.recycleBitmap(this.bitmap);
    }
    
    /**
     * Shows the close button after 10 ms and sets the no-history marker to match the flag after 5
     * ms. The flag is read when the runnable fires, so a setNoHis call made in between still takes
     * effect.
     */
    private void showButtonsDelayed() {
    	this.closeButton.postDelayed((Runnable)new Runnable() {
            @Override
            public final void run() {
            	TabView.this.closeButton.setVisibility(View.VISIBLE);
            }
        }, 10L);
    	this.noHistoryView.postDelayed((Runnable)new Runnable() {
            @Override
            public final void run() {
            	TabView.this.noHistoryView.setVisibility(TabView.this.noHistory ? View.VISIBLE : View.GONE);
            }
        }, 5L);
    }
    
    /**
     * Installs the same listener on the main view, the thumbnail and this view, so a long press on
     * any of them reaches it.
     */
    @Override
    public void setOnLongClickListener(final View.OnLongClickListener onLongClickListener) {
        this.longClickListener = onLongClickListener;
        this.mainView.setOnLongClickListener(this.longClickListener);
        if (this.imageView != null) {
        	this.imageView.setOnLongClickListener(this.longClickListener);
        }
        super.setOnLongClickListener(this.longClickListener);
    }
    
    /**
     * Also covers the close button. Page rows in the adapter call this listener with a null view
     * after opening a page, so it has to accept null.
     */
    @Override
    public void setOnClickListener(final View.OnClickListener onClickListener) {
        try {
            this.clickListener = onClickListener;
            this.mainView.setOnClickListener(this.clickListener);
            this.closeButton.setOnClickListener(this.clickListener);
            if (this.imageView != null) {
            	this.imageView.setOnClickListener(this.clickListener);
            }
            super.setOnClickListener(this.clickListener);
        }
        catch (Exception ex) {
            Logger.logThrowableWithTag(TabView.TAG, ex);
        }
    }
    
    /**
     * Resets the width to the default and picks the height, so orientation 1 gives 150 by 80 dp.
     * Only images set after this call use the new size.
     */
    public void setTabOrientation(final int tabOrientation) {
        this.tabOrientation = tabOrientation;
        this.currentWidth = this.defaultWidth;
        this.currentHeight = ((this.tabOrientation == 0) ? this.defaultHeight : this.collapsedHeight);
    }
    
    /**
     * Applies after 160 ms. The no-history marker follows the same visibility only when the flag
     * is set, so the marker stays as it is on tabs that have history.
     */
    public void setCloseBtnVisibility(final int visibility) {
        try {
        	this.closeButton.postDelayed((Runnable)new Runnable() {
                @Override
                public final void run() {
                	TabView.this.closeButton.setVisibility(visibility);
                	if (TabView.this.noHistory) {
                		TabView.this.noHistoryView.setVisibility(visibility);
                	}
                }
            }, 160L);
        }
        catch (Exception ex) {
            Logger.logThrowableWithTag(TabView.TAG, ex);
        }
    }
    
    public long getUptime() {
        return this.uptime;
    }
    
    public synchronized void setUptime(final long uptime) {
        this.uptime = uptime;
    }
    
    public String getUuid() {
        return this.uuid;
    }
    
    /**
     * Copies another image view's drawable into the thumbnail. With a null view nothing is copied,
     * but the image is still marked as loaded.
     */
    public void setImageView(final HImageView view) {
        if (view != null) {
        	this.imageView.setImageDrawable(view.getDrawable());
        }
        this.imageLoaded = true;
    }
    
    /**
     * Pairs a page with an index, and the adapter stores the instance itself as the row's view
     * tag.
     */
    public final class UrlItem
    {
        public int index;
        public CustomPageItem page;
        
        public UrlItem(final int index, final CustomPageItem page) {
            this.index = index;
            this.page = page;
        }
    }
    
    /**
     * Adapter over the public items list. Nothing here notifies RecyclerView of changes, so code
     * that changes the list has to send the notify calls itself.
     */
    public final class TabUrlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        public final List<UrlItem> items;
        private final int backgroundColor;
        private final int textColor;
        private final View.OnClickListener itemClickListener;
        
        public TabUrlAdapter() {
            this.items = new ArrayList<UrlItem>();
            this.backgroundColor = TabView.this.getResources().getColor(R.color.alpha_90_black);
            this.textColor = TabView.this.getResources().getColor(R.color.text_gray);
            // Shared by every row. It reads the UrlItem tag, asks the main activity to open that
            // page, then forwards a click with a null view to the tab's own listener. Nothing
            // happens when no activity instance is set.
            this.itemClickListener = new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (view != null && view.getTag() != null && view.getTag() instanceof UrlItem) {
                        final UrlItem urlItem = (UrlItem)view.getTag();
                        if (urlItem != null && MainActivity.instance != null) {
                            Logger.logWarning(TabView.TAG, String.format("urlHolder.onClick url:%s", urlItem.page != null ? urlItem.page.mUrl : null));
                            if (urlItem.page != null) {
                                MainActivity.instance.openPageItem(urlItem.page);
                            }
                            if (TabView.this.clickListener != null) {
                            	TabView.this.clickListener.onClick((View)null);
                            }
                        }
                    }
                }
            };
        }
        
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            // Rows are plain TextViews built in code: white text at 16 sp (unit 2), a single line
            // with an end ellipsis, a shadow, padding of one margin on each side, and a minimum
            // width of 16 margins, which is 160 dp.
            final TextView textView = new TextView(TabView.this.getContext());
            textView.setTextColor(-1);
            textView.setTextSize(2, 16.0f);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setShadowLayer(3.0f, 2.0f, 2.0f, -127506842);
            textView.setBackgroundColor(this.backgroundColor);
            textView.setSingleLine();
            textView.setPadding(TabView.this.margin, TabView.this.margin, TabView.this.margin, TabView.this.margin);
            textView.setCompoundDrawablePadding(TabView.this.margin / 2);
            textView.setMinWidth(TabView.this.margin * 16);
            // Full width, with the height wrapping the text.
            textView.setLayoutParams((ViewGroup.LayoutParams)new RecyclerView.LayoutParams(-1, -2));
            return new UrlViewHolder((View)textView);
        }
        
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final UrlViewHolder urlHolder = (UrlViewHolder)viewHolder;
            final UrlItem urlItem = this.items.get(position);
            if (urlItem != null) {
                // A home-page item shows a fixed string. Other pages show their title, or a
                // loading string when the title is empty or the page is null.
                if (urlItem.page != null && urlItem.page.isHomePagItem()) {
                    urlHolder.textView.setText(R.string.share_hh_longpage);
                } else {
                    urlHolder.textView.setText((urlItem.page != null && !TextUtils.isEmpty(urlItem.page.mTitle)) ? urlItem.page.mTitle : TabView.this.getContext().getString(R.string.new_loading));
                }
                // The tab item has to be set before rows are bound, since its current page is read
                // here. The row whose page is that same object gets the highlighted icon and white
                // text, and every other row gets the gray icon and the adapter's gray color.
                final boolean current = tabItemOf(TabView.this).mCurentPageItem == urlItem.page;
                final TextView textView = urlHolder.textView;
                final int top = 0;
                final int left = current ? R.drawable.ud_drop_up : R.drawable.ud_drop_up_gray;
                final int right = 0;
                final int bottom = 0;
                textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
                urlHolder.textView.setTag(urlItem);
                final TextView textView2 = urlHolder.textView;
                int textColor;
                if (current) {
                    textColor = -1;
                }
                else {
                    textColor = this.textColor;
                }
                textView2.setTextColor(textColor);
                urlHolder.textView.setOnClickListener(itemClickListener);
            }
        }
        
        @Override
        public final int getItemCount() {
            return this.items.size();
        }
        
        /**
         * Holds the row's TextView, which is also the item view itself.
         */
        public final class UrlViewHolder extends RecyclerView.ViewHolder
        {
            public TextView textView;
            
            public UrlViewHolder(final View view) {
                super(view);
                this.textView = (TextView)view;
            }
        }
    }
}
