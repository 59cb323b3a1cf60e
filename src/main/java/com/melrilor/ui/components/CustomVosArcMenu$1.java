/*
 * Forwards each click to the wrapped listener and ignores the click when that listener is null.
 */
package com.melrilor.ui.components;

import android.view.View;

final class CustomVosArcMenu$1
  implements View.OnClickListener
{
  final CustomVosArcMenu arcMenu;
  final View.OnClickListener onClickListener;

  CustomVosArcMenu$1(CustomVosArcMenu paramCustomVosArcMenu, View.OnClickListener paramOnClickListener)
  {
    arcMenu = paramCustomVosArcMenu;
    onClickListener = paramOnClickListener;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (onClickListener != null)
      onClickListener.onClick(paramView);
  }
}
