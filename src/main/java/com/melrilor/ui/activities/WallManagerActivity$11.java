/*
 * Click handler for the no-wallpaper view. It passes a freshly built WallPaperItem to setWallPaper
 * with saving to the database turned on.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.view.View;

 final class WallManagerActivity$11 implements View.OnClickListener {
   WallManagerActivity$11(WallManagerActivity activity)
   {
   	this.activity     = activity;
   }
   private final WallManagerActivity activity;
  @Override
  public void onClick(View v) {
      if( activity.adapter != null && activity.adapter.isEditMode ) {
          activity.adapter.setEditMode(false);
      }
      Intent intent = new Intent();
      intent.setType("image/*");
      intent.setAction(Intent.ACTION_GET_CONTENT);
      activity.startActivityForResult(intent, WallManagerActivity.REQUEST_CODE_IMPORTING);
  }
}
