// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: how a marker to add
// looks and where it stands.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions {
    LatLng position;
    Bitmap icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(Bitmap icon) {
        this.icon = icon;
        return this;
    }
}
