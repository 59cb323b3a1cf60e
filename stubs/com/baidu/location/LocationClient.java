// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves: the location client.
// No positioning service can be reached here: the fix comes from settings of the run, the
// system properties standin.location.latitude and standin.location.longitude (with
// standin.location.city and standin.location.address when the option asks for an address). With
// them unset, no fix is delivered. Fixes reach the registered listeners on the main thread, once
// per start, or every scan span (1000 ms or more) while started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation(option.isNeedAddress);
            if (location != null) {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** The fix that the run's settings give, null when they give none. */
    static BDLocation currentLocation(boolean withAddress) {
        String latitude = System.getProperty("standin.location.latitude");
        String longitude = System.getProperty("standin.location.longitude");
        if (latitude == null || longitude == null) {
            return null;
        }
        return new BDLocation(Double.parseDouble(latitude), Double.parseDouble(longitude),
                withAddress ? System.getProperty("standin.location.city") : null,
                withAddress ? System.getProperty("standin.location.address") : null);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }
}
