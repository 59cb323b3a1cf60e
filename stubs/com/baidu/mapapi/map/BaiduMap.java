// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: the map a MapView
// shows. It keeps the markers and status that the code sets, and tells the status
// listener of each change of status (start, change, finish, at once, as no animation runs here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /** The map's gesture settings; no gesture reaches this map. */
    public static final class UiSettings {
        public void setZoomGesturesEnabled(boolean enabled) {
        }
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    /** Starts over Beijing at zoom 12, as the SDK does. */
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private OnMapClickListener clickListener;
    private OnMapStatusChangeListener statusListener;

    /** Redraws the view that shows this map. */
    private final Runnable redraw;

    BaiduMap(Runnable redraw) {
        this.redraw = redraw;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** One plain map is drawn, whatever the type. */
    public void setMapType(int type) {
    }

    /** No location layer is drawn. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
        status = update.applyTo(status);
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
        redraw.run();
    }

    /** The SDK moves there in steps; here the move is made at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** A tap on the map at point: tells the click listener (MapView hands its taps here). */
    void performClick(LatLng point) {
        if (clickListener != null) {
            clickListener.onMapClick(point);
        }
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(this, options.position, options.icon);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        redraw.run();
    }

    void remove(Marker marker) {
        markers.remove(marker);
        redraw.run();
    }
}
