/*
 * Creates a falling object with random size, angle and spin that starts at or left of the parent's
 * left edge, at a fixed 20 dp height.
 */
package com.melrilor.ui.view;

import android.graphics.Bitmap;

import com.melrilor.util.AppUtils;

import java.util.HashMap;

/**
 * 表示一个下落的物体
 */
public final class VerticalFlake {
	static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
	/* 控制下落物体的横坐标 */
	float x;
	/* 控制下落物体的纵坐标 */
	float y;
	/* 下落物体的角度 */
	float rotation;
	/* 下落的距离 */
	float fallDistance;
	/* 所下落物体旋转角度 */
	float spin;
	int size;
	int length;
	String tag;

	/**
	 * 以父控件的宽度为参照物来创建下落物体
	 */
	static VerticalFlake create(float parentWidth) {
		VerticalFlake f = new VerticalFlake();
		f.size = (int) (5 + (float) Math.random() * 50);
		f.length = 10;
		// x is drawn from 0 up to size plus parentWidth and then negated; with width 300 and size
		// 20 it lands between -320 and 0.
		f.x = (float) Math.random() * (f.size + parentWidth);
		f.x = -f.x;
		f.y = AppUtils.dpToPx(20);
		f.fallDistance = 600;
		/* 下落角度取随机数，范围为-90度到90度 */
		f.rotation = (float) Math.random() * 180 - 90;
		/* 下落物体旋转角度随机数，范围为-45到45度 */
		f.spin = (float) Math.random() * 90 - 45;
		return f;
	}
}
