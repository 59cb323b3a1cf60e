// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: a marker on a map.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
    private final BaiduMap map;
    private final LatLng position;
    private final Bitmap icon;

    Marker(BaiduMap map, LatLng position, Bitmap icon) {
        this.map = map;
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bitmap getIcon() {
        return icon;
    }

    /** Takes the marker off its map. */
    public void remove() {
        map.remove(this);
    }
}
