/*
 * Runs the wallpaper manager screen: a grid of stored wallpapers plus a built-in default entry and
 * a trailing add tile, over a backdrop showing the current wallpaper. Database and bitmap work
 * runs on worker threads (the numbered classes and setWallPaper). These threads report back only
 * by posting to handler, so every view change happens on the main thread. isImporting, isDeleting
 * and mIsProcItemRun keep each operation from starting twice. A message whose arg2 holds a lock
 * code clears the matching flag after it is handled. wallId and wallType name the wallpaper
 * currently in effect.
 */
package com.melrilor.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.huohou.media.SystemUiHelper;
import com.melrilor.model.DbAdapter;
import com.melrilor.model.items.WallPaperItem;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;

import java.util.List;

public class WallManagerActivity extends BaseActivity {

    /**
     * Matches the image picker request started by the add button with its result in
     * onActivityResult.
     */
    static final int REQUEST_CODE_IMPORTING = 1;

    // Handler message codes
    static final int WHAT_SHOW_PROC         = 0;
    static final int WHAT_SET_WALL          = 1;
    static final int WHAT_REMOVE_LISTITEM   = 2;
    static final int WHAT_ADD_LISTITEM      = 3;
    static final int WHAT_OPEN_WALL_CENTER  = 4;
    static final int WHAT_SET_WALL_NEW_INST = 5;
    static final int WHAT_SHOW_LOADING      = 6;
    static final int WHAT_HIDE_LOADING      = 7;
    static final int WHAT_SET_ADAPTER       = 8;
    static final int WHAT_FINISH            = 9;
    static final int WHAT_HIDE_PROC         = 10;
    static final int WHAT_LOAD_WALLBACK     = 11;
    static final int WHAT_RESET_WALLBACK    = 12;

    // Lock codes carried in Message.arg2, released once the message has been handled
    static final int LOCK_IMPORT    = 0;
    static final int LOCK_DELETE    = 1;
    static final int LOCK_PROC_ITEM = 2;

    /**
     * Used both as the page name and as the log tag.
     */
    final static String TAG = WallManagerActivity.class.getSimpleName();

    @Override
    protected final String getPageName() { return TAG; }

    /**
     * Static, so these flags outlive a single instance. onCreate resets them.
     */
    static boolean isImporting = false;
    static boolean isDeleting  = false;

    private GridView gridView    = null;
    private View loadingView     = null;
    private View runningView     = null;
    private View mainLayout      = null;
    /**
     * Stays null until the grid loader finishes, so every user of it checks for null.
     */
    WallAdapter adapter          = null;
    private Animation loadingAnimation = null;
    /**
     * These stay -1 until the grid loader computes them from the screen size.
     */
    int itemWidth   = -1;
    int itemHeight  = -1;
    DbAdapter database = null;
    /**
     * -3 means none is set, -2 is the default wallpaper, and -1 is the add tile. Values of 0 and
     * up are stored rows.
     */
    long wallId     = -3;
    int wallType =0;
    /**
     * Set by the grid touch listener when a press only ended edit mode.
     */
    boolean isTouching;
    private boolean mIsProcItemRun = false;

    /**
     * Created on the main thread by the field initialiser, so it handles messages there. Worker
     * threads route every view change through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SHOW_PROC:
                    showProc();
                    break;
                case WHAT_SET_WALL:
                    // Applies the wallpaper through the static MainActivity instance, which must
                    // exist.
                    MainActivity.sInstance.changeWallPaper((WallPaperItem) msg.obj);
                    break;
                case WHAT_REMOVE_LISTITEM:
                    try {
                        // arg1 is the list position taken from the delete button's tag.
                        adapter.items.remove(msg.arg1);
                        // leave edit mode once only the default and the "add" items remain
                        if (adapter.isEditMode && adapter.items.size() == 2) {
                            adapter.isEditMode = false;
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) { Logger.logThrowableWithTag(TAG, e); }
                    hideProc();
                    break;
                case WHAT_ADD_LISTITEM: {
                    WallPaperItem item = (WallPaperItem) msg.obj;
                    // The added item becomes the current wallpaper, so getView draws its select
                    // mark.
                    wallId = item.id;
                    wallType = item.type;
                    // insert before the trailing "add" item
                    adapter.items.add(adapter.items.size() - 1, item);
                    adapter.notifyDataSetChanged();
                    hideProc();
                    break;
                }
                case WHAT_OPEN_WALL_CENTER:
                    hideProc();
                    openWallCenter();
                    break;
                case WHAT_SET_WALL_NEW_INST:
                    MainActivity.sInstance.changeWallPaper(new WallPaperItem());
                    break;
                case WHAT_SHOW_LOADING:
                    if ( loadingView != null )
                        loadingView.setVisibility(View.VISIBLE);
                    break;
                case WHAT_HIDE_LOADING:
                    if ( loadingView != null )
                        loadingView.setVisibility(View.GONE);
                    break;
                case WHAT_SET_ADAPTER:
                    if ( gridView != null && adapter != null )
                        gridView.setAdapter(adapter);
                    hideProc();
                    break;
                case WHAT_FINISH:
                    finish();
                    break;
                case WHAT_HIDE_PROC:
                    hideProc();
                    break;
                case WHAT_LOAD_WALLBACK:
                    if ( mainLayout != null ) {
                        Drawable wallpaper = (Drawable) msg.obj;
                        if ( wallpaper != null ) {
                            AppUtils.setViewBackground(mainLayout, wallpaper);
                            // A 0x70 alpha lets the wallpaper show through the grid. A null
                            // drawable instead falls through to the opaque white look.
                            gridView.setBackgroundColor(0x70F2F2F2);
                            setTextColors(Color.WHITE);
                            break;
                        }
                        mainLayout.setBackgroundColor(Color.WHITE);
                        gridView.setBackgroundColor(0xFFF2F2F2);
                    }
                    break;
                case WHAT_RESET_WALLBACK:
                    // This is the opaque look used for a missing backdrop, plus grey text because
                    // no wallpaper is behind it.
                    mainLayout.setBackgroundColor(Color.WHITE);
                    gridView.setBackgroundColor(0xFFF2F2F2);
                    setTextColors(0xFF727272);
                    break;
                default:
                    break;
            }
            // Any non-negative arg2 is treated as a lock code. Messages sent empty, or without
            // setting arg2, carry 0, which is LOCK_IMPORT, so they also clear isImporting. Senders
            // pass -1 to release nothing.
            if ( msg.arg2 >= 0 ) {
                unlock(msg.arg2);
            }
        }
    };

    /**
     * runningView and loadingAnimation are set in onCreate, so this must not run before then.
     */
    private void showProc() {
        runningView.setVisibility(View.VISIBLE);
        runningView.clearAnimation();
        runningView.startAnimation(loadingAnimation);
    }

    private void hideProc() {
        runningView.clearAnimation();
        runningView.setVisibility(View.GONE);
    }

    /**
     * Maps a lock code to the flag it releases. Unknown codes do nothing.
     */
    private void unlock(int lock) {
        switch (lock) {
            case LOCK_IMPORT:
                isImporting = false;
                break;
            case LOCK_DELETE:
                isDeleting = false;
                break;
            case LOCK_PROC_ITEM:
                mIsProcItemRun = false;
                break;
            default:
                break;
        }
    }

    /**
     * Reads the current wallpaper from the intent extras and starts the backdrop loader. It then
     * binds the views and listeners and starts the grid loader. An exception is logged and leaves
     * the screen partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            if (SystemUiHelper.hasSmartBar()) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                SystemUiHelper.hideNavigationBar(this.getWindow().getDecorView());
            }
            AppUtils.setTranslucentStatusBar(getWindow());
            setContentView(R.layout.wallmanager_activity);
            mIsProcItemRun     = false;

            Intent intent = this.getIntent();
            if ( intent != null ) {
                // -3 is the fallback when no id is passed, the same value that means no wallpaper.
                wallId = intent.getLongExtra("EXTRA_ID_WALL_ID", -3L);
                wallType = intent.getIntExtra("EXTRA_ID_WALL_TYPE", 0);
                final String wallPath = intent.getStringExtra("EXTRA_ID_WALL_PATH");
                // Its message is handled on the main thread only after onCreate returns, by which
                // time mainLayout and gridView are set.
                new Thread(new WallManagerActivity$13(this, wallPath)).start();
            }

            isDeleting    = false;
            isImporting   = false;
            mIsProcItemRun      = false;

            View addButton = findViewById(R.id.add_button);
            View backButton = findViewById(R.id.wall_back);
            View downMoreButton = findViewById(R.id.wall_downmore);
            View noWallView = findViewById(R.id.wall_nowall);

            // A real or default wallpaper (id above -3) will be drawn behind the text, so the text
            // starts white.
            if ( wallId > -3L )
                setTextColors(Color.WHITE);

            if ( mainLayout == null )
                mainLayout = findViewById(R.id.main_layout);

            if ( loadingView == null )
                loadingView = findViewById(R.id.wall_loading);

            if ( runningView == null )
                runningView = findViewById(R.id.wall_running);

            if ( gridView == null )
                gridView = (GridView)findViewById(R.id.wall_gridview);

            if ( loadingAnimation == null )
                loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);

            // The touch listener sees each press before the item click and sets isTouching, which
            // the click handler checks.
            gridView.setOnItemClickListener(new WallManagerActivity$6(this));
            gridView.setOnTouchListener(new WallManagerActivity$7(this));

            //长按列表项删除事件
            gridView.setOnItemLongClickListener(new WallManagerActivity$8(this));

            backButton.setOnClickListener(new WallManagerActivity$9(this));

            noWallView.setOnClickListener(new WallManagerActivity$10(this));

            addButton.setOnClickListener(new WallManagerActivity$11(this));

            downMoreButton.setOnClickListener(new WallManagerActivity$12(this));

            // Started after the listeners are bound. The adapter is attached later through
            // WHAT_SET_ADAPTER.
            new Thread(new WallManagerActivity$5(this)).start();

            AppUtils.updateExp(this, handler, 10, -1);
        } catch (Exception e) { Logger.logThrowableWithTag(TAG, e); }
    }

    public  void openWallCenter() {
        Logger.logWithTag(TAG, "openWallCenterActivity");
        Intent intent = new Intent(WallManagerActivity.this, WallCenterActivity.class);
        // Passes the current wallId and wallType so the other screen receives the wallpaper in
        // effect.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_ID_WALL_ID",wallId);
        intent.putExtra("EXTRA_ID_WALL_TYPE",wallType);
        startActivity(intent);
    }

    /**
     * Recolours the title, the button labels and the loading text so they stay readable on the
     * current backdrop.
     */
    private void setTextColors(int textColor) {
        setTextColorById(R.id.wall_Title, textColor);
        setTextColorById(R.id.wall_downmore_text, textColor);
        setTextColorById(R.id.wall_nowall_text, textColor);
        setTextColorById(R.id.wall_back_text, textColor);
        setTextColorById(R.id.wall_loading, textColor);
    }

    /**
     * Each id must refer to a TextView, or the cast fails.
     */
    private void setTextColorById(int txtId, int textColor) {
        ((TextView)this.findViewById(txtId)).setTextColor(textColor);
    }

    /**
     * Grid adapter over the shared items list. Positions index that list directly, so its order
     * (default first, add tile last) is what the grid shows. isEditMode switches the delete
     * buttons on and off.
     */
    final class WallAdapter extends BaseAdapter {
        List<WallPaperItem> items;
        private DeleteClickListener deleteListener;
        boolean isEditMode = false;
        private LayoutInflater inflater;
        public WallAdapter(Context context ,List<WallPaperItem> items) {
            deleteListener = new DeleteClickListener();
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Changes only the in-memory flags. The database selection is updated separately.
         */
        public void clearSelection() {
            for (WallPaperItem item : items) {
                if (item.isselected) {
                    item.isselected = false;
                }
            }
        }

        /**
         * Null observers are ignored instead of being passed to BaseAdapter.
         */
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null)
                super.unregisterDataSetObserver(observer);
        }

        /**
         * Redraws the grid so the delete buttons appear or vanish.
         */
        public void setEditMode(boolean flag){
            isEditMode = flag;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null:items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift when an item is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A fresh view is inflated and its children are looked up once. Recycled views reuse
            // the holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.wallmanager_item, null);
                holder.thumbnail = (ImageView)convertView.findViewById(R.id.wall_item_img);
                holder.titleText = (TextView)convertView.findViewById(R.id.wall_item_title);
                holder.deleteButton = convertView.findViewById(R.id.wall_item_del);
                holder.selectMark = convertView.findViewById(R.id.wall_item_sel);
                // Not clickable, so taps on the mark reach the grid item.
                holder.selectMark.setClickable(false);
                holder.imageLayout = (RelativeLayout)convertView.findViewById(R.id.wall_img_layout);
                convertView.setTag(holder);
            }else{holder = (ViewHolder)convertView.getTag();}

            WallPaperItem data = items.get(position);
            holder.wallId = data.id;
            holder.thumbnail.setImageDrawable(data.thumb);
            holder.titleText.setText(data.title);
            // The title is hidden when empty, as it is for the add tile.
            holder.titleText.setVisibility(TextUtils.isEmpty(data.title) ? View.GONE : View.VISIBLE);
            // Only stored wallpapers show the delete button. The default entry (-2) and the add
            // tile (-1) never do.
            holder.deleteButton.setVisibility(isEditMode && data.id >= 0 ? View.VISIBLE : View.GONE);
            // Re-set on each bind, so a recycled view's button always carries its current
            // position.
            holder.deleteButton.setTag(position);
            holder.deleteButton.setOnClickListener(deleteListener );
            // Marked when the item is flagged selected or matches both wallId and wallType.
            holder.selectMark.setVisibility(data.isselected || ( data.id == wallId && data.type == wallType ) ? View.VISIBLE : View.GONE);
            // Each cell gets the size computed by the grid loader, for example 360 x 560 px.
            holder.selectMark.setLayoutParams( new RelativeLayout.LayoutParams(itemWidth,itemHeight));
            holder.imageLayout.setLayoutParams( new RelativeLayout.LayoutParams(itemWidth,itemHeight));
            return convertView;
        }

        private final class DeleteClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Reads the position back from the tag and deletes on a worker thread.
                int position = Integer.parseInt(v.getTag().toString());
                new Thread(new WallManagerActivity$4(WallManagerActivity.this, position)).start();
            }
        }

        private final class ViewHolder {
            ImageView thumbnail;
            TextView titleText;
            View selectMark;
            RelativeLayout imageLayout;
            View deleteButton;
            long wallId;
        }

    }

    /**
     * Receives the image chosen in the picker opened by the add button. The import runs on a
     * worker thread.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode,final Intent data) {
        Logger.logWithTag(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data );
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_IMPORTING:
                    if (data != null) {
                        final Uri uri = data.getData();
                        // While an import is running, a new pick is dropped.
                        if ( !isImporting && uri != null ) {
                            new Thread(new WallManagerActivity$2(this, uri)).start();
                        }
                    }
                break;
            }
        }
    }

    /**
     * The default wallpaper (-2) uses the bundled drawable whatever the path. Otherwise the file
     * is decoded. Either way the image is layered under a translucent white shape. Returns null
     * when the file is missing or memory runs out, which the handler shows as a plain white
     * backdrop. It is called from worker threads.
     */
    Drawable loadWallDrawable(String file) {

        LayerDrawable wallpaper =null;
        try {
            if (wallId == -2) {
                wallpaper = AppUtils.createInsetLayer(getResources().getDrawable(R.drawable.wall),
                        WallManagerActivity.this.getResources().getDrawable(R.drawable.shape_transparent_white_bg), 0);
            } else if (FileUtils.isFileExists(file)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                // RGB_565 with dithering off keeps a full-screen bitmap at 2 bytes per pixel.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap b = BitmapFactory.decodeFile(file, options);
                wallpaper =  AppUtils.createInsetLayer(new BitmapDrawable(getResources(),b),
                        WallManagerActivity.this.getResources().getDrawable(R.drawable.shape_transparent_white_bg) ,0);
            }
        } catch (OutOfMemoryError e) {
            Logger.logThrowableWithTag(TAG,e);
            System.gc();
        }
        return wallpaper;
    }

    /**
     * Applies a grid item on a worker thread. A call made while another one runs is logged and
     * dropped.
     */
    public  void setWallPaper(final WallPaperItem item,final boolean saveToDb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if ( mIsProcItemRun ) {
                    Logger.logWithTag(TAG,"mIsProcItemRun=true");
                } else {
                    mIsProcItemRun = true;
                    handler.sendEmptyMessage(WHAT_SHOW_PROC);
                    try {
                        // The add tile opens the wallpaper centre instead of applying anything.
                        if ( item.id == -1 ) {
                            handler.sendEmptyMessage(WHAT_OPEN_WALL_CENTER);
                            return;
                        }
                        // If the item is already current, only the progress overlay is hidden, and
                        // the screen stays open.
                        if ( item.isselected || ( item.id == wallId && item.type == wallType) ) {
                            handler.sendEmptyMessage(WHAT_HIDE_PROC);
                            return;
                        }
                        // Moves the database selection to this item before applying it.
                        if ( saveToDb ) {
                            if ( database == null )  database = new DbAdapter(WallManagerActivity.this);
                            try {
                                database.open();
                                database.clearSelection();
                                database.selectWallpaper(item.id, item.type);
                                database.helper.close();
                            } catch (Exception e) { Logger.logThrowableWithTag(TAG, e); } }
                        Message msg = Message.obtain();
                        msg.what = WHAT_SET_WALL;
                        msg.obj = item;
                        // The handler clears mIsProcItemRun after this message, and the finally
                        // below also clears it when run() returns.
                        msg.arg2 = LOCK_PROC_ITEM;
                        handler.sendMessageDelayed(msg, 10);
                        // The screen closes 100 ms later, after the 10 ms apply message has been
                        // handled.
                        handler.sendEmptyMessageDelayed(WHAT_FINISH, 100);
                    } catch (Exception e) { Logger.logThrowableWithTag(TAG, e);
                    } finally { mIsProcItemRun = false; }
                }
            }
        }).start();
    }

    /**
     * Back in edit mode only leaves edit mode and is consumed. Otherwise it falls through to
     * default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean consumed = true;
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if( adapter != null && adapter.isEditMode ) {
                    adapter.setEditMode(false);
                    consumed = true;
                    break;
                }
            // Reached for every key other than back, and for back when edit mode is off.
            default:
                consumed = super.onKeyUp(keyCode,event);
                break;
        }
        return consumed;
    }
}
