/*
 * Animation keyframe. The private (x, y) form is a plain type 0 point. The public six-argument
 * form adds two control points and marks type 2 for a cubic curve.
 */
package com.melrilor.util;

public final class BezierPoint {
    public float c1x;
    public float c1y;
    public float c2x;
    public float c2y;
    public float x;
    public float y;
    public int type = 0;
    private BezierPoint(float x, float y){
        this.x = x; this.y = y;
    }
    public BezierPoint(float c1x, float c1y, float c2x, float c2y, float x , float y){
        this.c1x = c1x;
        this.c1y = c1y;
        this.c2x = c2x;
        this.c2y = c2y;
        this.x = x; this.y = y;
        this.type = 2;
    }

    public static BezierPoint of(float x, float y){
        return new BezierPoint(x, y);
    }
}
