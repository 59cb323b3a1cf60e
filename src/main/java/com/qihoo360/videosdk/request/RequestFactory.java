/*
 * Static factories that hide the concrete request classes behind SceneRequest, so callers build
 * place, short-url, video-list and related requests and only call toUrl on the result.
 */
package com.qihoo360.videosdk.request;

import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.request.impl.PlaceRequest;
import com.qihoo360.videosdk.request.impl.RelatedRequest;
import com.qihoo360.videosdk.request.impl.ShortUrlRequest;
import com.qihoo360.videosdk.request.impl.VideoListRequest;

public class RequestFactory {

    public static SceneRequest placeRequest() {
        return new PlaceRequest();
    }

    public static SceneRequest shortUrlRequest(final String url) {
        return new ShortUrlRequest(url);
    }

    /**
     * Arguments pass straight through in constructor order; the category picks the host later,
     * inside VideoListRequest.toUrl.
     */
    public static SceneRequest listRequest(
            String net,
            SceneCommData sceneData,
            int action,
            String category,
            int count,
            long newestShowtime,
            long oldestShowtime) {
        return new VideoListRequest(net, sceneData, action, category, count, newestShowtime, oldestShowtime);
    }

    /**
     * A non-empty overrideUrl makes the built URL ignore url entirely.
     */
    public static SceneRequest relatedRequest(String url, String overrideUrl) {
        return new RelatedRequest(url, overrideUrl);
    }

}
