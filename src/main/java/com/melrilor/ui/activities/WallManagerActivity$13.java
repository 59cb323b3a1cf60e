/*
 * Background task, started from onCreate, that prepares the screen backdrop from the current
 * wallpaper's path without blocking the main thread.
 */
package com.melrilor.ui.activities;

import android.os.Message;

import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;

 final class WallManagerActivity$13 implements Runnable {
   WallManagerActivity$13(WallManagerActivity activity, String wallPath)
   {
   	this.activity     = activity;
   this.wallPath     = wallPath;
   }
   private final WallManagerActivity activity;
   private final String wallPath;
 @Override
 public void run() {
     try {
         boolean exist = FileUtils.isFileExists(wallPath);
         // Decoding happens when the file exists, or when the default wallpaper (-2) is current,
         // since that one needs no file. Otherwise nothing is posted, and the backdrop keeps the
         // look from the layout.
         if ( exist || activity.wallId == -2L ) {
             Message msg = Message.obtain();
             msg.what    = WallManagerActivity.WHAT_LOAD_WALLBACK;
             // Decoded here on the worker thread, so the handler only has to set the drawable on
             // the main thread.
             msg.obj     = activity.loadWallDrawable(wallPath);
             activity.handler.sendMessageDelayed(msg, 10);
         }
     } catch (Exception e) { Logger.logThrowableWithTag(WallManagerActivity.TAG, e); }
 }}
