/*
 * Loads the user's avatar from MainActivity.userInfo.avatar and rounds it with
 * BitmapUtils.toRoundBitmap. It then posts the result to the UI handler as $31$1, which sets the
 * image on the given view.
 */
package com.melrilor.ui.activities;

final class MainActivity$31 implements java.lang.Runnable {

    MainActivity$31(final com.melrilor.ui.activities.MainActivity activity, final android.widget.ImageView view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    final public void run() {
        try {
            android.graphics.Bitmap bitmap = com.huohou.media.BitmapUtils.toRoundBitmap(com.melrilor.util.AppUtils.loadBitmap(com.melrilor.ui.activities.MainActivity.userInfo.avatar));
            activity.uiHandler.post(new MainActivity$31$1(this, bitmap));
        } catch(OutOfMemoryError e) {
            {
                // On OutOfMemoryError the code logs and calls System.gc(); on any other exception
                // it only logs. In neither case is anything posted, so the view keeps its previous
                // image.
                com.melrilor.util.Logger.logThrowableWithTag(com.melrilor.ui.activities.MainActivity.logTag, e);
                System.gc();
            }
        }
        catch(Exception e) {
            com.melrilor.util.Logger.logThrowableWithTag(com.melrilor.ui.activities.MainActivity.logTag, e);
        }
    }

    final com.melrilor.ui.activities.MainActivity activity;
    final android.widget.ImageView view;
}
