package com.galsanix.www.interactive.tool;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 整个应用共用的一个 Volley 请求队列。
 */
public final class MySingletonVolley {
    private static MySingletonVolley instance;
    private final RequestQueue requestQueue;

    private MySingletonVolley(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized MySingletonVolley getInstance(Context context) {
        if (instance == null) {
            instance = new MySingletonVolley(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
