/*
 * Click handler for the add button. It leaves grid edit mode if that mode is on, then opens the
 * system content picker for images. The chosen image comes back to onActivityResult under
 * REQUEST_CODE_IMPORTING.
 */
package com.melrilor.ui.activities;

import android.view.View;

import com.melrilor.model.items.WallPaperItem;

 final class WallManagerActivity$10 implements View.OnClickListener {
   WallManagerActivity$10(WallManagerActivity activity)
   {
   	this.activity     = activity;
   }
   private final WallManagerActivity activity;
  @Override
  public void onClick(View v) {
      activity.setWallPaper(new WallPaperItem(),true);
  }
}
