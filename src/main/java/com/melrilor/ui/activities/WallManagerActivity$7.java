/*
 * Touch listener on the grid that lets a press anywhere end edit mode.
 */
package com.melrilor.ui.activities;

import android.view.MotionEvent;
import android.view.View;

 final class WallManagerActivity$7 implements View.OnTouchListener {
   WallManagerActivity$7(WallManagerActivity activity)
   {
   	this.activity     = activity;
   }
   private final WallManagerActivity activity;
   @Override
   public boolean onTouch(View v, MotionEvent event) {
       switch (event.getAction()) {
           case MotionEvent.ACTION_DOWN:
               // In edit mode the down event leaves edit mode, sets isTouching for onItemClick,
               // and is consumed. Any other down event clears the flag and passes through.
               if ( activity.adapter != null && activity.adapter.isEditMode)
               {
                   activity.adapter.setEditMode(false);
                   activity.isTouching = true;
                   return true;
               }
               activity.isTouching = false;
       }
       return false;
   }
}
