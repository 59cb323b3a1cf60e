/*
 * Click handler that opens the wallpaper centre screen through openWallCenter, which passes along
 * the current wallpaper id and type.
 */
package com.melrilor.ui.activities;

import android.view.View;

 final class WallManagerActivity$12 implements View.OnClickListener {
   WallManagerActivity$12(WallManagerActivity activity)
   {
   	this.activity     = activity;
   }
   private final WallManagerActivity activity;
  @Override
  public void onClick(View v) {
      activity.openWallCenter();
  }
}
