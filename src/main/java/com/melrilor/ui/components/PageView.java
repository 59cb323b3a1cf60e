/*
 * Hosts one CustomWebView per CustomPageItem inside a full-screen FrameLayout, either reusing the
 * view that BrowserSession has cached under the item's uuid or creating and registering a new one,
 * and then loads the item's URL, inline HTML or night-mode script into it. Touch handling follows
 * each gesture from touch-down: a vertical drag moves the search row or the tabs bar through
 * MainActivity's static setters, and a rightward drag on a web view at its first page slides the
 * page aside to reveal the previous one, with a FloatAnimator settling the release. The gesture
 * state lives in offset fields that each ACTION_DOWN resets to Integer.MAX_VALUE.
 * dispatchTouchEvent sets these fields, while onInterceptTouchEvent and onTouchEvent read them to
 * decide whether to take events away from the web view. The lock field guards swapping the hosted
 * web view.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.android.smbrowser52.R;
import com.huohou.animation.Animation2;
import com.huohou.animation.FloatAnimator;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.CustomPageItem;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.activities.MainActivity$20;
import com.melrilor.ui.activities.MainActivity$22;
import com.melrilor.ui.activities.MainActivity$23;
import com.melrilor.ui.view.ChoiceListDialog;
import com.melrilor.util.AppUtils;
import com.melrilor.util.BrowserConstants;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class PageView extends FrameLayout{
	/**
	 * The web view currently hosted as a child. setWebView, ensureWebView, setPageItem and
	 * loadContent reassign it, and it stays null between removing one view and attaching the next.
	 */
	public volatile CustomWebView webView;
	public volatile CustomPageItem pageItem = null;
	private static final String logTag=PageView.class.getSimpleName();
    /**
     * Static and shared by all instances. The first constructor fills it from ViewConfiguration,
     * and -1 means it has not been read yet.
     */
    private static int touchSlop=-1;
     
    // Script that reports 1 when neither the page nor any of its divs or frames is scrolled down, otherwise 0
    private static final String dsds;
    /**
     * Static, so it is shared across every PageView. checkWebDivScroll writes it from the script
     * result, and while it is false the pull-down of the search row cannot start or continue.
     */
    private static boolean scrollTopEnabled=true;
    public static void setWebDivScrollTop(boolean top){
        if(scrollTopEnabled!=top){
            scrollTopEnabled=top;
        }
    }
    static{
        // Below API 19 the script cannot return a value, so the result b is passed to prompt with
        // a key built from BrowserChromeClient.jsBridgePrefix. From API 19 on, it is an
        // immediately invoked function that returns b.
        String js = "javascript:" + ((Build.VERSION.SDK_INT < 19) ?
                 "try{var _j=\'" + BrowserChromeClient.jsBridgePrefix + "cst\';"
          : "(function(){try{");
        // b starts as 1 only when the body is not scrolled. h_cv clears it if any div that is
        // taller than the body height is scrolled, and h_fv clears it if any frame's body or div
        // is scrolled. Errors from reading frames are caught and logged, so the script still
        // reaches its result.
        js+="var ch=document.body.scrollHeight;" +
                "var b=document.body.scrollTop>0?0:1;function h_cv(d){if(b==1){for(var i=0;i<d.length;i++){if(d[i].scrollHeight>ch&&d[i].scrollTop>0){return true}}}return false};" +
                "function h_fv(){if(window.frames.length>0){try{for(var i=0;i<window.frames.length;i++){" +
                "if(window.frames[i].document.body.scrollTop>0){return true}var fd=window.frames[i].document.getElementsByTagName('div');if(h_cv(fd)){return true}}}catch(e){console.log(e.message)}}return false" +
                "};if(b==1){var d=document.getElementsByTagName('div');if(h_cv(d))b=0;}if(b==1){if(h_fv())b=0}";
        // The closing differs by branch so that each variant's try block and function braces match
        // the opening built above.
        js += (Build.VERSION.SDK_INT < 19)?"prompt(_j,b);}catch(e){console.log(e.message)}":"return b;}catch(e){console.log(e.message)}})();";
        dsds = js;
    }

    /**
     * The view itself is not focusable, so focus goes to the hosted web view, which setPageItem
     * requests at its end.
     */
    public PageView(Context context){
        super(context,null,0);
        if(touchSlop<0){
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setFocusable(false);
        setFocusableInTouchMode(false);
    }
    
	/**
	 * Returns null when no web view is hosted.
	 */
	public String getTitle() {
	        return (webView != null)?webView.getTitle():null;
	 }
   
    public String getUrl() {
        return (webView != null)?webView.getUrl():null;
    }
	
    /**
     * Detaches the given view from any other parent and drops the current web view, clearing its
     * reloaded flag unless it is the same view. It then removes a first child that differs from
     * the new view and attaches the new view only when no child remains. This keeps at most one
     * web view in the layout.
     */
    public void setWebView(CustomWebView webView) {
        synchronized (lock) {
            if(webView.getParent()!=null && webView.getParent()!=this){
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            if(this.webView!=null){
                if(this.webView!=webView){
                    this.webView.reloaded=false;
                    if(indexOfChild(this.webView)>=0){
                        try{
                            removeView(this.webView);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                this.webView=null;
            }
            // The first child can differ from this.webView, for example after this.webView was
            // nulled without the child being removed. Only index 0 is removed.
            if(getChildCount()>0){
                if ( getChildAt(0)!=webView) {
                    try {
                        removeViewAt(0);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            if(getChildCount()<=0){
                addView(webView);
                webView.bringToFront();
            }
            this.webView=webView;
       
        }
    }
    
    /**
     * Does nothing while a web view is hosted. The cache lookup uses the field pageItem's uuid, so
     * callers must set pageItem before calling. A new view gets BrowserChromeClient below API 14
     * and LegacyChromeClient otherwise, and it is registered in BrowserSession.webViews under a
     * SoftReference, which the garbage collector may clear, so later lookups can miss and create a
     * fresh view.
     */
    private void ensureWebView(final CustomPageItem item){
        if(webView==null){
            CustomWebView wv=BrowserSession.getInstance().getWebView(pageItem.uuid);
            if(wv==null){
                wv=new CustomWebView(getContext(), item.isNohis);
                wv.setFocusable(true);
                wv.setFocusableInTouchMode(true);
                wv.setPageItem(item);
                wv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                wv.setWebViewClient(new BrowserWebClient(MainActivity.instance));
                wv.setWebChromeClient((Build.VERSION.SDK_INT<14)?new BrowserChromeClient(MainActivity.instance, wv):new LegacyChromeClient(MainActivity.instance, wv));
                wv.setOnCreateContextMenuListener(new ContextMenuListener());
                wv.setDownloadListener(new DownloadListener());
                BrowserSession.getInstance().webViews.put(pageItem.uuid, new SoftReference<CustomWebView>(wv));
            }
            synchronized(lock){
                addView(wv);
                wv.bringToFront();
                webView=wv;
            }
        }
    }
    
	public void setPageItem(CustomPageItem pageItem){
	    if(this.pageItem!=pageItem){
    	     synchronized (lock) {
                this.pageItem=null;
                this.pageItem=pageItem;
        	}
	    }
        CustomWebView wv=BrowserSession.getInstance().getWebView(pageItem.uuid);
        if(wv!=null){
            // When webView is null, wv!=webView is already true, so getParent is never called on
            // null.
            if(wv!=webView ||(webView.getParent()!=this)){
                setWebView(wv);
            }
        } else{
            if((webView!=null) &&(webView.getParent()==this)){
                try {
                    synchronized(lock){
                        webView.reloaded=false;
                        removeView(webView);
                        webView=null;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if(webView==null){
            ensureWebView(pageItem);
        }
        String url=pageItem.getUrl();
        String oldurl=getUrl();
        String html=pageItem.mHtmlData;
        if(pageItem.isLoadError || (!TextUtils.isEmpty(url)&&!url.equals(oldurl))||"about:checklogin".equalsIgnoreCase(url)){
           loadContent(url,html, "about:checklogin".equalsIgnoreCase(url) || pageItem.isLoadError || ((!TextUtils.isEmpty(oldurl)&&!oldurl.equals(url))));
           // Clearing the flag after a load means the configureSettings block below is skipped for
           // this call.
           if(pageItem.needApplyPreferences==1){
               pageItem.needApplyPreferences=0;
           }
        }
        if(pageItem.needApplyPreferences==1){
            if(webView!=null){
                webView.configureSettings();
            }
            pageItem.needApplyPreferences=0;
        }
        // A nightMode of 0 passes true to getNightModeScript and stays 0, so the script is
        // reapplied on every call. A nightMode of 1 passes false once and then resets to -1, which
        // stops further runs.
        if(pageItem.nightMode>=0){
            loadContent(AppUtils.getNightModeScript(getContext(), pageItem.nightMode==0), null,false);
            if(pageItem.nightMode==1){
                pageItem.nightMode=-1;
            }
        }
        if (webView!=null && !webView.hasFocus()) {
            webView.requestFocus();
        }
    }
	
    /**
     * Guards adding and removing the child web view together with the webView assignment.
     */
    private Object lock=new Object();
    /**
     * The first loadContent call on this view never discards the web view, even when isnew is
     * true. After that, each isnew load detaches, pauses and replaces the current view.
     */
    private boolean firstLoad=true;
    private boolean pageLoading=false;
    /**
     * When isnew is set after the first load, it detaches the current view, stops it if incognito,
     * pauses it and lets ensureWebView supply another. The current item's view is resumed before
     * loading. Non-empty html is loaded as data, and otherwise the URL is loaded, or the
     * check-login page for about:checklogin.
     */
    private void loadContent(String url,final String html,boolean isnew){
        if(isnew){
            if(webView!=null && !firstLoad){
                synchronized (lock) {
                    CustomWebView oldWebView=webView;
                    webView.reloaded=false;
                    webView=null;
                    removeView(oldWebView);
                    if(oldWebView.isIncognitoFlag){
                        oldWebView.stopLoading();
                    }
                    oldWebView.pause();
                }
             }
            // Also covers the case where webView was already null on the first load, such as when
            // setPageItem removed it.
            if(webView==null){
                ensureWebView(this.pageItem);
            }
        }
        if(pageItem.isCurrentPageItem() && webView!=null ){
            webView.resume();
        }
        // An incognito view has any load in progress stopped before the new content goes in.
        if(webView.isIncognitoFlag){
             ((WebView)webView).stopLoading();
        }
        if(firstLoad)firstLoad=false;
        if(!TextUtils.isEmpty(html)){
            // The asset folder acts as base URL so relative links in the HTML resolve to the
            // bundled start page files, and url becomes the history URL.
            webView.loadDataWithBaseURL("file:///android_asset/startpage/", html, "text/html", "UTF-8", url);
        } else{
            // Reattaches the web view when the layout has lost its child, moving it out of another
            // parent first.
            if(getChildCount()<=0){
                if(webView==null){
                    ensureWebView(pageItem);
                } else{
                    if(webView.getParent()!=this){
                        synchronized(lock){
                            ((ViewGroup)webView.getParent()).removeView(webView);
                            webView.reloaded=false;
                            addView(webView);
                        }
                    }
                }
            }
            // Blanks the page first, then posts the load of cl.html so it runs after the blank
            // load is queued. The timestamp query makes each URL distinct, and the no-cache
            // headers ask for a fresh fetch on every visit.
            if("about:checklogin".equalsIgnoreCase(url)){
                final Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cache-Control", "no-store, no-cahe, must-revalidate");
                headers.put("Expires", "0");
                headers.put("Pragma", "no-cache");
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (webView != null) {
                                webView.resume();
                            }
                            webView.loadUrl("file:///android_asset/startpage/cl.html?t=" + System.currentTimeMillis(), headers);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Whether the page's web view is still loading, its progress below 100.
     */
    public boolean isLoading(){
        return webView!=null && webView.getProgress()<100;
    }

    
    /**
     * Raw screen coordinates of the last ACTION_DOWN. The x and y deltas in all three touch
     * methods are measured from it.
     */
    private PointF touchDownPoint=new PointF();
    // Offsets equal to Integer.MAX_VALUE are not set for the current gesture
    private float startOffsetY;
    /**
     * Page offset X captured when a horizontal swipe starts.
     */
    private float startOffsetX;
    /**
     * Search-row top captured at swipe start. applyDragOffset interpolates from it toward iconSize
     * as the swipe progresses.
     */
    private float swipeBaseOffset;
    /**
     * Tabs-bar top captured when a tabs-bar drag starts.
     */
    private float pendingOffsetY;

    
    
    /**
     * ACTION_DOWN resets the gesture state, ACTION_MOVE decides which gesture, if any, this view
     * takes over, and ACTION_UP or ACTION_CANCEL settles it. An IllegalArgumentException during
     * dispatch drops the event by returning false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            float x=event.getRawX()-touchDownPoint.x;
            float y=event.getRawY()-touchDownPoint.y;
            
            switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN :{
                    touchDownPoint.set(event.getRawX(),event.getRawY());
                    pendingOffsetY=Integer.MAX_VALUE;
                    startOffsetY=Integer.MAX_VALUE;
                    startOffsetX=Integer.MAX_VALUE;
                    // The script result arrives later through its callback, so the checks on
                    // ACTION_MOVE use whatever value the latest callback stored.
                    checkWebDivScroll();
                    break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP :{
                checkWebDivScroll();      
                // Releasing a search-row drag beyond the slop with the row below iconSize animates
                // the tabs view. The argument is true when the row sits above two thirds of
                // panelWidth, computed in integer steps: a panelWidth of 300 gives 100*2 = 200.
                // The event is consumed.
                if(startOffsetY!=Integer.MAX_VALUE){
                    if(Math.abs(y)>=touchSlop){
                        float originY=MainActivity.getSearchRowTop();
                        if(originY>BrowserConstants.iconSize){
                            int searchH=BrowserConstants.panelWidth/3*2;
                            MainActivity.animateTabsView(originY<searchH);
                            return true;
                        }
                    }
                }
                // On release the page springs back to 0 when under a quarter of the screen width,
                // and otherwise slides to plus or minus the full width. The duration is 300 ms
                // scaled by the distance left, with a minimum of 100 ms. For example, on a 1080
                // screen, 540 goes to 1080 in 150 ms with acceleration, and 200 goes back in 55
                // ms, raised to 100 ms and made linear.
                if(startOffsetX!=Integer.MAX_VALUE){
                    if(Math.abs(x)>=touchSlop){
                        float originX=MainActivity.getPageOffsetX();
                        if(originX!=0){
                            int screenWidth=AppUtils.getScreenWidth();
                            float targetX=0;
                            originX=MainActivity.getPageOffsetX();
                            boolean post=originX!=0;
                            boolean back=originX!=0 &&  Math.abs(originX)<screenWidth*0.25f;
                            if(post){
                                if(!back){
                                    targetX=(originX>0)?screenWidth:-screenWidth;
                                }
                                float prog=Math.abs(targetX-originX)/(float)screenWidth;
                                int duration=(int)((float)300*prog);
                                if(duration<100)duration=100;
                                FloatAnimator fa=FloatAnimator.ofFloat(originX, targetX).setDuration(duration);
                                if(duration<=100){
                                   fa.setInterpolator(new LinearInterpolator());
                                } else{
                                   fa.setInterpolator(new AccelerateInterpolator()); 
                                }
                                fa.addListener(new SwipeEndListener(back));
                                fa.addUpdateListener(new SwipeUpdateListener());
                                fa.start();
                            }
                            return true;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                // Only single-pointer moves are considered, so pinch gestures pass straight to the
                // web view.
                if(event.getPointerCount()==1){
                    float originX=MainActivity.getPageOffsetX();
                    float originY=MainActivity.getSearchRowTop();
                    float originP=MainActivity.getTabsBarTop();
                    float offsetX=Math.abs(x);
                    float offsetY=Math.abs(y);
                    // The move counts as vertical above 40 degrees. For example, x=10 and y=10
                    // give 45 degrees, which is vertical, and x=30 and y=20 give about 33 degrees,
                    // which is horizontal.
                    int degrees=(int)Math.abs(Math.atan2(offsetY, offsetX) * 180 / Math.PI);
                    boolean isVerticalMove=degrees>40;
                    int scrollY=getWebScrollOffset();
                    // A search-row drag starts only when no gesture is claimed yet. It can be a
                    // pull down that began within 3*iconSizeLarge of the top, with the tabs bar
                    // shown, the page unscrolled and scrollTopEnabled. It can also be a push up
                    // with the tabs bar hidden and the row below iconSize. The web view gets a
                    // copied ACTION_CANCEL so it abandons its own scroll, and the copy is recycled
                    // afterwards.
                    if(startOffsetY==Integer.MAX_VALUE && startOffsetX==Integer.MAX_VALUE){
                        if(isVerticalMove && Math.abs(y)>=touchSlop){
                            if((y>0 && touchDownPoint.y<BrowserConstants.iconSizeLarge*3 && originP>=0 && scrollTopEnabled)||(y<0 && originP<=-BrowserConstants.iconSize&&scrollY>=-touchSlop)){
                                if(originY<=BrowserConstants.iconSize && y>0 && touchDownPoint.y<BrowserConstants.iconSizeLarge*3 && scrollY<=0 && scrollTopEnabled ||(y<0&& originY>BrowserConstants.iconSize)){
                                    if(webView!=null){
                                        MotionEvent ev=MotionEvent.obtain(event);
                                        ev.setAction(MotionEvent.ACTION_CANCEL);
                                        webView.onTouchEvent(ev);
                                        ev.recycle();
                                    }
                                    startOffsetY=originY;
                                } 
                            }
                        }
                    }
                    // Moves the row to its start plus y, clamped to the range iconSize to
                    // panelWidth. Upward drags need a start at or below panelWidth, and downward
                    // drags need the page at top and a start at or above iconSize. For example,
                    // with iconSize 100 and panelWidth 600, a start of 100 with y=250 gives 350,
                    // and y=700 is clamped to 600.
                    if((y>0 && touchDownPoint.y<BrowserConstants.iconSizeLarge*3)||y<0){
                        if(startOffsetY!=Integer.MAX_VALUE && startOffsetX==Integer.MAX_VALUE && Math.abs(y)>=touchSlop){
                            if((y<0 && startOffsetY>=BrowserConstants.panelWidth)
                                || (isWebViewAtTop() && scrollTopEnabled && y>0 && startOffsetY<=BrowserConstants.iconSize)){
                                float searchRowTop=startOffsetY+y;
                                if(searchRowTop>BrowserConstants.panelWidth){
                                    searchRowTop=BrowserConstants.panelWidth;
                                } else if(searchRowTop<BrowserConstants.iconSize){
                                    searchRowTop=BrowserConstants.iconSize;
                                }
                                MainActivity.dragSearchRow(searchRowTop);
                                return true;
                            }
                        }
                    }
                            
                    // A tabs-bar drag starts on a vertical move beyond the slop while the bar is
                    // at or above 0 and the row is at or above iconSize. It records the bar's
                    // current top.
                    if(pendingOffsetY==Integer.MAX_VALUE && startOffsetY==Integer.MAX_VALUE){
                        if(Math.abs(y)>touchSlop && isVerticalMove && originP<=0 && originY<=BrowserConstants.iconSize){
                            pendingOffsetY=originP;
                        }
                    }
                    
                    // The bar top is pending plus y, clamped to the range -iconSize to 0, and the
                    // search row, toolbar and content follow at iconSize plus that value. For
                    // example, with iconSize 100, pending -100 and y=40, the bar sits at -60 and
                    // the row at 40. The event still goes to super, so the web view keeps
                    // scrolling.
                    if(pendingOffsetY!=Integer.MAX_VALUE && startOffsetX==Integer.MAX_VALUE && Math.abs(y)>=touchSlop && originP<=0){
                        float tabsTop=pendingOffsetY+y;
                        if(tabsTop>0){
                            tabsTop=0;
                        } else if(tabsTop<-BrowserConstants.iconSize){
                            tabsTop=-BrowserConstants.iconSize;
                        }
                        float searchRowTop=BrowserConstants.iconSize+tabsTop;
                        MainActivity.prepareTabsBarDrag();
                        MainActivity.setTabsBarShown(true);
                        MainActivity.setTabsBarAlpha(1.0f);
                        MainActivity.setTabsBarTop(tabsTop);
                        MainActivity.setToolbarOffset(searchRowTop);
                        MainActivity.setSearchRowTop(searchRowTop);
                        MainActivity.setContentTop(searchRowTop);
                        MainActivity.setSearchRowMargin(MainActivity.getTopInset()+(int)searchRowTop);
                        MainActivity.setContentPadding(0, (int)searchRowTop+MainActivity.getTopInset());
                        if (webView!=null && !webView.hasFocus()) {
                            webView.requestFocus();
                        }
                        return super.dispatchTouchEvent(event);
                    }
                    // A swipe starts on a rightward move of at most 40 degrees beyond the slop,
                    // with the page offset not negative and canStartSwipe true. Returning true
                    // consumes the move, and later moves reach onTouchEvent through interception.
                    if (startOffsetX==Integer.MAX_VALUE && startOffsetY==Integer.MAX_VALUE &&(degrees<=40) && Math.abs(x)>touchSlop && x>0 && originX>=0 && canStartSwipe()){
                        startOffsetX=originX;
                        swipeBaseOffset=originY;
                        return true;
                    }
                } 
                break;
            }
            }
            return super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
     }

     

     /**
      * Returns true, taking the rest of the gesture from the web view child, once
      * dispatchTouchEvent has claimed a search-row drag or a swipe and the same direction checks
      * still hold. Later events then arrive at onTouchEvent.
      */
     @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            float x=ev.getRawX()-touchDownPoint.x;
            float y=ev.getRawY()-touchDownPoint.y;
            switch (ev.getActionMasked()) {
                 case MotionEvent.ACTION_MOVE:{
                     if(ev.getPointerCount()==1){
                         float originY=MainActivity.getSearchRowTop();
                         float originP=MainActivity.getTabsBarTop();
                         int scrollY=getWebScrollOffset();
                         if( startOffsetY!=Integer.MAX_VALUE && startOffsetX==Integer.MAX_VALUE&&Math.abs(y)>=touchSlop &&( (y>0 && originP>=0)||( y<0&&originP<=-BrowserConstants.iconSize && scrollY>=-touchSlop))){
                             if((originY<=BrowserConstants.iconSize && y>0 && scrollY<=0) || (y<0 && originY>=BrowserConstants.panelWidth )){
                                 return true;
                             }
                         }
                         if(startOffsetY==Integer.MAX_VALUE && startOffsetX!=Integer.MAX_VALUE&&Math.abs(x)>=touchSlop && x>0 && canStartSwipe()){
                             int screenWidth=AppUtils.getScreenWidth();
                             if((x<0 && startOffsetX+x>=0) || x>0&& startOffsetX<=screenWidth){
                                 return true;
                             }
                         }
                     }
                     break;
                }
            }
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }



     
    /**
     * For a claimed search-row drag this only consumes the move, because dispatchTouchEvent moves
     * the row. For a swipe it places the page at the start offset plus x, clamped to the range 0
     * to the screen width. For example, a start of 0 with x=300 on a 1080 screen gives 300.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            float x=event.getRawX()-touchDownPoint.x;
            float y=event.getRawY()-touchDownPoint.y;
            switch(event.getActionMasked()){
               case MotionEvent.ACTION_MOVE:{
                   if(event.getPointerCount()==1){
                       if(startOffsetY!=Integer.MAX_VALUE && startOffsetX==Integer.MAX_VALUE &&Math.abs(y)>=touchSlop){
                           float originY=MainActivity.getSearchRowTop();
                           float originP=MainActivity.getTabsBarTop();
                           if((y<0&&originY>BrowserConstants.iconSize) || isWebViewAtTop() && (y>0&&originP>=0  && originY<=BrowserConstants.panelWidth) ){
                                return true;
                           }
                       }
                       if(startOffsetY==Integer.MAX_VALUE && startOffsetX!=Integer.MAX_VALUE &&Math.abs(x)>=touchSlop && x>0 && canStartSwipe()){
                           int screenWidth=AppUtils.getScreenWidth();
                           if((x<0 && startOffsetX+x>=0) || x>0&& startOffsetX<=screenWidth){
                               float offsetX=startOffsetX+x;
                               if(offsetX<0){
                                   offsetX=0;
                               } else if(offsetX>screenWidth){
                                   offsetX=screenWidth;
                               }
                               applyDragOffset(offsetX);
                               return true;
                           }
                       }
                    }
                   break;
               }
            }
          return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
    
    /**
     * A swipe may start only when a web view is hosted and reports it is at its first page.
     */
    private boolean canStartSwipe(){
        return  (webView!=null && webView.isAtFirstPage());
    }
    
    private boolean isWebViewAtTop(){
        return  (webView!=null && (webView.getVerticalScrollOffset()==0));
    }
    
    /**
     * The callback receives the script's result. Only the string "0" disables the pull-down, so
     * any other value, including null, enables it.
     */
    private void checkWebDivScroll(){
        if(webView!=null){
            webView.evaluateJs(dsds,new ValueCallback() {
                public void onReceiveValue(Object result) {
                    setWebDivScrollTop(!"0".equals((String)result));
                }
            });
        }
    }
    
    /**
     * Lays out the current and previous pages for a horizontal offset, and negative offsets are
     * ignored. remaining is the fraction revealed: 270 on a 1080 screen gives 0.25. relativeMax
     * moves from swipeBaseOffset toward iconSize, so with iconSize 100, a base of 300 and 0.25 it
     * is (100-300)*0.25+300 = 250. The previous page sits one screen width to the left of the
     * current one.
     */
    private void applyDragOffset(float offset) {
        if (offset >= 0) {
            MainActivity.resumeActivity();
            int fullWidth = AppUtils.getScreenWidth();
            float remaining = offset / fullWidth;
            boolean hasIncognitoTabs = MainActivity.hasIncognitoTabs();
            float relativeMax = (BrowserConstants.iconSize-swipeBaseOffset)*remaining+swipeBaseOffset;
            int startWidth =  hasIncognitoTabs ? BrowserConstants.panelWidth:BrowserConstants.iconSizeSmall;
            float anchorMove=MainActivity.getSearchRowTop();
           
            MainActivity.setPageOffsetX(offset);
            MainActivity.setPreviousPageOffsetX(offset - fullWidth);
            MainActivity.setPreviousPageTop(startWidth * remaining + (hasIncognitoTabs ? relativeMax : 0));
            MainActivity.setPreviousPageTopMargin((int) (MainActivity.STATUS_BAR_OFFSET + startWidth * remaining
                    + (hasIncognitoTabs ? relativeMax : 0)));
            MainActivity.preparePreviousPage();
            MainActivity.setSwipeInProgress(true);

            if (hasIncognitoTabs) {
                MainActivity.setTabsBarAlpha(1.0f);
                if(MainActivity.getTabsBarTop()<-BrowserConstants.iconSize*(1-remaining)){
                    MainActivity.setTabsBarTop(-BrowserConstants.iconSize*(1-remaining));
                }
                MainActivity.setSearchRowTop(startWidth * remaining + (hasIncognitoTabs ? relativeMax : 0));
                MainActivity.setSearchRowMargin((int) (MainActivity.STATUS_BAR_OFFSET + startWidth * remaining
                        + relativeMax));
               
            } else {
                MainActivity.setPreviousTabsAlpha(remaining);
                MainActivity.setPreviousTabsOffset(-BrowserConstants.iconSizeSmall*(1-remaining));
                float anchorOffsetY = MainActivity.getTabsBarTop();
                float y = -BrowserConstants.iconSize*remaining;
                // Without incognito tabs, the tabs bar and the search row follow their
                // interpolated path only while already within 1.5 slop of it, for example 24 px
                // with a slop of 16. Bars that sit elsewhere are left in place.
                if (Math.abs(y - anchorOffsetY) <= touchSlop*1.5f) {
                    MainActivity.setTabsBarAlpha(1 - remaining);
                    MainActivity.setTabsBarTop(y);
                }
                y=BrowserConstants.iconSize*(1-remaining);
                if (Math.abs(y - anchorMove) <= touchSlop*1.5f) {
                    MainActivity.setToolbarOffset(MainActivity.toolbarHeight*(1-remaining));
                    MainActivity.setSearchRowTop(y);
                    MainActivity.setSearchRowMargin((int)(MainActivity.STATUS_BAR_OFFSET + y));
                }
            }
            
            MainActivity.setPreviousHeaderAlpha(anchorMove<BrowserConstants.panelWidth ? (hasIncognitoTabs ? remaining :0):(hasIncognitoTabs ? 1:(1-remaining)));
            MainActivity.setPreviousHeaderOffset(BrowserConstants.iconSize*remaining);
            MainActivity.setPreviousPageAlpha(1.0f);
            MainActivity.setPreviousPageDim(0.0f);
        }
    }

    /**
     * post carries the back flag from the release. True means the page sprang back to 0, so the
     * current page is restored and switchPage gets 0. False means it slid off, so this web view is
     * paused and switchPage gets -1. In both cases the page offset, bars and previous-page layers
     * are reset to their resting values.
     */
    protected void onTabsSwipeEnd(boolean post) {
        MainActivity.onPageSwipeFinished(post);
        if (!post) {
            if (webView != null) {
                webView.pause();
            }
        } else {
        	MainActivity.restoreCurrentPage();
        }
        boolean hasIncogintoTabs = MainActivity.hasIncognitoTabs();
        float anchorOffsetY = MainActivity.getTabsBarTop();
        float searchRowTop = 0;
        int tabsTop;
        if ((hasIncogintoTabs)) {
            tabsTop = BrowserConstants.panelWidth + BrowserConstants.iconSize;
        } else {
            tabsTop = BrowserConstants.iconSizeSmall;
        }
        // After a spring-back, the row returns to iconSize only when the tabs bar was showing;
        // otherwise it goes to 0 with the bar hidden at -iconSize.
        if(post){
            if(anchorOffsetY>=0){
                searchRowTop=BrowserConstants.iconSize;
            }
        } else{
             searchRowTop=BrowserConstants.iconSize;
        }
        MainActivity.setPageOffsetX(0);
        MainActivity.setSwipeInProgress(!post);
        MainActivity.setTabsBarAlpha(post ? 1.0f : hasIncogintoTabs ? 1.0f : 0.0f);
        MainActivity.setTabsBarTop(post ? (anchorOffsetY>=0?0:(float) -BrowserConstants.iconSize):hasIncogintoTabs?0:(float) -BrowserConstants.iconSize);
        MainActivity.setSearchRowTop(searchRowTop);
        MainActivity.setSearchRowMargin((int) (searchRowTop+MainActivity.STATUS_BAR_OFFSET));
        MainActivity.setPreviousPageAlpha(1.0f);
        MainActivity.setPreviousHeaderAlpha((!post && hasIncogintoTabs) ? 1.0f : 0.0f);
        MainActivity.setPreviousHeaderOffset(post ? 0 : BrowserConstants.iconSize);
        MainActivity.setPreviousPageActive(!post);
        MainActivity.setPreviousPageTopMargin((tabsTop + MainActivity.STATUS_BAR_OFFSET));
        MainActivity.setPreviousPageDim(0.0f);
        MainActivity.setPreviousPageOffsetX(0);
        MainActivity.setPreviousPageTop(tabsTop);
        MainActivity.setPreviousTabsAlpha((!post && !hasIncogintoTabs) ? 1.0f : 0.0f);
        MainActivity.switchPage((!post ? -1 : 0), 30);
    }
	
    /**
     * Feeds each animated value to applyDragOffset, so the release animation uses the same layout
     * as the finger drag.
     */
    private class SwipeUpdateListener implements FloatAnimator.AnimatorUpdateListener        {
        @Override
        public void onAnimationUpdate(FloatAnimator anim)
        {
            float offset=(Float)anim.getAnimatedValue();
            applyDragOffset(offset);
        }
   }
	
    /**
     * Both end and cancel call onTabsSwipeEnd, so a cancelled animation still leaves the layout
     * settled.
     */
    private class SwipeEndListener implements Animation2.AnimationListener {
        private boolean post;
        private SwipeEndListener(boolean post){
            this.post=post;
        }
        @Override
        public void onAnimationStart(Animation2 animation){
        
        }
        @Override
        public void onAnimationRepeat(Animation2 animation){
        
        }
        @Override
        public void onAnimationEnd(Animation2 animation){
            onTabsSwipeEnd(post);
        }
        @Override
        public void onAnimationCancel(Animation2 animation){
            onTabsSwipeEnd(post);
        }
     }
     
     /**
      * Picks a menu from the web view's hit-test type: the four anchor types get the link menu,
      * IMAGE_TYPE gets the image menu and EMAIL_TYPE gets the email menu. Any other type, or a
      * null hit result mapped to -1, shows nothing. Nothing happens when MainActivity.instance is
      * null.
      */
     private class ContextMenuListener implements OnCreateContextMenuListener{
         @Override
         public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
             if(MainActivity.instance!=null){
                 MainActivity activity = MainActivity.instance;
                 WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
                 int type;
                 if (hitTestResult == null) {
                     type = -1;
                 } else {
                     type = hitTestResult.getType();
                 }
                 if (type != WebView.HitTestResult.ANCHOR_TYPE && type != WebView.HitTestResult.SRC_ANCHOR_TYPE
                         && type != WebView.HitTestResult.IMAGE_ANCHOR_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                     if (type == WebView.HitTestResult.IMAGE_TYPE) {
                         String extra = hitTestResult.getExtra();
                         new ChoiceListDialog(activity,
                                 new int[]{R.string.Main_MenuViewImage, R.string.Main_MenuOpenTabBackgroud,
                                 R.string.Main_MenuCopyImageUrl, R.string.Main_MenuDownloadImage,
                                 R.string.Main_MenuImageSaveAs, R.string.Main_MenuShareImageUrl, R.string.Main_MenuToQRCode,
                                 R.string.Main_MenuWallPaper}, hitTestResult.getExtra(), new MainActivity$22(activity, extra))
                                 .show();
                     } else if (type == WebView.HitTestResult.EMAIL_TYPE) {
                         String extra = hitTestResult.getExtra();
                         new ChoiceListDialog(activity,
                                 new String[]{activity.getString(R.string.Main_MenuSendEmail),
                                 activity.getString(R.string.Main_MenuCopyEmailUrl),
                                 activity.getString(R.string.Main_MenuShareEmailUrl)}, hitTestResult.getExtra(), -1, 1,
                                 new MainActivity$23(activity, extra)).show();
                     }
                 } else {
                     String extra = hitTestResult.getExtra();
                     new ChoiceListDialog(activity,
                             new int[]{R.string.Main_MenuOpen, R.string.Main_MenuOpenNewTab,
                             R.string.Main_MenuOpenTabBackgroud, R.string.Main_MenuCopyLinkUrl, R.string.Main_MenuDownload,
                             R.string.Main_MenuShareLinkUrl}, hitTestResult.getExtra(), new MainActivity$20(activity, extra))
                             .show();
                 }
             }
         }
     }
     
     /**
      * Passes only the URL, content disposition and MIME type to MainActivity, and drops the
      * download when no activity instance exists.
      */
     private class DownloadListener implements android.webkit.DownloadListener{
         @Override
         public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
             if(MainActivity.instance!=null){
                 MainActivity.instance.handleDownload(url,contentDisposition, mimetype);
             }
         }
     }
     
     
     /**
      * Returns 0 when no web view is hosted, which the touch checks treat as being at the top.
      */
     public int getWebScrollOffset(){
         return (webView==null)?0:(webView.getVerticalScrollOffset());
     }
     
     /**
      * Reports the hosted view's incognito flag, and false when no view is hosted.
      */
     public final boolean isWebViewActive(){
         return webView!=null?webView.isIncognitoFlag:false;
     }

}
