/*
 * View animation that spins a view about its centre while sliding it by a fixed offset. The
 * constructor fixes the start offsets at zero, the end offsets from its first two arguments in
 * pixels, the start angle from its third, and the end angle at 720 degrees. initialize resolves
 * these into pixels for the view's size. applyTransformation then rotates and translates the
 * matrix for each frame.
 */
package com.melrilor.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class RotationAnimation extends Animation {

        private int   startXType    = ABSOLUTE;

        private int   endXType      = ABSOLUTE;

        private int   startYType    = ABSOLUTE;

        private int   endYType      = ABSOLUTE;

        private float startXValue   = 0;

        private float endXValue     = 0;

        private float startYValue   = 0;

        private float endYValue     = 0;

        private int   pivotXType    = ABSOLUTE;

        private int   pivotYType    = ABSOLUTE;

        private float pivotXValue   = 0.0f;

        private float pivotYValue   = 0.0f;

        private float fromDegrees;

        private float toDegrees;

        private float pivotX;

        private float pivotY;

        private float endX;

        private float endY;

        private float startX;

        private float startY;

        /**
         * The first argument is the x end offset and the second the y end offset, both absolute
         * pixels. from is the start angle.
         */
        public RotationAnimation(float toYDelta, float toYDelta2, float from) {
            startXValue = 0;
            this.endXValue = toYDelta;
            startYValue = 0;
            this.endYValue = toYDelta2;

            startXType = ABSOLUTE;
            endXType = ABSOLUTE;
            startYType = ABSOLUTE;
            endYType = ABSOLUTE;

            this.fromDegrees = from;
            this.toDegrees = 720;

            // Resolves in initialize to half the view's own width and height, i.e. its centre.
            pivotXValue = 0.5f;
            pivotXType = RELATIVE_TO_SELF;
            pivotYValue = 0.5f;
            pivotYType = RELATIVE_TO_SELF;

        }



        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear in interpolated time. From 0 to 720 degrees, time 0.5 gives 360.
            float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
            // A zero pivot rotates about the origin. With the self-relative centre pivot, this
            // happens only for a zero-sized view.
            if(pivotX == 0.0f && pivotY == 0.0f){
                t.getMatrix().setRotate(degrees);
            }else{
                t.getMatrix().setRotate(degrees, pivotX, pivotY);
            }
            float dx = startX;
            float dy = startY;

            // Only axes whose start and end differ are interpolated. E.g. endX 100 at time 0.25
            // gives dx 25.
            if(startX != endX){
                dx = startX + ((endX - startX) * interpolatedTime);
            }
            if(startY != endY){
                dy = startY + ((endY - startY) * interpolatedTime);
            }
            // The translation is applied after the rotation, so the offset itself is not rotated.
            t.getMatrix().postTranslate(dx, dy);
        }


        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // resolveSize keeps ABSOLUTE values as given and scales RELATIVE_TO_SELF values by the
            // view size. E.g. 0.5 of a 200 px wide view gives pivotX 100.
            startX = resolveSize(startXType, startXValue, width, parentWidth);
            endX = resolveSize(endXType, endXValue, width, parentWidth);
            startY = resolveSize(startYType, startYValue, height, parentHeight);
            endY = resolveSize(endYType, endYValue, height, parentHeight);
            pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
            pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
        }
    }
