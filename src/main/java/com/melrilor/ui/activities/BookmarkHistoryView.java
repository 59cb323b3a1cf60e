/*
 * Shows bookmarks and history as two swipeable pages, with two tab labels and a sliding indicator
 * image under them. The constructors inflate the layout, wire tab touches and page-change events,
 * and hand two pre-inflated page layouts to the inner pager adapter, which calls setupPage
 * whenever the pager instantiates a page. setupPage attaches click and context-menu listeners and
 * calls loadData, which queries the provider on a worker thread and posts the cursor back to a
 * main-looper handler that builds the list adapters. A successful bookmark toggle on the history
 * page sets needsReload, so the next page selection rebuilds that page. The indicator slides from
 * currentPage to the new page, so currentPage is updated only after setCursorImg runs.
 */
package com.melrilor.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.adapter.BookmarkAdapter;
import com.melrilor.model.adapter.HistoryExpandableAdapter;
import com.melrilor.model.items.HistoryItem;
import com.melrilor.providers.BrowserProvider;
import com.melrilor.ui.components.CustomViewPager;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

import java.util.ArrayList;

public class BookmarkHistoryView extends RelativeLayout {
    
    /**
     * Message codes between the loading thread and its handler in loadData: the populate codes
     * mark the start of a load and the finish codes carry the resulting cursor in msg.obj.
     */
    private final int HANDLER_BOOKMARK_POPULATE = 0;
    private final int HANDLER_BOOKMARK_FINISH = 1;
    private final int HANDLER_HISTORY_POPULATE = 2;
    private final int HANDLER_HISTORY_FINISH = 3; 
    private final int cursorOffset = AppUtils.dpToPx(3.0F);
    
    /**
     * Total horizontal gap around the indicator. Half of it goes on each side, so the indicator is
     * half the screen minus this value wide and sits cursorMargin/2 in from its half.
     */
    final int cursorMargin = AppUtils.dpToPx(10.0F);
    
    private View.OnCreateContextMenuListener contextMenuListener;
    
    private LinearLayout bookmarksPage = null;
    private LinearLayout historyPage = null;
    CustomViewPager viewPager = null;
    private ArrayList<View> pageViews = null; 
    
    private TextView bookmarkTab;
    private TextView historyTab;
    
    ImageView cursorImage;
    /**
     * Read once at construction, then used both to size the indicator and to step it half a screen
     * per page.
     */
    int displayWidth = AppUtils.getScreenWidth();
    /**
     * Page the indicator is currently drawn at. setCursorImg animates from this value, so it must
     * still hold the old page when the animation starts.
     */
    private int currentPage = 0;
    Context context;
    
    private ViewPagerAdapter pagerAdapter = null;
    
    /**
     * Set by the history bookmark-toggle callback after a successful update, and consumed once in
     * onPageSelected to rebuild the page being selected.
     */
    boolean needsReload = false;
    /**
     * Created lazily during the first history load, then reused by later loads and passed to each
     * new history adapter.
     */
    private CompoundButton.OnCheckedChangeListener bookmarkCheckListener = null;
    
    /**
     * Each constructor delegates to initViews, so the view is fully built whether it is created in
     * code or inflated from XML.
     */
    public BookmarkHistoryView(Context context) {
        super(context);
        initViews(context);
    }
    
    public BookmarkHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
    public BookmarkHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }    


    /**
     * The pager fires onPageSelected for a new index, which moves the indicator. The call is
     * ignored while the pager is still null.
     */
    public void setViewPagerIndex(int index) {
    	if (viewPager != null) {
    		viewPager.setCurrentItem(index);
    	}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// The same event goes to both tabs and the pager before the default handling. If any of
    	// them throws IllegalArgumentException, it is logged and the event is reported as not
    	// consumed.
    	boolean result = false;
    	try {
    		bookmarkTab.onTouchEvent(event);
    		historyTab.onTouchEvent(event);
        	viewPager.onTouchEvent(event);	
        	result = super.onTouchEvent(event);
    	} catch (IllegalArgumentException e) {
    		Logger.logThrowable(e);
    	}
    	return result;
    }
    
    /**
     * Inflates the views in the layout.
     * 
     * @param context the current context for the view.
     */
    private void initViews(Context context) {
        this.context = context;
        // layout inflater
        LayoutInflater inflater = LayoutInflater.from(context);
        
        // attachToRoot is true, so the layout's children become children of this RelativeLayout,
        // and that is why the findViewById calls below find them.
        inflater.inflate(R.layout.bookmarks_history_view, this, true);
        
        bookmarkTab = (TextView)findViewById(R.id.bh_bookmark);
        historyTab = (TextView)findViewById(R.id.bh_history);
        cursorImage = (ImageView)findViewById(R.id.bh_currimg);
        
        // Reacts on ACTION_DOWN rather than on a click. It returns true there so the tab keeps the
        // rest of the gesture, and returns false for every other action.
        bookmarkTab.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				 boolean result = false;
				 if (event.getAction() == MotionEvent.ACTION_DOWN) {
					 setCursorImg(0);
					 // If the page actually changes, onPageSelected restarts the same slide from
					 // the old page and then records the new page in currentPage.
					 viewPager.setCurrentItem(0);
					 result = true;
				 }
				 return result;
			}
		});
        
        // Mirror of the bookmark tab handler for page 1.
        historyTab.setOnTouchListener(new View.OnTouchListener() {			
        	@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				boolean result = false;
				 if (event.getAction() == MotionEvent.ACTION_DOWN) {
					 setCursorImg(1);
					 viewPager.setCurrentItem(1);
					 result = true;
				 }
				 return result;
			}
		});        
     
        
        if (pageViews == null) {
        	pageViews = new ArrayList<View>();
        }
        
        if (viewPager == null) {
        	viewPager = (CustomViewPager)findViewById(R.id.bh_viewpager);
        }
        
        // Page layouts are inflated without a parent. The pager adapter attaches them to the pager
        // container only when it instantiates each page.
        if (bookmarksPage == null) {
        	bookmarksPage = (LinearLayout)inflater.inflate(R.layout.bookmarks_list_activity, null);
        }
        
        if (historyPage == null) {
        	historyPage = (LinearLayout)inflater.inflate(R.layout.history_list_activity, null);
        }
        
        
        // Indicator width is half the screen less the margin. For example, a 1080 px screen with a
        // 30 px margin gives 510 px, leaving 15 px on each side within its half.
        android.widget.RelativeLayout.LayoutParams params = 
        		(LayoutParams) cursorImage.getLayoutParams();
        
        if (params != null) {
        	params.width = displayWidth/2 - cursorMargin;
        	cursorImage.setLayoutParams(params);
        }          
        Matrix matrix = new Matrix();

        // Shifts the drawn image by half the margin inside the indicator view. The animation in
        // setCursorImg adds the per-page offset on top of this.
        matrix.postTranslate(cursorMargin/2, 0);
        cursorImage.setImageMatrix(matrix);
        // currentPage is still 0 here, so this "animation" starts and ends at page 0. With
        // fill-after, it pins the indicator at the bookmarks position.
        setCursorImg(0);
        
        // Order matters: list index 0 must be bookmarks and 1 must be history, because setupPage
        // and both tab handlers switch on those numbers.
        pageViews.add(bookmarksPage);
        pageViews.add(historyPage);
        
        pagerAdapter = new ViewPagerAdapter(pageViews);
        
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
							
			}
			
			@Override
			public void onPageSelected(int arg0) {
				// The slide must run before currentPage is overwritten, since setCursorImg uses
				// currentPage as the start position.
				setCursorImg(arg0);
				currentPage = arg0;
				
				// Only the page being selected is rebuilt, and the flag is cleared at once. The
				// other page keeps its old data until a later toggle sets the flag again.
				if (needsReload) {
					setupPage(viewPager, arg0);
					needsReload = false;
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        
        // The listener is registered first. When the pager lays out and asks the adapter for
        // pages, instantiateItem runs setupPage and starts the first data loads.
        viewPager.setAdapter(pagerAdapter);        
        
    }
    
    @Override
    public void setOnCreateContextMenuListener(
    		android.view.View.OnCreateContextMenuListener l) {
    	// The listener is kept in a field as well as registered on this view.
    	super.setOnCreateContextMenuListener(l);
    	this.contextMenuListener = l;
    }
    
    /**
     * The animation x runs from cursorMargin/2 + displayWidth/2 * currentPage to cursorMargin/2 +
     * displayWidth/2 * page. With a 1080 px width and a 30 px margin, moving from page 0 to 1
     * slides from 15 to 555 over 300 ms. clearAnimation lets a fresh tap interrupt a slide that is
     * still running.
     */
    void setCursorImg(int page) {
    	Animation animation = new TranslateAnimation(	
    			cursorMargin/2 + displayWidth/2 * (currentPage), 
    			cursorMargin/2 + displayWidth/2 * (page), 
    			0, 0);
    	animation.setFillAfter(true);
		animation.setDuration(300);
		cursorImage.clearAnimation();
		cursorImage.startAnimation(animation);        	    	
    }
    
    /**
     * Sets up the bookmarks/history page
     * 
     * @param view the page view
     * @param page 0 for bookmarks, 1 for history
     */
    final void setupPage(View view, int page) {
        // Looks up ids that exist only in the matching page layout. If the list view is not found,
        // nothing is wired and no data is loaded for that page.
        switch (page) {
	        case 0:{ // bookmarks page
	        	final TextView emptyTextView = (TextView) 
	                    view.findViewById(R.id.BookmarksListActivity_EmptyTextView);
	                
	                final ListView listView = (ListView) view.findViewById(R.id.BookmarksListActivity_List);
	                if (listView != null) {
	                    listView.setEmptyView(emptyTextView);
	                    
	                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	                        @Override
	                        public void onItemClick(AdapterView<?> parent, View view,
	                                int position, long id) {
	                        	
	                            // The adapter returns its cursor moved to the clicked row, so the
	                            // url column is read from that row. Both branches send command 2
	                            // with a new-tab flag and differ only in the URL.
	                            BookmarkAdapter adapter = (BookmarkAdapter) listView.getAdapter();
	                            Cursor cursor = null;
	                            if (adapter != null) {
	                                cursor = (Cursor) adapter.getItem(position);    
	                            }
	                            MainActivity.updateToolbarTag();
	                            if (cursor != null) {
	                                Intent intent = new Intent(context, MainActivity.class);
	                                intent.putExtra("EXTRA_ID_COMMAND", 2);
	                                intent.putExtra("EXTRA_ID_NEW_TAB", true);
	                                intent.putExtra("EXTRA_ID_URL", 
	                                        cursor.getString(cursor.getColumnIndex("url")));
	                                context.startActivity(intent);
	                                
	                            } else {
	                                Intent intent = new Intent(context, MainActivity.class);
	                                intent.putExtra("EXTRA_ID_COMMAND", 2);
	                                intent.putExtra("EXTRA_ID_NEW_TAB", true);
	                                // With no adapter or cursor, the new tab opens the
	                                // GeneralHomePage preference, falling back to "about:start".
	                                intent.putExtra("EXTRA_ID_URL", BrowserSession.getInstance().prefs.getString("GeneralHomePage", "about:start"));
	                                context.startActivity(intent);
	                            }
	                        }
	                        
	                    });
	                    
	                    listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

	                        @Override
	                        public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
	                            BookmarkAdapter adapter = (BookmarkAdapter) listView.getAdapter();
	                            Cursor cursor = null;
	                            if (adapter != null) {
	                                // For a plain ListView, menuInfo is an AdapterContextMenuInfo,
	                                // and its position selects the row the cursor is moved to.
	                                cursor = (Cursor) adapter.getItem(((AdapterView.AdapterContextMenuInfo)menuInfo).position);    
	                            }

	                            if (cursor != null) {
	                                String title = cursor.getString(cursor.getColumnIndex("title"));
	                                String url = cursor.getString(cursor.getColumnIndex("url"));
	                                long bookmarkId = cursor.getLong(cursor.getColumnIndex("_id"));

	                                menu.setHeaderTitle(title);
	                                Intent intent = new Intent();
	                                intent.putExtra("EXTRA_ID_URL", url);
	                                intent.putExtra("EXTRA_ID_TITLE", title);
	                                intent.putExtra("EXTRA_ID_BOOKMARK_ID", bookmarkId);

	                                // Every item carries the same intent holding url, title and
	                                // bookmark id, so whoever handles the selection can read the
	                                // row's data from the item. Ids 12, 14 and 16 are shared with
	                                // the history menu, while 20 and 21 belong to bookmarks only.
	                                menu.add(0, 12, 0, R.string.BookmarksListActivity_MenuOpenInTab).setIntent(intent);
	                                menu.add(0, 14, 0, R.string.BookmarksHistoryActivity_MenuCopyLinkUrl).setIntent(intent);
	                                menu.add(0, 16, 0, R.string.Main_MenuShareLinkUrl).setIntent(intent);
	                                menu.add(0, 20, 0, R.string.BookmarksListActivity_MenuEditBookmark).setIntent(intent);
	                                menu.add(0, 21, 0, R.string.BookmarksListActivity_MenuDeleteBookmark).setIntent(intent);
	                            }
	                        }
	                    });                    
	                    loadData(listView, emptyTextView, page);        
	                }
	        
	        
		        break;
	        }
	        case 1: { // history page
	        	final TextView emptyTextView = (TextView)view.findViewById(
                        R.id.HistoryListActivity_EmptyTextView);
                
	        	final ExpandableListView listView = (ExpandableListView)view.findViewById(
                        R.id.HistoryListActivity_List);
	                
                if (listView != null) {                    
                    listView.setEmptyView(emptyTextView);
                    
                    listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
                            
                            // Resolves the row's HistoryItem through the adapter. The method
                            // returns true even when no item is found, so the click always counts
                            // as handled.
                            HistoryItem historyItem = (HistoryItem) parent.getExpandableListAdapter()
                                    .getChild(groupPosition, childPosition);
                                        
                            if (historyItem != null) {
                            	MainActivity.updateToolbarTag();
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("EXTRA_ID_COMMAND", 2);
                                intent.putExtra("EXTRA_ID_NEW_TAB", true);
                                intent.putExtra("EXTRA_ID_URL", historyItem.getUrl());
                                context.startActivity(intent);
                            }
                            
                            return true;
                        }                                
                    });
                    
                    listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v,
                                ContextMenu.ContextMenuInfo menuInfo) {
                            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
                            // The packed position encodes both the row type and the indices. Only
                            // child rows (single entries) get a menu, and long-pressing a group
                            // header adds no items.
                            int type = ExpandableListView.getPackedPositionType(info.packedPosition);
                            int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                            int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
                            
                            if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                                HistoryItem item = (HistoryItem) listView.getExpandableListAdapter()
                                        .getChild(groupPos, childPos);
                                menu.setHeaderTitle(item.getTitle());
                                Intent intent = new Intent();
                                intent.putExtra("EXTRA_ID_URL", item.getUrl());
                                intent.putExtra("EXTRA_ID_TITLE", item.getTitle());
                                // The history id travels under its own extra key, distinct from
                                // the bookmark id key, together with the shared url and title
                                // keys.
                                intent.putExtra("EXTRA_ID_HISTORY_ID", item.getId());
                                
                                menu.add(0, 12, 0, R.string.HistoryListActivity_MenuOpenInTab).setIntent(intent);
                                menu.add(0, 14, 0, R.string.BookmarksHistoryActivity_MenuCopyLinkUrl).setIntent(intent);
                                menu.add(0, 16, 0, R.string.Main_MenuShareLinkUrl).setIntent(intent);
                                menu.add(0, 19, 0, R.string.HistoryListActivity_MenuDelete).setIntent(intent);
                            }
                            
                        }
                    });
                    
                    loadData(listView, emptyTextView, page);
             }
	        }
	     }
    }    
    
    
    /**
     * Loads the bookmarks or history data on a background thread and fills the list.
     *
     * @param id the list view to fill
     * @param emptyText the text view shown while loading or when empty
     * @param req 0 for bookmarks, 1 for history
     */
    private void loadData(final View id, final TextView emptyText, final int req) {        
        // A new thread runs for each call. The handler is built on the main looper when the
        // Runnable is constructed, so handleMessage touches views only on the UI thread. The
        // adapter fields belong to this Runnable, so every load builds fresh adapters.
        new Thread(new Runnable() {
            
            private BookmarkAdapter adapter = null;
            private HistoryExpandableAdapter expAdapter = null;
            
            private Handler mHandler = new Handler(context.getMainLooper()) {
                
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case HANDLER_BOOKMARK_POPULATE: {
                            
                            String from[] = new String[]{"title", "url" };
                            int to[] = new int[]{
                                    R.id.BookmarkRow_Title, R.id.BookmarkRow_Url
                            };
                            // The populate message is sent empty, so msg.obj is null here. The
                            // bookmark adapter is therefore created without a cursor, and the list
                            // shows the loading text until the finish message arrives.
                            if (adapter == null) {
                                adapter = new BookmarkAdapter(context, 
                                        R.layout.bookmark_row, (msg.obj == null) ? null : (Cursor)msg.obj, from, to,
                                        AppUtils.getDensityLevel(MainActivity.instance));   
                            }
                            
                            if (msg.obj != null && msg.obj instanceof Cursor) {                             
                                adapter.changeCursor((Cursor)msg.obj);
                            } 
                            
                            ((ListView)id).setAdapter(adapter);
                            emptyText.setText(R.string.Commons_Loading);                            
                            break;
                        }
                        case HANDLER_BOOKMARK_FINISH: {
                            // A null cursor (query failed) or a cursor with zero rows switches the
                            // empty text to the empty message. The adapter already exists here
                            // because populate was queued first on the same handler.
                            if (msg.obj == null || (msg.obj instanceof Cursor && 
                                    ((Cursor)msg.obj).getCount() <= 0)) {
                                emptyText.setText(R.string.BookmarksListActivity_Empty);
                            }     
                            if (msg.obj instanceof Cursor) {
                                adapter.changeCursor((Cursor)msg.obj);
                            }
                            break;
                        }
                        case HANDLER_HISTORY_POPULATE: {
                            emptyText.setText(R.string.Commons_Loading);
                            break;
                        }
                        case HANDLER_HISTORY_FINISH: {
                            // The history adapter is built only from a non-null cursor, together
                            // with that cursor's "date" column index. If the query failed,
                            // setAdapter receives null, and the empty message is shown below.
                            if (expAdapter == null && msg.obj != null && msg.obj instanceof Cursor) {                                
                                expAdapter = new HistoryExpandableAdapter(context, 
                                        bookmarkCheckListener,
                                        (Cursor)msg.obj, 
                                        ((Cursor)msg.obj).getColumnIndex("date"),
                                        AppUtils.getDensityLevel(MainActivity.instance));
                            }
                            
                            ExpandableListView expList = ((ExpandableListView)id);
                            // A zero cache color hint lets the list's own background show through
                            // while scrolling.
                            expList.setCacheColorHint(0);
                            expList.setAdapter(expAdapter);
                                                                                    
                            if (expAdapter == null || 
                                    expList.getExpandableListAdapter().getGroupCount() <= 0) {
                                emptyText.setText(R.string.HistoryListActivity_Empty);
                            } else {
                                // When there is data, the first group is opened so entries are
                                // visible without a tap.
                                expList.expandGroup(0);                               
                            }
                            break;
                        }
                    }
                }                                    
            };
            
            @Override
            public void run() {
                
                switch (req) {
                    case 0: {
	                    // Queued before the query so the loading text appears first. Messages from
	                    // one thread to one handler are delivered in send order.
	                    mHandler.sendEmptyMessage(HANDLER_BOOKMARK_POPULATE);
	                    
	                    Cursor cursor = null;
	                    try {        
	                        // Sort mode comes from preferences and defaults to 2. Any exception
	                        // leaves cursor null, which the finish handler treats as empty.
	                        cursor = BrowserProvider.getBookmarks(context.getContentResolver(),
	                                        BrowserSession.getInstance().prefs.getInt("BookmarksSortMode", 
	                                                2));
	                    } catch (Exception e) { }
	                    
	                    if (cursor != null) {
	                        // Hands the cursor's lifecycle to the main activity instead of closing
	                        // it here.
	                        MainActivity.instance.startManagingCursor(cursor);
	                    }
	        
	                    Message msg2 = Message.obtain();
	                    msg2.what = HANDLER_BOOKMARK_FINISH;
	                    msg2.obj = cursor;
	                    
	                    mHandler.sendMessage(msg2);
	                    break;
                    }
                    case 1: {
	                    mHandler.sendEmptyMessage(HANDLER_HISTORY_POPULATE);
	                    
	                    if (bookmarkCheckListener == null) {
	                        // Each toggle reads the bookmark id from the button's tag, which must
	                        // be a Long, and runs the provider update on its own thread.
	                        bookmarkCheckListener = new CompoundButton.OnCheckedChangeListener() {
	    
	                            @Override
	                            public void onCheckedChanged(CompoundButton buttonView,
	                                    final boolean isChecked) {
	                                final long id = (Long) buttonView.getTag();
	    
	                                (new Thread(new Runnable() {
	    
	                                    // The handler is built with no explicit looper while
	                                    // onCheckedChanged runs, so it binds to the thread
	                                    // delivering that callback, and the toasts show there.
	                                    private Handler messageHandler = new Handler() {
	                                        @Override
	                                        public void handleMessage(Message m) {
	                                            switch (m.what) {
	                                                case 0: {
	                                                    if (isChecked) {
	                                                        Toast.makeText(context, 
	                                                                R.string.HistoryListActivity_BookmarkAdded , Toast.LENGTH_SHORT).show();
	                                                    } else {
	                                                        Toast.makeText(context, 
	                                                                R.string.HistoryListActivity_BookmarkRemoved, Toast.LENGTH_SHORT).show();
	                                                    }       
	                                                    // Only a successful update marks the pages stale, so
	                                                    // the next page selection reloads them.
	                                                    needsReload = true;
	                                                    break;
	                                                }
	                                                case 1: {
	                                                    Toast.makeText(context, R.string.Commons_Fail, 
	                                                            Toast.LENGTH_SHORT).show();
	                                                    break;
	                                                }
	                                            }
	                                        }
	                                    };
	                                    
	                                    @Override
	                                    public void run() {
	                                        try {
	                                            // What 0 and 1 carry: 0 follows a successful update
	                                            // and 1 follows any exception.
	                                            BrowserProvider.updateBookmark(context.getContentResolver(), id, isChecked);
	                                            messageHandler.sendEmptyMessage(0);
	                                        } catch (Exception e) {
	                                            messageHandler.sendEmptyMessage(1);
	                                        }        
	                                    }
	                                })).start();
	                            }
	    
	                        };
	                    }           
	                    
	        
	                    Cursor cursor = null; 
	                    try {
	                        // Same failure handling as the bookmark query: an exception leaves
	                        // cursor null, and the finish handler then shows the empty message.
	                        cursor = BrowserProvider.getHistory(
	                                context.getContentResolver());
	                    } catch (Exception e) {}
	
	                    if (cursor != null) {
	                        MainActivity.instance.startManagingCursor(cursor);
	                    }
	                    Message msg3 = Message.obtain();
	                    msg3.what = HANDLER_HISTORY_FINISH;
	                    msg3.obj = cursor;
	                    mHandler.sendMessage(msg3);    
                    }
                }
                
            }
        }).start();            
    }    
    
    /**
     * Serves a fixed list of page views that persist after they leave the pager, so the same view
     * is added again when its page returns.
     */
    public final class ViewPagerAdapter extends PagerAdapter {
    	
    	private ArrayList<View> pages;
    	
    	public ViewPagerAdapter(ArrayList<View> pages) {
    		this.pages = pages;
    	}
    	
		@Override
		public int getCount() {
			// A null list yields zero pages rather than throwing.
			return ((pages == null) ? 0 : pages.size());
		}

		/**
		 * Determines whether a page View is associated with a specific key
		 * object as returned by instantiateItem(ViewGroup, int). This method
		 * is required for a PagerAdapter to function properly.
		 * 
		 * @param view - page View to check for association with object
		 * @param object - object to check for association with view
		 * 
		 * @return true if view is associated with key object object
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so plain identity is
			// enough.
			return view == object;
		}
		
		/** 
		 * Remove a page for the given position. The adapter is responsible
		 * for removing the view from its container, although it only must ensure
		 * this is done by the time it returns from finishUpdate(ViewGroup).
		 * 
		 * @param container - The containing View from which the page will be removed.
		 * @param position - The page position to be removed.
		 * @param object - The same object that was returned by  
		 * instantiateItem(View, int).
		 */
		@Override		
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is looked up by position and only detached from the container. It stays in
			// the list for the next instantiateItem.
			container.removeView(pages.get(position));				
		}
		
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = null;
			// A null list or an out-of-range position adds nothing and returns null.
			if (pages != null && position < pages.size()) {    			
				page = pages.get(position);
				// Each instantiation rewires the listeners and starts a new load, so a page that
				// scrolls out and back is refreshed.
				setupPage(page, position);
				container.addView(page);        			        		
			}
			return page;
		}
		
    }       
    
    
}
