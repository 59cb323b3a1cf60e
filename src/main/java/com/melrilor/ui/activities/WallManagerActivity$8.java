/*
 * Long-press handler that puts the grid into edit mode, showing delete buttons on stored
 * wallpapers. Returning true consumes the press, so no item click follows.
 */
package com.melrilor.ui.activities;

import android.view.View;
import android.widget.AdapterView;

 final class WallManagerActivity$8 implements AdapterView.OnItemLongClickListener {
   WallManagerActivity$8(WallManagerActivity activity)
   {
   	this.activity     = activity;
   }
   private final WallManagerActivity activity;
   @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        if( activity.adapter != null ) {
            activity.adapter.setEditMode(true);
        }
        return true;}}
