package com.galsanix.www.interactive.callback;

import java.util.List;

/**
 * 热点占用的回调。
 */
public interface OccupyWiFiCallback {
    void onOccupySuccess(List list);

    void onOccupyFailure(int status, String message);
}
