/*
 * Plain holder pairing a Button with integer x and y coordinates.
 */
package com.melrilor.util;

import android.widget.Button;

public final class ButtonInfo {
    public Button button;
    public int x;
    public int y;
}
