/*
 * Toggles a drop-down news menu below an anchor view. A click while the activity's menuPopup is
 * showing dismisses it. Otherwise it inflates the news_popview layout and builds a PopupWindow
 * around a grid, whose NewsGridAdapter is fed from the activity's history and the current news
 * page. The popup is shown under the anchor and kept on the activity, so the next click finds it
 * and closes it.
 */
package com.melrilor.ui.activities;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.android.smbrowser52.R;
import com.melrilor.util.AppUtils;
import com.melrilor.model.adapter.NewsGridAdapter;

import java.util.List;

final class MainActivity$124
  implements View.OnClickListener
{
  final MainActivity mainActivity;
  final View anchorView;

  MainActivity$124(MainActivity activity, View anchor)
  {
    mainActivity = activity;
    anchorView = anchor;
  }

  @Override
  public final void onClick(View paramView)
  {
    if ((this.mainActivity.menuPopup != null) && (this.mainActivity.menuPopup.isShowing())) {
      this.mainActivity.menuPopup.dismiss();
    }
    else
    {
      MainActivity localMainActivity = this.mainActivity;
      List localList = this.mainActivity.history;
      View localView = LayoutInflater.from(localMainActivity).inflate(R.layout.news_popview, null, false);
      GridView localGridView = (GridView)localView.findViewById(R.id.appGridView);
      // The width is the full screen width, -2 is ViewGroup.LayoutParams.WRAP_CONTENT for the
      // height, and true makes the window focusable.
      localMainActivity.menuPopup = new PopupWindow(localView, AppUtils.getScreenWidth(), -2, true);
      localMainActivity.menuPopup.setAnimationStyle(R.style.AnimationFade);
      localMainActivity.menuPopup.setTouchable(true);
      localMainActivity.menuPopup.setOutsideTouchable(true);
      localMainActivity.menuPopup.setTouchInterceptor(new MainActivity$128(localMainActivity));
      NewsGridAdapter localAdapter = new NewsGridAdapter(localMainActivity, localList, MainActivity.newsPager.getCurrentItem());
      localGridView.setOnItemClickListener(new MainActivity$130(localMainActivity, localAdapter));
      localGridView.setAdapter(localAdapter);
      // The background is an oval drawable painted transparent, so the window draws no visible
      // fill of its own.
      ShapeDrawable localShapeDrawable = new ShapeDrawable(new OvalShape());
      localShapeDrawable.getPaint().setColor(localMainActivity.getResources().getColor(android.R.color.transparent));
      localMainActivity.menuPopup.setBackgroundDrawable(localShapeDrawable);
      localView.setOnTouchListener(new MainActivity$131(localMainActivity));
      this.mainActivity.menuPopup.showAsDropDown(this.anchorView);
    }
  }
}
