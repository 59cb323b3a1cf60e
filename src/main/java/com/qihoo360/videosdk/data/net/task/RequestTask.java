package com.qihoo360.videosdk.data.net.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.videosdk.data.net.RequestResult;
import com.qihoo360.videosdk.request.SceneRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a request's URL on a worker thread and hands the body to the callback on the main
 * thread, with the request and response times and a RequestResult.Status.
 */
public class RequestTask implements Runnable {

    public interface RequestCallback {
        void onResponse(Context context, long requestTime, long responseTime, SceneRequest request, String data, int status);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT = 15000;

    private final Context context;
    private final SceneRequest request;
    private final RequestCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestTask(Context context, SceneRequest request, RequestCallback callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    public void execute() {
        EXECUTOR.execute(this);
    }

    public void start() {
        execute();
    }

    @Override
    public void run() {
        final long requestTime = System.currentTimeMillis();
        String body = null;
        try {
            body = get(request.toUrl());
        } catch (Exception e) {
            body = null;
        }
        final String data = body;
        final int status = data == null || data.length() == 0 ? RequestResult.Status.FAILED : RequestResult.Status.SUCCESS;
        final long responseTime = System.currentTimeMillis();
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(context, requestTime, responseTime, request, data, status);
                }
            });
        }
    }

    /**
     * The beacons append card text (summary, reasons) raw: spaces and non-ASCII characters are
     * percent-encoded as UTF-8, as Android's HTTP stack does, so the query reaches the server whole.
     */
    static String escape(String url) {
        StringBuilder b = new StringBuilder();
        for (byte c : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            if (c <= ' ' || c == 0x7f) {
                b.append(String.format("%%%02X", c & 0xff));
            } else {
                b.append((char) c);
            }
        }
        return b.toString();
    }

    /** The body of a GET, or null on an HTTP error. */
    public static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
