/*
 * Lays out children at equal angle steps along a circular arc from startAngle to endAngle, in
 * degrees, around the view's centre. onMeasure picks a radius large enough that neighbours don't
 * overlap, measures the view as a square and measures each child at exactly childSize. onLayout
 * then centres each child on the arc. Because screen y grows downward, increasing angles run
 * clockwise from the right-hand side.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melrilor.AppAttrs;
import com.melrilor.util.AppUtils;

public class CustomVosArcLayout extends ViewGroup
{
  /**
   * Lower limit for the radius, used as-is when there are fewer than two children.
   */
  private static final int minRadius = AppUtils.dpToPx(42.0F);
  private static final String logTag = CustomVosArcLayout.class.getSimpleName();
  private int radius;
  private int childSize;
  private int innerPadding = AppUtils.dpToPx(10.0F);
  private int outerPadding = AppUtils.dpToPx(16.0F);
  /**
   * Package-visible so CustomVosArcMenu can set both angles directly and then request a layout.
   */
  float startAngle = 0.0F;
  float endAngle = 180.0F;
  private boolean radiusEnabled = true;

  public CustomVosArcLayout(Context paramContext)
  {
    super(paramContext);
  }

  public CustomVosArcLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    if (paramAttributeSet != null)
    {
      // Attribute index 0 is the child size, 1 the start angle and 2 the end angle.
      TypedArray localTypedArray = getContext().obtainStyledAttributes(paramAttributeSet, AppAttrs.Styleable.CustomArcLayout, 0, 0);
      this.startAngle = localTypedArray.getFloat(1, 0.0F);
      this.endAngle = localTypedArray.getFloat(2, 180.0F);
      this.childSize = Math.max(localTypedArray.getDimensionPixelSize(0, 0), 0);
      localTypedArray.recycle();
    }
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    float f = Math.abs(this.endAngle - this.startAngle);
    int i = getChildCount();
    int j = this.childSize;
    int k = this.innerPadding;
    int m = minRadius;
    if (i >= 2)
    {
      // radius large enough that neighbouring children on the arc do not overlap
      int i2 = i - 1;
      // Example: a 180° span with 5 children gives 45° steps, halved to 22.5°; with child 100 and
      // padding 30, the radius is (130 / 2) / sin 22.5° ≈ 169.8, truncated to 169.
      double d3 = f / i2 / 2.0F;
      double d4 = Math.toRadians(d3);
      double d5 = (j + k) / 2 / Math.sin(d4);
      m = Math.max((int)d5, m);
    }
    this.radius = m;
    // The parent's measure specs are ignored; for example, radius 169, child 100, inner 30 and
    // outer 48 give 338 + 100 + 30 + 96 = 564.
    int n = m * 2 + this.childSize + this.innerPadding + 2 * this.outerPadding;
    setMeasuredDimension(n, n);
    int i1 = getChildCount();
    for (int i2 = 0; i2 < i1; i2++)
    {
      View localView = getChildAt(i2);
      // 1073741824 is MeasureSpec.EXACTLY.
      int i3 = View.MeasureSpec.makeMeasureSpec(this.childSize, 1073741824);
      int i4 = View.MeasureSpec.makeMeasureSpec(this.childSize, 1073741824);
      localView.measure(i3, i4);
    }
  }

  @Override
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    int i = getWidth() / 2;
    int j = getHeight() / 2;
    int k;
    // When the radius is disabled, every child is stacked at the centre.
    if (this.radiusEnabled)
      k = this.radius;
    else
      k = 0;
    int m = getChildCount();
    // With one child this divides by zero, but that child is placed at startAngle before the step
    // is added; with no children the loop does not run.
    float f1 = (this.endAngle - this.startAngle) / (m - 1);
    float f2 = this.startAngle;
    for (int n = 0; n < m; n++)
    {
      View localView = getChildAt(n);
      int i1 = this.childSize;
      double d1 = i + k * Math.cos(Math.toRadians(f2));
      double d2 = j + k * Math.sin(Math.toRadians(f2));
      Rect localRect = new Rect((int)(d1 - i1 / 2), (int)(d2 - i1 / 2), (int)(d1 + i1 / 2), (int)(d2 + i1 / 2));
      f2 += f1;
      localView.layout(localRect.left, localRect.top, localRect.right, localRect.bottom);
    }
  }

  public int getChildSize()
  {
    return this.childSize;
  }

  public void setChildSize(int paramInt)
  {
    // Equal or negative sizes are ignored, so no layout pass is requested for them.
    if ((this.childSize != paramInt) && (paramInt >= 0))
    {
      this.childSize = paramInt;
      requestLayout();
    }
  }
}
