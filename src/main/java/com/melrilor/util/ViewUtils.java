/*
 * Static helpers for RecyclerView and for view properties. The centered-child methods walk the
 * attached children in child order and pick the first one whose span on screen covers the midpoint
 * of the RecyclerView. They compare screen coordinates, so the RecyclerView and the child are
 * measured in the same frame wherever the list sits on screen. The other helpers accept a null
 * view and do nothing, and the setters write a value only when it differs from the current one.
 */
package com.melrilor.util;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ViewUtils {
    /**
     * 返回在屏幕水平中间位置的Item
     */
    public static View findHorizontallyCenteredChild(RecyclerView recyclerView) {
        // Only children that are attached right now are checked. Both edges count as inside, so if
        // two neighbours meet exactly at the midpoint, the earlier child in child order is
        // returned.
        int count = recyclerView.getChildCount();
        if (count > 0) {
            for (int index = 0; index < count; index++) {
                View child = recyclerView.getChildAt(index);
                if (isHorizontallyCentered(recyclerView, child)) {
                    return child;
                }
            }
        }
        // Returns null when the list has no children or when no child spans the midpoint, for
        // example when a gap between children lies on it.
        return null;
    }

    public static int getHorizontallyCenteredPosition(RecyclerView recyclerView) {
        int count = recyclerView.getChildCount();
        if (count > 0) {
            for (int index = 0; index < count; index++) {
                View child = recyclerView.getChildAt(index);
                if (isHorizontallyCentered(recyclerView, child)) {
                    // This is the adapter position, not the child index, so it can be
                    // RecyclerView.NO_POSITION for a child that is not bound to an adapter item.
                    return recyclerView.getChildAdapterPosition(child);
                }
            }
            // When no child spans the midpoint, the child count is returned instead. For example,
            // 5 attached children with none centered give 5, and an empty list gives 0; this
            // number is a count, not an adapter position.
            return count;
        }
        return count;
    }

    /**
     * 返回在屏幕垂直中间位置的Item
     */
    public static View findVerticallyCenteredChild(RecyclerView recyclerView) {
        int count = recyclerView.getChildCount();
        if (count > 0) {
            for (int index = 0; index < count; index++) {
                View child = recyclerView.getChildAt(index);
                if (isVerticallyCentered(recyclerView, child)) {
                    return child;
                }
            }
        }
        return null;
    }

    public static int getVerticallyCenteredPosition(RecyclerView recyclerView) {
        int count = recyclerView.getChildCount();
        if (count > 0) {
            for (int index = 0; index < count; index++) {
                View child = recyclerView.getChildAt(index);
                if (isVerticallyCentered(recyclerView, child)) {
                    return recyclerView.getChildAdapterPosition(child);
                }
            }
            // The fallback is the same as in the horizontal version: the child count is returned.
            return count;
        }
        return count;
    }

    /**
     * 判断是否在屏幕水平中间位置
     */
    private static boolean isHorizontallyCentered(RecyclerView recyclerView, View view) {
        int count = recyclerView.getChildCount();
        int[] location = new int[2];
        int[] childLocation = new int[2];
        recyclerView.getLocationOnScreen(location);
        // Example: a list at screen x=100 with width 600 has midpoint 100+300=400. A child at
        // x=350 with width 100 spans 350..450 and matches.
        int screenCenter = location[0] + recyclerView.getWidth() / 2;
        // This returns false for an empty list, even though the callers only ever pass children
        // that exist.
        if (count > 0) {
            view.getLocationOnScreen(childLocation);
            return childLocation[0] <= screenCenter && (childLocation[0] + view.getWidth()) >= screenCenter;
        }
        return false;
    }

    /**
     * 判断是否在屏幕垂直中间位置
     */
    private static boolean isVerticallyCentered(RecyclerView recyclerView, View view) {
        int count = recyclerView.getChildCount();
        int[] location = new int[2];
        int[] childLocation = new int[2];
        recyclerView.getLocationOnScreen(location);
        // Same test on the y axis. The half height uses integer division, so an odd height of 601
        // gives 300.
        int screenCenter = location[1] + recyclerView.getHeight() / 2;
        if (count > 0) {
            view.getLocationOnScreen(childLocation);
            return childLocation[1] <= screenCenter && (childLocation[1] + view.getHeight()) >= screenCenter;
        }
        return false;
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void show(View view) {
        // The visibility is written only when it would change.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        // GONE takes the view out of layout altogether, unlike INVISIBLE.
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    public static void setAlphaIfChanged(View view, float alpha) {
        // The floats are compared exactly, so any difference, however small, leads to a write.
        if (view != null && ViewCompat.getAlpha(view) != alpha) {
            ViewCompat.setAlpha(view, alpha);
        }
    }

    public static void setTranslationXIfChanged(View view, float translationX) {
        if (view != null && ViewCompat.getTranslationX(view) != translationX) {
            ViewCompat.setTranslationX(view, translationX);
        }
    }

    public static void setTranslationYIfChanged(View view, float translationY) {
        if (view != null && ViewCompat.getTranslationY(view) != translationY) {
            ViewCompat.setTranslationY(view, translationY);
        }
    }

    public static float getTranslationX(View view) {
        // A null view reads as having no translation.
        if (view != null) return ViewCompat.getTranslationX(view);
        else return 0f;
    }

    public static float getTranslationY(View view) {
        if (view != null) return ViewCompat.getTranslationY(view);
        else return 0f;
    }

    public static void setVerticalPadding(View view, int top, int bottom) {
        if (view != null) {
            // Left and right padding are always reset to 0; they are not kept.
            view.setPadding(0, top, 0, bottom);
        }
    }
}
