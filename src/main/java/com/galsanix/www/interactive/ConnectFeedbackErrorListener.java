package com.galsanix.www.interactive;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galsanix.www.interactive.been.WiFiConnectFeedback;
import com.galsanix.www.interactive.tool.ObjectStore;

import java.util.ArrayList;

/**
 * Runs after the retry policy gives up. It adds the failed feedback to the list stored under
 * "feedbackobjectstore".
 */
final class ConnectFeedbackErrorListener implements Response.ErrorListener {

    /**
     * 用于缓存失败的对象
     */
    final Context context;

    /**
     * 对应失败的请求对象。
     */
    final WiFiConnectFeedback feedback;

    /**
     * @param context  用于缓存失败的对象。
     * @param feedback 对应失败的请求对象。
     */
    ConnectFeedbackErrorListener(Context context, WiFiConnectFeedback feedback) {
        this.context = context;
        this.feedback = feedback;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        StringBuilder sb = new StringBuilder();
        sb.append("requestWiFiConnectFeedback ").append(volleyError.toString());
        // Loads the whole stored list, appends, then writes it all back. A feedback that fails
        // twice is stored twice.
        ArrayList<WiFiConnectFeedback> list = ObjectStore.loadFeedbacks(context);
        list.add(feedback);
        ObjectStore.saveList(context, list, "feedbackobjectstore");
    }
}
