/*
 * Handler for the back button, which closes the wallpaper manager with finish().
 */
package com.melrilor.ui.activities;

import android.view.View;

 final class WallManagerActivity$9 implements View.OnClickListener {
   WallManagerActivity$9(WallManagerActivity activity)
   {
   	this.activity     = activity;
   }
   private final WallManagerActivity activity;
  @Override
  public void onClick(View v) {
      activity.finish();
  }
}
