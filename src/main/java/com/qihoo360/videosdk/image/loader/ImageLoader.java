package com.qihoo360.videosdk.image.loader;

import android.widget.ImageView;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.qihoo360.videosdk.control.NotifyFlags;

/**
 * The feed's image loading: the image loader, except in a scene where the host switched on
 * no-image mode, where the view keeps its placeholder.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void display(String url, ImageView view, c_2 options, int scene, int subscene) {
        if (NotifyFlags.isNoImageMode(scene, subscene)) {
            return;
        }
        d_2.a().a(url, view, options);
    }
}
