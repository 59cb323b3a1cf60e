/*
 * Imports an image picked by the user as a new wallpaper, on a worker thread. It measures the
 * image and decodes it either whole or subsampled to fit the screen. It then saves the image as a
 * JPEG in the app's wallpaper folder and records it in the database as the selected wallpaper.
 * Finally it posts three staggered handler messages that apply it, add it to the grid and repaint
 * the backdrop.
 */
package com.melrilor.ui.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.provider.MediaStore;

import com.melrilor.HHApp;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.DbAdapter;
import com.melrilor.model.items.WallPaperItem;
import com.melrilor.util.AppUtils;
import com.melrilor.util.ConvertUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;
import com.melrilor.util.TimeUtils;

 final class WallManagerActivity$2 implements Runnable {
   WallManagerActivity$2(WallManagerActivity activity,android.net.Uri uri)
   {
   	this.activity     = activity;
   this.uri     = uri;
   }
   private final WallManagerActivity activity;
   private final android.net.Uri uri;
 @Override
 public void run() {
     activity.handler.sendEmptyMessage(WallManagerActivity.WHAT_SHOW_PROC);
     // The failure paths below clear this flag directly. On success, the last message, carrying
     // LOCK_IMPORT, clears it.
     WallManagerActivity.isImporting = true;
     try {
         BitmapFactory.Options options = new BitmapFactory.Options();
         // This bounds-only pass fills outWidth and outHeight without allocating pixels, so the
         // size check can choose a decode path.
         options.inJustDecodeBounds = true;
         FileUtils.decodeUri(activity, uri, options);
         int width = options.outWidth;
         int height =options.outHeight;
         Bitmap b = null;
         // Images no larger than the screen in both directions are read whole. For example,
         // 800x600 on a 1080x1920 screen takes this path.
         if ( width <= MainActivity.sScreenWidth && height <= MainActivity.sScreenHeight ) {
             b = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
         } else {
             options = new BitmapFactory.Options();
             // Larger images are subsampled, and the longer side is the one compared with the
             // screen height. A 3000x4000 photo passes 4000.
             int sample = AppUtils.calcSampleSize(Math.max(width,height), MainActivity.sScreenHeight);
             // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
             options.inPreferredConfig =  Bitmap.Config.RGB_565;
             options.inDither = false;
             options.inSampleSize = sample;
             options.inJustDecodeBounds = false;
             b =  FileUtils.decodeUri(activity, uri, options);
         }
         if (b != null) {
             // The same timestamp string serves as both the item title and the file name.
             String title = TimeUtils.formatDate(new java.util.Date().getTime(), "yyyyMMddHHmmsss");
             // The folder sits in the app's data root, beside the files directory.
             String walldir =activity.getFilesDir().getParentFile().getAbsolutePath() + "/wallpaper/";
             FileUtils.createDir(walldir,true);
             FileUtils.saveBitmap(walldir + title , b, Bitmap.CompressFormat.JPEG, 95);
             Bitmap thumb = ConvertUtils.scaleBitmap(b);
             DbAdapter adapter = BrowserSession.getInstance().getDbHelper(HHApp.getAppContext());
             adapter.open();
             // A new id is one past the largest stored id. Imported items get type 1, while the
             // built-in grid entries use type 0.
             long id = adapter.getMaxWallpaperId() + 1;
             WallPaperItem item = new WallPaperItem(id, 1, title, thumb, walldir+title, "",false, new java.util.Date().getTime());
             adapter.addWallpaper(item);
             adapter.clearSelection();
             adapter.selectWallpaper(item.id,item.type);
             adapter.helper.close();
             // The full bitmap is not needed once it is saved and the thumbnail exists.
             AppUtils.recycleBitmap(b);
             // Clears the in-memory marks. The new item is then marked through wallId, which
             // WHAT_ADD_LISTITEM sets.
             activity.adapter.clearSelection();
             Message msgWall = Message.obtain();
             msgWall.what = WallManagerActivity.WHAT_SET_WALL;
             msgWall.obj = item;
             // An arg2 of -1 makes the handler release no lock for this message and the next one.
             msgWall.arg2 = -1;
             // The delays of 50, 150 and 250 ms order the steps: apply the wallpaper, add the grid
             // item, then repaint the backdrop.
             activity.handler.sendMessageDelayed(msgWall, 50);
             Message msg = Message.obtain();
             msg.what = WallManagerActivity.WHAT_ADD_LISTITEM;
             msg.obj = item;
             msg.arg2 = -1;
             activity.handler.sendMessageDelayed(msg, 150);
             Message msgLoadDraw = Message.obtain();
             msgLoadDraw.what = WallManagerActivity.WHAT_LOAD_WALLBACK;
             msgLoadDraw.obj = activity.loadWallDrawable(walldir+title);
             // Handling this message clears isImporting.
             msgLoadDraw.arg2 = WallManagerActivity.LOCK_IMPORT;
             activity.handler.sendMessageDelayed(msgLoadDraw, 250);
         } else {
             WallManagerActivity.isImporting = false;
             activity.handler.sendEmptyMessageDelayed(WallManagerActivity.WHAT_HIDE_PROC, 10);
         }
     } catch (OutOfMemoryError oom) {
         Logger.logThrowableWithTag(WallManagerActivity.TAG, oom);
         System.gc();
         WallManagerActivity.isImporting = false;
         activity.handler.sendEmptyMessageDelayed(WallManagerActivity.WHAT_HIDE_PROC, 10);
     } catch (Exception e) {
         Logger.logThrowableWithTag(WallManagerActivity.TAG, e);
         WallManagerActivity.isImporting = false;
         activity.handler.sendEmptyMessageDelayed(WallManagerActivity.WHAT_HIDE_PROC, 10);
     }
 }}
