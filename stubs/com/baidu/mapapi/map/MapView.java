// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: the view that shows a
// map. Here it is a plain View holding a BaiduMap; no tiles can be had, so it draws the map's
// markers at their place relative to the map's centre, and a tap in it is a tap on the map at
// the point under the finger.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(new Runnable() {
        @Override
        public void run() {
            postInvalidate();
        }
    });
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean resumed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** No zoom or scale controls are drawn. */
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onResume() {
        resumed = true;
        invalidate();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        map.clear();
    }

    /** Degrees of longitude per pixel at the map's zoom (256-pixel tiles, 2^zoom of them). */
    private double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, map.getMapStatus().zoom));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            LatLng centre = map.getMapStatus().target;
            double scale = degreesPerPixel();
            map.performClick(new LatLng(centre.latitude - (event.getY() - getHeight() / 2f) * scale,
                    centre.longitude + (event.getX() - getWidth() / 2f) * scale));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!resumed) {
            return;
        }
        LatLng centre = map.getMapStatus().target;
        double scale = degreesPerPixel();
        for (Marker marker : map.getMarkers()) {
            float x = (float) (getWidth() / 2f + (marker.getPosition().longitude - centre.longitude) / scale);
            float y = (float) (getHeight() / 2f - (marker.getPosition().latitude - centre.latitude) / scale);
            if (marker.getIcon() != null) {
                canvas.drawBitmap(marker.getIcon(), x - marker.getIcon().getWidth() / 2f, y - marker.getIcon().getHeight(), paint);
            } else {
                canvas.drawCircle(x, y, 8f, paint);
            }
        }
    }
}
