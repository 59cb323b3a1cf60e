/*
 * Holds a reference to the main activity, set once at construction.
 */
package com.melrilor.ui.activities;

final class ActivityHolder
{
    final MainActivity activity;
    
    ActivityHolder(MainActivity activity){
        this.activity = activity;
    }
}
