package com.galsanix.www.interactive;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Failures are dropped: nothing is cached or reported.
 */
final class ReportWiFisSilentErrorListener implements Response.ErrorListener {

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        StringBuilder sb = new StringBuilder();
        sb.append("requestReportWiFis ").append(volleyError.toString());
    }
}
