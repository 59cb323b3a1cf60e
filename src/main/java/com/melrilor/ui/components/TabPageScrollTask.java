/*
 * Runnable that jumps the owner to a stored position; that scroll notifies its page listeners once
 * layout completes.
 */
package com.melrilor.ui.components;

public final class TabPageScrollTask
  implements Runnable
{
  final PagingRecyclerView owner;
  final int position;

  public TabPageScrollTask(PagingRecyclerView owner, int position)
  {
    this.owner = owner;
    this.position = position;
  }

  public final void run()
  {
    this.owner.scrollToPosition(this.position);
  }
}
