/*
 * Inflates a menu layout that holds a CustomVosArcLayout, then applies arc angles and child size
 * from XML attributes. It marks one child as selected by giving it a different background drawable
 * from the others. The selected index is kept in a field that setSelect and setSelectIndex both
 * write.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.smbrowser52.R;
import com.melrilor.AppAttrs;

public class CustomVosArcMenu extends RelativeLayout
{
  private static final String logTag = CustomVosArcMenu.class.getSimpleName();
  CustomVosArcLayout arcLayout;
  private float menuChildSize = 0.0F;
  private int selectedIndex = 0;

  public CustomVosArcMenu(Context paramContext)
  {
    super(paramContext);
    initView(paramContext);
  }

  public CustomVosArcMenu(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    // Must run before the attribute handling, because it assigns arcLayout.
    initView(paramContext);
    if (paramAttributeSet != null)
    {
      TypedArray localTypedArray = getContext().obtainStyledAttributes(paramAttributeSet, AppAttrs.Styleable.CustomArcLayout, 0, 0);
      // These defaults of 270 to 360 replace the arc layout's own 0 to 180 whenever attributes are
      // present.
      float f1 = localTypedArray.getFloat(1, 270.0F);
      float f2 = localTypedArray.getFloat(2, 360.0F);
      // A layout is requested only when an angle actually changes.
      if ((this.arcLayout.startAngle != f1) || (this.arcLayout.endAngle != f2))
      {
        this.arcLayout.startAngle = f1;
        this.arcLayout.endAngle = f2;
        this.arcLayout.requestLayout();
      }
      // Falls back to the current size, so a missing attribute leaves the size unchanged.
      this.arcLayout.setChildSize(localTypedArray.getDimensionPixelSize(0, this.arcLayout.getChildSize()));
      localTypedArray.recycle();
    }
  }

  private void initView(Context paramContext)
  {
    ((LayoutInflater)paramContext.getSystemService("layout_inflater")).inflate(R.layout.custom_vos_arc_menu, this);
    this.menuChildSize = paramContext.getResources().getDimension(R.dimen.menuChildSize);
    this.arcLayout = ((CustomVosArcLayout)findViewById(R.id.item_layout));
  }

  public void setSelect(int paramInt)
  {
    // An out-of-range index is still stored, and every child then gets the unselected background.
    this.selectedIndex = paramInt;
    int i = this.arcLayout.getChildCount();
    int j = 0;
    while (j < i)
    {
      View localView = this.arcLayout.getChildAt(j);
      if (j == paramInt)
        localView.setBackgroundResource(R.drawable.ud_v_bg_sel);
      else
        localView.setBackgroundResource(R.drawable.ud_v_bg);
      j++;
    }
  }

  public int getSelectIndex()
  {
    return this.selectedIndex;
  }

  public void setSelectIndex(int paramInt)
  {
    // Only the stored index changes, not the backgrounds, so getSelectIndex can differ from what
    // is shown until setSelect is called.
    this.selectedIndex = paramInt;
  }
}
