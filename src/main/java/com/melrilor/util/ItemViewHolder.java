package com.melrilor.util;

import android.widget.Button;
import android.widget.ImageView;

/** One choice of a row of buttons: its button, its selection mark, its value and its view id. */
public final class ItemViewHolder {
    public Button button;
    public ImageView imageView;
    public String title;
    public int position;
}
