/*
 * Grid item click handler. In edit mode a click only leaves edit mode; otherwise the tapped item
 * is applied through setWallPaper and saved as the selection.
 */
package com.melrilor.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.melrilor.model.items.WallPaperItem;

 final class WallManagerActivity$6 implements AdapterView.OnItemClickListener {
   WallManagerActivity$6(WallManagerActivity activity)
   {
   	this.activity     = activity;
   }
   private final WallManagerActivity activity;
 @Override
 public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
     // isTouching is set when the press was used to leave edit mode, so that same press does not
     // also pick an item.
     if ( !activity.isTouching && activity.adapter != null ) {
         if( activity.adapter.isEditMode ) {
             activity.adapter.setEditMode(false);
         } else {
             WallPaperItem item = (WallPaperItem)activity.adapter.getItem(position);
             activity.setWallPaper(item,true);
         }
     }
 }}
