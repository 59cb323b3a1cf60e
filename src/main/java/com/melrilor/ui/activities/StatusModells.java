/*
 * Plain holder of four public string fields for status data.
 */
package com.melrilor.ui.activities;

public class StatusModells {
    public String success;
    public String Url;
    public String ShowWeb;
    public String PushKey;
}
