/*
 * Holds a reference to the main activity and defines no behaviour.
 */
package com.melrilor.ui.activities;

final class MainActivity$97
{
    final MainActivity activity;

    MainActivity$97(MainActivity mainactivity)
    {
        activity = mainactivity;
    }
}
