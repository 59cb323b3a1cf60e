/*
 * Interpolates between two BezierPoint values, choosing the method by the end point's type. Type 2
 * gives a cubic curve through the end point's two control points, type 1 a straight line, and any
 * other type jumps to the end.
 */
package com.melrilor.util;

import com.huohou.animation.ValueEvaluator;

/**
 * 贝塞尔曲线插值器
 *
 */
public final class BezierEvaluator implements ValueEvaluator {

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        BezierPoint start = (BezierPoint)startValue;
        BezierPoint end = (BezierPoint)endValue;
        float x, y;
        if(end.type == 2){
            // At t = 0.5, u is 0.5 and the four weights are 1/8, 3/8, 3/8 and 1/8.
            float u = 1 - t;
            x = u * u * u * start.x + 3 * u * u * t * end.c1x + 3 * u * t * t * end.c2x + t * t * t * end.x;
            y = u * u * u * start.y + 3 * u * u * t * end.c1y + 3 * u * t * t * end.c2y + t * t * t * end.y;
        }else if(end.type == 1){
            x = start.x + (end.x - start.x) * t;
            y = start.y + (end.y - start.y) * t;
        }else{
            x = end.x;
            y = end.y;
        }

        return BezierPoint.of(x, y);
    }
}
