/*
 * A view group that fans its children out along a circular arc around a corner-anchored center and
 * folds them back onto that center. Measuring derives the arc radius from child size, spacing and
 * the angle span. Laying out uses radius 0 when collapsed. toggle animates each child between the
 * two states with staggered timing, then flips expanded. The angles come from XML attributes or
 * setHandMode, and startAngle and sweepAngle are used as the first and last child's angles.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.melrilor.AppAttrs;
import com.melrilor.util.AppUtils;
import com.melrilor.util.RotationAnimation;

public class CustomArcLayout extends ViewGroup {

    private static final String TAG = CustomArcLayout.class.getSimpleName();

    private static final int DEFAULT_RADIUS = AppUtils.dpToPx(42);// 圆弧的默认半径

    private int spacing = AppUtils.dpToPx(5);// 子item之间的间距
    private int padding = AppUtils.dpToPx(16);

    private int childSize;
    private int radius;

    float startAngle = 270;// 开始角度
    float sweepAngle = 360;// 结束角度
    boolean expanded = false;// 是否展开

    private int handMode = 0;

    /**
     * Mode 0 spans 260 to 370 degrees (110 degrees, from just left of straight up round to just
     * past the right). Mode 1 spans 170 to 280 degrees, from just past the left round to just
     * right of straight up. Other modes keep the current angles but still store the mode, which
     * onLayout and toggle use to pick the center's side.
     */
    public void setHandMode(int mode) {
        handMode = mode;
        switch (mode) {
        case 0:
            startAngle = 270 - 10;
            sweepAngle = 270 + 100;
            break;
        case 1:
            startAngle = 270 - 100;
            sweepAngle = 270 + 10;
            break;
        default:
            break;
        }
    }

    /**
     * Returns a size-by-size rect centered on the point at the given angle; y grows downward, so
     * 270 degrees is straight up. E.g. center (100, 200), radius 50 and 270 degrees give the point
     * (100, 150), and size 40 gives the rect (80, 130, 120, 170).
     */
    private static Rect arcPoint(int center_x, int center_y, int radius, float degrees, int size) {
        final double arc_x = center_x + radius * Math.cos(Math.toRadians(degrees));
        final double arc_y = center_y + radius * Math.sin(Math.toRadians(degrees));

        Rect r = new Rect((int) (arc_x - size / 2), (int) (arc_y - size / 2), (int) (arc_x + size / 2),
                (int) (arc_y + size / 2));
        return r;
    }

    /**
     * Reverses the index when mirror is true, e.g. size 4 and index 0 give 3; toggle uses this to
     * reverse the stagger order when collapsing.
     */
    private static int mirrorIndex(boolean mirror, int size, int index) {
        return mirror ? size - 1 - index : index;
    }

    public CustomArcLayout(Context context) {
        super(context);
    }

    public CustomArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Attribute index 0 is the child size, 1 the start angle and 2 the end angle; a
            // negative size is clamped to 0.
            TypedArray a = getContext().obtainStyledAttributes(attrs, AppAttrs.Styleable.CustomArcLayout, 0, 0);
            startAngle = a.getFloat(1, 270);
            sweepAngle = a.getFloat(2, 360);
            int cs = a.getDimensionPixelSize(0, 0);
            childSize = Math.max(cs, 0);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float degrees = Math.abs(sweepAngle - startAngle);
        int count = getChildCount();
        int c_size = childSize + spacing;
        int _defRadius = DEFAULT_RADIUS;
        // The radius is chosen so that the chord between neighbouring child centers,
        // 2r·sin(step/2), is at least childSize + spacing. E.g. 4 children over 90 degrees give a
        // 30-degree step; with c_size 45, 45/2 is 22 in integer math, and 22 / sin 15° gives r =
        // 85, which is kept only if it exceeds DEFAULT_RADIUS.
        if (count >= 2) {
            float thridPI = degrees / (count - 1);
            int r = (int) (c_size / 2 / Math.sin(Math.toRadians(thridPI / 2)));
            _defRadius = Math.max(r, _defRadius);
        }
        radius = _defRadius;
        // When expanded, the size covers the full circle diameter plus one child, spacing and
        // padding on each side; when collapsed, it is 2·DEFAULT_RADIUS.
        int dimension = (radius * 2 + childSize + spacing + padding * 2);
        if (!expanded) {
            dimension = DEFAULT_RADIUS + DEFAULT_RADIUS;
        }

        // Width and height come from dimension alone, not from the parent's measure specs;
        // collapsed, this gives a square of 2·DEFAULT_RADIUS.
        int w = (dimension / 2 + DEFAULT_RADIUS);
        int h = (dimension / 2 + DEFAULT_RADIUS);
        setMeasuredDimension(w, h);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child is forced to exactly childSize square, which matches the rect that
            // arcPoint builds.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int center_x = DEFAULT_RADIUS;
        // The center sits DEFAULT_RADIUS in from the bottom edge and, when expanded,
        // DEFAULT_RADIUS in from the left edge in hand mode 0 or from the right edge otherwise.
        final int center_y = getHeight() - DEFAULT_RADIUS;

        int childRadius = radius;
        if (!expanded) {
            // When collapsed, radius 0 stacks every child on the center point.
            childRadius = 0;
        }
        if (expanded) {
            center_x = handMode == 0 ? DEFAULT_RADIUS : getWidth() - DEFAULT_RADIUS;
        }

        int childCount = getChildCount();
        // Even angular step between the first and last child, e.g. 260 to 370 degrees with 3
        // children gives 55 degrees.
        float perDegree = (float) (sweepAngle - startAngle) / (childCount - 1);
        float startFrom = startAngle;
        // 使所有的子Item排列成一个圆形
        for (int i = 0; i < childCount; i++) {
            Rect rect = arcPoint(center_x, center_y, childRadius, startFrom, childSize);
            startFrom += perDegree;
            getChildAt(i).layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    public int getChildSize() {
        return childSize;
    }

    /**
     * Negative or unchanged sizes are ignored; a change triggers a new measure and layout.
     */
    public void setChildSize(int childSize) {
        if (this.childSize != childSize && childSize >= 0) {
            this.childSize = childSize;
            requestLayout();
        }
    }

    /**
     * 展开或收起：旋转加平移动画
     * 
     * @param animation
     *            是否执行动画
     * */
    public final void toggle(boolean animation) {
        // Made visible before animating so an expanding arc can be seen; hiding happens only after
        // a collapse ends.
        if (!expanded) {
            setVisibility(VISIBLE);
        }
        if (animation) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);

                int center_x = DEFAULT_RADIUS;
                int center_y = getHeight() - DEFAULT_RADIUS;
                // expanded still holds the state before this toggle: collapsing targets radius 0
                // at the current center, and expanding targets the full radius.
                int r = expanded ? 0 : radius;
                if (expanded) {
                    center_x = handMode == 0 ? DEFAULT_RADIUS : getWidth() - DEFAULT_RADIUS;
                }

                int size = getChildCount();
                float perDegree = (sweepAngle - startAngle) / (size - 1);
                float degree = startAngle + perDegree * i;
                Rect des_rect = arcPoint(center_x, center_y, r, degree, childSize);

                // Offset from the child's laid-out position to its target, handed to the animation
                // instead of moving the child.
                int delta_x = des_rect.left - child.getLeft();
                int delta_y = des_rect.top - child.getTop();
                final long offset = 30;

                Interpolator interpolator = expanded ? new AccelerateInterpolator() : new OvershootInterpolator(1.5f);
                float factor = mirrorIndex(expanded, size, i) * offset;
                // The start delay eases the stagger across a window of offset·size. E.g.
                // collapsing 4 children with AccelerateInterpolator (x²): child 0 has mirrored
                // index 3, so 0.75² · 120 = 67, plus 30 gives 97 ms, while child 3 starts at 30
                // ms.
                long a_start = (long) (interpolator.getInterpolation(factor / (offset * size)) * (offset * size));
                a_start += offset;
                Animation a = null;
                // Collapsing runs a 150 ms animation, with a 360 argument, after an extra 150 ms
                // delay inside a fill-after set; expanding runs a 300 ms animation with a 0
                // argument.
                if (expanded) {
                    AnimationSet set = new AnimationSet(false);
                    set.setFillAfter(true);
                    Animation rotateAnim = new RotationAnimation(delta_x, delta_y, 360);
                    rotateAnim.setStartOffset(a_start + 150);
                    rotateAnim.setDuration(150);
                    rotateAnim.setInterpolator(interpolator);
                    rotateAnim.setFillAfter(true);
                    set.addAnimation(rotateAnim);
                    a = set;
                } else {
                    Animation moveAnim = new RotationAnimation(delta_x, delta_y, 0);
                    moveAnim.setStartOffset(a_start);
                    moveAnim.setDuration(300);
                    moveAnim.setInterpolator(interpolator);
                    moveAnim.setFillAfter(true);
                    a = moveAnim;
                }
                // Only the child with mirrored index size - 1, the last to start, finishes the
                // transition for all children.
                final boolean end = mirrorIndex(expanded, size, i) == size - 1;
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // expanded has already been flipped below, so !expanded here means the
                        // layout just collapsed; the posted runnable clears every child's
                        // animation and requests a layout so the real positions replace the
                        // fill-after drawing.
                        if (end) {
                            CustomArcLayout.this.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int childCount = getChildCount();
                                    for (int i = 0; i < childCount; i++) {
                                        View child = getChildAt(i);
                                        child.clearAnimation();
                                    }
                                    requestLayout();
                                    if (!expanded) {
                                        setVisibility(GONE);
                                    }
                                }
                            }, 0);
                        }
                    }
                });
                // Cancels any running animation before the new one is attached.
                child.clearAnimation();
                child.setAnimation(a);
            }
        }

        // Flipped before any animation ends, so onLayout and the end listener see the new state.
        expanded = !expanded;
        // Without animation, the new positions apply at once; with animation, the layout request
        // waits for the end listener.
        if (!animation) {
            requestLayout();
        }
        // Redraws so the attached animations begin on the next frame.
        invalidate();
    }
}
