/*
 * Touch listener that lets the finger drag iconView. ACTION_DOWN records the start point and
 * clears the drag flag. A move beyond touchSlop on either axis shifts iconView by the finger's
 * offset from that start point and marks a drag. Drag moves and the release ending a drag return
 * true, consuming them so no click follows. Every other event returns false, leaving it to the
 * view's normal handling, such as a click.
 */
package com.melrilor.ui.activities;

import android.graphics.PointF;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

final class MainActivity$181$7 implements View.OnTouchListener {
    final MainActivity$181 parent;
    private PointF touchStart;
    private boolean dragging;

    MainActivity$181$7(MainActivity$181 owner) {
        this.parent = owner;
        this.touchStart = new PointF();
        this.dragging = false;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        boolean handled = true;
        switch(event.getAction()) {
            case 0:
                this.touchStart.set(event.getX(), event.getY());
                this.dragging = false;
                break;
            case 1:
                // Consuming the up event after a drag keeps the release from also counting as a
                // click.
                if (this.dragging) {
                    return handled;
                }
                break;
            case 2:
                // Example: with touchSlop 8, a move 10 px right of the start exceeds it, so
                // iconView's x grows by 10 while y changes by the vertical offset.
                if (Math.abs(event.getX() - this.touchStart.x) > MainActivity.touchSlop || Math.abs(event.getY() - this.touchStart.y) > MainActivity.touchSlop) {
                    float newX = ViewCompat.getX(this.parent.activity.iconView) + event.getX() - this.touchStart.x;
                    float newY = ViewCompat.getY(this.parent.activity.iconView) + event.getY() - this.touchStart.y;
                    ViewCompat.setX(this.parent.activity.iconView, newX);
                    ViewCompat.setY(this.parent.activity.iconView, newY);
                    // handled is always true here, so this marks the gesture as a drag.
                    this.dragging = handled;
                    return handled;
                }
                break;
            default:
                break;
        }

        return false;
    }
}
