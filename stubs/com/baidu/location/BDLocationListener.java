// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves: the listener of a
// LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String ssid, int type);
}
