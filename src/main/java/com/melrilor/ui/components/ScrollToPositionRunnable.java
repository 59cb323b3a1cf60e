/*
 * Runnable that jumps the owner to one fixed position, which also notifies its page listeners
 * after the next layout.
 */
package com.melrilor.ui.components;

public final class ScrollToPositionRunnable
  implements Runnable
{
  final PagingRecyclerView owner;
  final int position;

  public ScrollToPositionRunnable(PagingRecyclerView owner, int position)
  {
    this.owner = owner;
    this.position = position;
  }

  public final void run()
  {
    this.owner.scrollToPosition(this.position);
  }
}
