/*
 * A ViewPager that treats any InterceptGallery child as scrollable, so a horizontal drag over the
 * gallery moves the gallery instead of turning the page.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.melrilor.ui.view.InterceptGallery;

public class CustomViewPager extends ViewPager
{
  private int savedIndex = 0;
  private boolean needUpdate = false;

  public CustomViewPager(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public CustomViewPager(Context paramContext)
  {
    this(paramContext, null);
  }

  public void setNeedUpdate(boolean paramBoolean)
  {
    this.needUpdate = paramBoolean;
  }

  @Override
  protected boolean canScroll(View paramView, boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3)
  {
    // Returning true tells ViewPager the child can scroll, so it does not intercept the drag.
    if ((paramView instanceof InterceptGallery))
      return true;
    return super.canScroll(paramView, paramBoolean, paramInt1, paramInt2, paramInt3);
  }
}
