package com.melrilor.ui.view;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * A simple class representing a single snowflake
 */
public final class HorizontalFlake {

    /**
     * Cache keyed by an int; nothing in this class reads or fills it.
     */
    static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
    float x;
    float y;
    float rotation;
    float fallDistance;
    float spin;
    int size;
    int length;
    String tag;

    /**
     * 构造一个新的雪花
     */
    static HorizontalFlake create(float parentWidth) {
        HorizontalFlake flake = new HorizontalFlake();

        // Pick an arbitrary size for the flake
        flake.size = (int) (5 + (float) Math.random() * 50);
        // size lands in 5..54, so length spans 100..1080; y then starts between -2*length and
        // -length, wholly above the frame.
        flake.length = flake.size * 20;

        // Place the flake horizontally at a random spot within the
        // parent frame
        flake.x = (float) Math.random() * (parentWidth - flake.size);

        // Position the flake above the top of the frame
        flake.y = -(flake.length + (float) Math.random() * flake.length);

        // Every flake gets the same fall distance of 800, whatever its size.
        flake.fallDistance = 800;

        // Randomize the rotation and spin
        flake.rotation = (float) Math.random() * 180 - 90;
        flake.spin = (float) Math.random() * 90 - 45;

        return flake;
    }
}
