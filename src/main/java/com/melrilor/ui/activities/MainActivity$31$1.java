/*
 * Runs on the UI handler and puts the bitmap posted by $31 into $31's ImageView. It skips a bitmap
 * that is null or already recycled.
 */
package com.melrilor.ui.activities;

final class MainActivity$31$1 implements java.lang.Runnable {

    MainActivity$31$1(final com.melrilor.ui.activities.MainActivity$31 owner, final android.graphics.Bitmap bitmap) {
        super();
        this.owner = owner;
        this.bitmap = bitmap;
    }

    public final void run() {
        if(bitmap != null && !bitmap.isRecycled()) {
            owner.view.setImageBitmap(bitmap);
        }
    }

    final com.melrilor.ui.activities.MainActivity$31 owner;
    final android.graphics.Bitmap bitmap;
}
