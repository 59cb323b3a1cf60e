package com.melrilor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.melrilor.HHApp;
import com.melrilor.model.items.LocationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Locating the user (Baidu location client), markers and centring on the Baidu map, and the
 * address lookups of the location picker, made with the platform geocoder. Callbacks run on the
 * main thread.
 */
public final class LocationHelper {

    private static final int MAX_RESULTS = 10;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface LocationCallback {
        void onLocated(LocationItem item);
    }

    public interface PoiCallback {
        void onPoiSearched(List<LocationItem> list);
    }

    public interface ReverseGeoCallback {
        void onReverseGeoCoded(LocationItem location, List<PoiInfo> list);
    }

    private LocationHelper() {
    }

    /** Asks for one fix (with its address) and hands it on as a LocationItem. */
    public static void startLocation(Context context, final LocationCallback callback) {
        final LocationClient client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.unRegisterLocationListener(this);
                client.stop();
                if (location == null) {
                    return;
                }
                LocationItem item = new LocationItem();
                item.setLatitude(location.getLatitude());
                item.setLongitude(location.getLongitude());
                item.setCity(location.getCity());
                item.setAddStr(location.getAddrStr());
                item.setLocName(location.getAddrStr());
                callback.onLocated(item);
            }

            @Override
            public void onConnectHotSpotMessage(String ssid, int type) {
            }
        });
        client.start();
    }

    public static Marker addMarker(double latitude, double longitude, int iconRes, BaiduMap map) {
        Bitmap icon = BitmapFactory.decodeResource(HHApp.getInstance().getResources(), iconRes);
        return addMarker(latitude, longitude, icon, map);
    }

    public static Marker addMarker(double latitude, double longitude, Bitmap icon, BaiduMap map) {
        return map.addOverlay(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(icon));
    }

    public static void animateMapCenter(double latitude, double longitude, BaiduMap map) {
        map.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
    }

    /** The picker draws its own controls over the map. */
    public static void hideMapControls(MapView mapView) {
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
    }

    /** The address at a point and the places around it. */
    public static void reverseGeoCode(final double latitude, final double longitude,
                                      final ReverseGeoCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Address> found = lookUp(null, latitude, longitude);
                final LocationItem location = new LocationItem();
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                final List<PoiInfo> pois = new ArrayList<PoiInfo>();
                for (Address address : found) {
                    PoiInfo poi = new PoiInfo();
                    poi.name = placeName(address);
                    poi.address = addressLine(address);
                    poi.city = address.getLocality();
                    poi.location = new LatLng(address.getLatitude(), address.getLongitude());
                    pois.add(poi);
                }
                if (!found.isEmpty()) {
                    Address first = found.get(0);
                    location.setLocName(placeName(first));
                    location.setAddStr(addressLine(first));
                    location.setCity(first.getLocality());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReverseGeoCoded(location, pois);
                    }
                });
            }
        }).start();
    }

    /** Places matching keyword in the city. */
    public static void searchPoi(final String city, final String keyword, final PoiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String query = city == null ? keyword : city + " " + keyword;
                final List<LocationItem> items = new ArrayList<LocationItem>();
                for (Address address : lookUp(query, 0, 0)) {
                    LocationItem item = new LocationItem();
                    item.setLocName(placeName(address));
                    item.setAddStr(addressLine(address));
                    item.setCity(address.getLocality());
                    item.setLatitude(address.getLatitude());
                    item.setLongitude(address.getLongitude());
                    items.add(item);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPoiSearched(items);
                    }
                });
            }
        }).start();
    }

    /** By name when query is given, else by point; an empty list when the lookup fails. */
    private static List<Address> lookUp(String query, double latitude, double longitude) {
        try {
            Geocoder geocoder = new Geocoder(HHApp.getInstance());
            List<Address> found = query != null
                    ? geocoder.getFromLocationName(query, MAX_RESULTS)
                    : geocoder.getFromLocation(latitude, longitude, MAX_RESULTS);
            if (found != null) {
                return found;
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        return new ArrayList<Address>();
    }

    private static String placeName(Address address) {
        return address.getFeatureName() != null ? address.getFeatureName() : addressLine(address);
    }

    private static String addressLine(Address address) {
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getLocality();
    }
}
