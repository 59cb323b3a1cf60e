/*
 * Builds the grid's item list on a worker thread. It reads the stored wallpapers from the database
 * and adds a built-in default entry at the front and an add tile at the end. It also works out the
 * cell size, then asks the handler to attach the new adapter. The loading indicators are toggled
 * through messages because this thread may not touch views.
 */
package com.melrilor.ui.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.smbrowser52.R;
import com.melrilor.model.DbAdapter;
import com.melrilor.model.items.WallPaperItem;
import com.melrilor.util.AppUtils;
import com.melrilor.util.ConvertUtils;
import com.melrilor.util.Logger;

import java.util.List;

 final class WallManagerActivity$5 implements Runnable {
   WallManagerActivity$5(WallManagerActivity activity)
   {
   	this.activity     = activity;
   }
   private final WallManagerActivity activity;
 @Override
 public void run() {
     activity.handler.sendEmptyMessage(WallManagerActivity.WHAT_SHOW_PROC);
     activity.handler.sendEmptyMessage(WallManagerActivity.WHAT_SHOW_LOADING);
     // The database adapter is created on first use and kept on the activity for later tasks.
     if ( activity.database == null ) activity.database = new DbAdapter(activity);
     if ( activity.database != null ) {
         try {
             activity.database.open();
             List<WallPaperItem> items = activity.database.getWallpapers();


             // Each cell takes a third of the screen width. For example, 1080 px wide gives 360
             // px.
             activity.itemWidth = activity.getResources().getDisplayMetrics().widthPixels/3;
             // The 80 dp margin is subtracted before splitting the height in three. If the margin
             // came to 240 px, a 1920 px height gives (1920-240)/3 = 560 px.
             activity.itemHeight = ( activity.getResources().getDisplayMetrics().heightPixels - AppUtils.dpToPx(80.0F)) /3;
             Drawable drawable = new BitmapDrawable(activity.getResources(), ConvertUtils.loadWallBitmap(activity.getResources()));
             // The default entry uses id -2 and type 0 and has no path. Its negative id keeps the
             // delete button hidden.
             WallPaperItem item = new WallPaperItem(-2, 0, "默认壁纸",
                     drawable, null, null, false, 0);
             items.add(0, item);
             // The add tile always goes last with id -1. setWallPaper treats -1 as opening the
             // wallpaper centre.
             items.add( new WallPaperItem(-1,0,"", activity.getResources().getDrawable(R.drawable.big_add_2), null, null, false, 0));
             activity.adapter = activity.new WallAdapter(activity, items);
         } catch (Exception e) { Logger.logThrowableWithTag(WallManagerActivity.TAG, e);
         } finally { try { activity.database.helper.close(); } catch (Exception e2) { Logger.logThrowableWithTag(WallManagerActivity.TAG, e2); } }
     }
     // This message is sent even if loading failed. The handler skips setAdapter while the adapter
     // is null.
     activity.handler.sendEmptyMessageDelayed(WallManagerActivity.WHAT_SET_ADAPTER, 30);
     activity.handler.sendEmptyMessage(WallManagerActivity.WHAT_HIDE_LOADING);
 }}
