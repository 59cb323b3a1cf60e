/*
 * Pairs two wallpaper item lists, recommendWalls and huohouWalls, which the constructor stores as
 * given in public fields.
 */
package com.melrilor.entity;

import com.melrilor.model.items.WallPaperNetItem;

import java.util.List;

public class WallPaperData {

	public List<WallPaperNetItem> recommendWalls;
	public List<WallPaperNetItem> huohouWalls;

	public WallPaperData(List<WallPaperNetItem> recommendWalls,
			List<WallPaperNetItem> huohouWalls) {
		this.recommendWalls = recommendWalls;
		this.huohouWalls = huohouWalls;
	}

}
