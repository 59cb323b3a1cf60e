/*
 * Runnable that scrolls the owner straight to a stored position, so its page listeners hear of it
 * after the next layout.
 */
package com.melrilor.ui.components;

public final class TabPageSelectTask
  implements Runnable
{
  final PagingRecyclerView owner;
  final int position;

  public TabPageSelectTask(PagingRecyclerView owner, int position)
  {
    this.owner = owner;
    this.position = position;
  }

  public final void run()
  {
    this.owner.scrollToPosition(this.position);
  }
}
