/*
 * Deletes one stored wallpaper on a worker thread, keyed by its grid position. The static
 * isDeleting flag keeps two deletions from overlapping. If the item is the wallpaper in effect,
 * the screen first switches to the no-wallpaper state. The database row and the image file are
 * then removed, and a message asks the handler to drop the grid entry.
 */
package com.melrilor.ui.activities;

import android.os.Message;

import com.melrilor.model.items.WallPaperItem;
import com.melrilor.util.Logger;

import java.io.File;

 final class WallManagerActivity$4 implements Runnable {
   WallManagerActivity$4(WallManagerActivity activity,int position)
   {
   	this.activity     = activity;
   this.position     = position;
   }
   private final WallManagerActivity activity;
   private final int position;
 @Override
 public void run() {
     // A second tap while a deletion runs is ignored.
     if ( !WallManagerActivity.isDeleting ) {
         WallManagerActivity.isDeleting = true;
         activity.handler.sendEmptyMessage(WallManagerActivity.WHAT_SHOW_PROC);
         boolean queued = false;
         try {
             // The position was stored in the delete button's tag when the cell was last drawn.
             WallPaperItem item =(WallPaperItem)activity.adapter.getItem(position);
             activity.database.open();
             // Deleting the current wallpaper resets it before the row goes away.
             if ( item.isselected || ( item.id == activity.wallId && item.type == activity.wallType)) {
                 // -3 means no wallpaper is set, the same value onCreate uses when no id is given.
                 activity.wallId = -3;
                 activity.wallType = 0;
                 activity.handler.sendEmptyMessage(WallManagerActivity.WHAT_SET_WALL_NEW_INST);
                 activity.handler.sendEmptyMessage( WallManagerActivity.WHAT_RESET_WALLBACK );
             }

             long id = item.id;
             // The row is removed by id alone, whatever its type.
             activity.database.db.execSQL("DELETE FROM WALLPAPER WHERE id = " + id + ";");

             File file = new File( item.path );
             if ( file.exists()) file.delete();
             Message msg = Message.obtain();
             msg.what = WallManagerActivity.WHAT_REMOVE_LISTITEM;
             msg.arg1 = position;
             // Handling this message clears isDeleting after the item leaves the list.
             msg.arg2 = WallManagerActivity.LOCK_DELETE;
             queued = activity.handler.sendMessage(msg);
         } catch (Exception exception) { Logger.logThrowableWithTag(WallManagerActivity.TAG, exception);
         } finally {
             // The flag is cleared here only if no LOCK_DELETE message was queued; otherwise that message clears it.
             if ( !queued ) WallManagerActivity.isDeleting = false;
             try {
                 activity.database.helper.close();
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }
     }
 }}
