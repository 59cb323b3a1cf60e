package com.galsanix.www.interactive;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galsanix.www.interactive.callback.ApplyAccessPointCallback;

/**
 * Network and HTTP failures are reported as Integer.MAX_VALUE - 1. This is one below the code for
 * an unparseable body, so callers can tell the two apart.
 */
final class ApplyAccessPointErrorListener implements Response.ErrorListener {

    final ApplyAccessPointCallback callback;

    /**
     * @param callback Wi-Fi接入点申请的回调。
     */
    ApplyAccessPointErrorListener(ApplyAccessPointCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        volleyError.toString();
        if (callback != null) {
            callback.onApplyFailure(Integer.MAX_VALUE - 1, "unkown error[124], please contanct to the developer");
        }
    }
}
