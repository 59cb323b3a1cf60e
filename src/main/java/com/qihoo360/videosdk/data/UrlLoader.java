/*
 * Sends a URL to the short-url service and gives the resolved url and its new flag to a listener.
 */
package com.qihoo360.videosdk.data;

import android.content.Context;

import com.qihoo360.videosdk.data.net.task.RequestTask;
import com.qihoo360.videosdk.request.RequestFactory;
import com.qihoo360.videosdk.request.SceneRequest;

import org.json.JSONObject;

public class UrlLoader {
    public static class UrlInfo {
        public String url;
        public boolean isNew;

        /**
         * A null object gives null. A missing url reads as an empty string and a missing ifnew as
         * false.
         */
        static UrlInfo fromJson(JSONObject json) {
            UrlInfo data = null;
            if (json != null) {
                data = new UrlInfo();
                data.url = json.optString("url");
                data.isNew = json.optBoolean("ifnew");
            }

            return data;
        }
    }

    public interface UrlListener {
        void onUrlLoaded(SceneRequest request, UrlInfo data);
    }

    public static void loadUrl(final Context ctx, String url, final UrlListener listener) {
        SceneRequest request = RequestFactory.shortUrlRequest(url);
        // If no request can be built, nothing is sent and the listener is never called.
        if (request != null) {
            RequestTask task = new RequestTask(ctx, request, new RequestTask.RequestCallback() {

                @Override
                public void onResponse(Context ctx, long time, long cost, SceneRequest request, String data, int status) {
                    // If data is not valid JSON, the listener is called with null info.
                    try {
                        JSONObject json = new JSONObject(data);
                        int errno = json.optInt("errno");
                        // A missing errno counts as 0. With errno 0 but no data object, the
                        // listener still gets null info. A non-zero errno also reports null info.
                        if (errno == 0) {
                            JSONObject dataJson = json.optJSONObject("data");
                            UrlInfo info = UrlInfo.fromJson(dataJson);
                            if (listener != null) {
                                listener.onUrlLoaded(request, info);
                            }
                        } else {
                            if (listener != null) {
                                listener.onUrlLoaded(request, null);
                            }
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onUrlLoaded(request, null);
                        }
                    }
                }
            });
            task.execute();
        }
    }
}
