/*
 * Does nothing on click; the stored activity reference is never read here.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;
    
    public NoOpClickListener(MainActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
