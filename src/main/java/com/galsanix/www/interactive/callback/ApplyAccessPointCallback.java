package com.galsanix.www.interactive.callback;

import com.galsanix.www.interactive.been.Access_Point;

/**
 * Wi-Fi接入点申请的回调。
 */
public interface ApplyAccessPointCallback {
    void onApplySuccess(Access_Point[] accessPoints);

    void onApplyFailure(int status, String message);
}
