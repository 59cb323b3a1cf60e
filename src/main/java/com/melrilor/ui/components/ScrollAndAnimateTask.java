/*
 * Runnable that moves the owner to a page and then runs MainActivity's switch animation on the
 * current view with 160, logging any exception instead of throwing.
 */
package com.melrilor.ui.components;

import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.Logger;

final class ScrollAndAnimateTask
  implements Runnable
{
  final PagingRecyclerView owner;
  final int from;
  final int to;

  ScrollAndAnimateTask(PagingRecyclerView owner, int from, int to)
  {
    this.owner = owner;
    this.from = from;
    this.to = to;
  }

  public final void run()
  {
    try
    {
      // Equal positions skip the scroll, so only the animation runs.
      if (this.from != this.to) this.owner.scrollToPosition(this.to);
      MainActivity.animateSwitch(this.owner, this.owner.getCurrentView(), 160);
      return;
    } catch (Exception e)
    {
      Logger.logThrowableWithTag(PagingRecyclerView.TAG, e);
    }
  }
}
