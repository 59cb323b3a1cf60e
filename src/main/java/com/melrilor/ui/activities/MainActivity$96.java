/*
 * Holds a reference to the main activity and defines no behaviour.
 */
package com.melrilor.ui.activities;

final class MainActivity$96
{
    final MainActivity activity;

    MainActivity$96(MainActivity mainactivity)
    {
        activity = mainactivity;
    }
}
