/*
 * Runnable that builds the activity's GestureDetector around a new GestureListener; if
 * construction throws, the exception is printed and the field is left unchanged.
 */
package com.melrilor.ui.activities;

import android.view.GestureDetector;

final class MainActivity$181$1 implements Runnable {
    final MainActivity$181 parent;

    MainActivity$181$1(MainActivity$181 owner) {
        this.parent = owner;
    }

    public final void run() {
        try {
            this.parent.activity.gestureDetector = new GestureDetector(this.parent.activity, this.parent.activity.new GestureListener());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
