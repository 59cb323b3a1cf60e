/*
 * Refreshes the page at MainActivity.currentTab; any Throwable is printed and swallowed, so it
 * never reaches the thread running this.
 */
package com.melrilor.ui.activities;

final class RefreshRunnable implements Runnable
{
    final MainActivity activity;
    
    RefreshRunnable(MainActivity activity){
        this.activity = activity;
    }
    
    public void run()
    {
        try
        {
            activity.pages.get(MainActivity.currentTab).onRefresh();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
}
