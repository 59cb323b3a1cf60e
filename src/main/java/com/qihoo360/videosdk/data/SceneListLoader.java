/*
 * Loads template lists for scenes. Each method builds a request, runs it in a RequestTask, parses
 * the body into BaseTemplate objects and passes them, with the request and status, to a listener.
 * loadScenesByData uses the card parser and the current network type; the other two use the video
 * parser and pass the status through unchanged.
 */
package com.qihoo360.videosdk.data;

import android.content.Context;

import com.qihoo360.videosdk.data.net.RequestStatus;
import com.qihoo360.videosdk.data.net.task.RequestTask;
import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.request.RequestFactory;
import com.qihoo360.videosdk.request.SceneRequest;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.TemplateFactory;
import com.qihoo360.videosdk.util.NetworkUtil;

import java.util.List;

public class SceneListLoader {
    public interface SceneListListener {
        void onSceneListLoaded(SceneRequest request, List<BaseTemplate> templates, int status);
    }

    /**
     * The filters (type, keyword, level and the two ids) go straight into the request. With a null
     * listener, the response is not parsed at all.
     */
    public static void loadScenesByData(final Context ctx, SceneCommData dataset, int type, String keyword,
                                        int level, long accId, long rsId, SceneListListener listener) {

        String net = NetworkUtil.getNetworkType(ctx);
        SceneRequest request = RequestFactory.listRequest(net, dataset, type, keyword, level, accId, rsId);
        final RequestTask.RequestCallback callback = new RequestTask.RequestCallback() {
            @Override
            public final void onResponse(Context ctx, long time, long cost, SceneRequest request, String data, int status) {
                if (listener != null) {
                    List<BaseTemplate> templates = TemplateFactory.parseCardList(ctx, time, cost, request, data);
                    // a successful request without any template is reported as "no data"
                    if(status == RequestStatus.Code.SUCCESS && (templates == null || templates.size() == 0)){
                        // Only SUCCESS is rewritten, so a failure status is passed on even when
                        // templates are empty. The change affects only the value handed to this
                        // listener.
                        status = RequestStatus.Code.NO_DATA;
                    }
                    listener.onSceneListLoaded(request, templates, status);
                }
            }
        };
        RequestTask task = new RequestTask(ctx, request, callback);
        task.execute();
    }

    /**
     * Passes sceneId as the first related-request argument with no id, the reverse of
     * loadSceneListById.
     */
    public static void loadSceneList(final Context ctx, String sceneId, final SceneListListener listener) {
        SceneRequest request = RequestFactory.relatedRequest(sceneId, null);
        RequestTask.RequestCallback callback = new RequestTask.RequestCallback() {
            @Override
            public final void onResponse(Context ctx, long time, long cost, SceneRequest request, String data, int status) {
                if (listener != null) {
                    List<BaseTemplate> templates = TemplateFactory.parseVideoList(ctx, time, cost, request, data);
                    listener.onSceneListLoaded(request, templates, status);
                }
            }
        };
        RequestTask task = new RequestTask(ctx, request, callback);
        task.execute();
    }

    public static void loadSceneListById(final Context ctx, String id, final SceneListListener listener) {
        // The id goes in the second related-request argument, and the first is null.
        SceneRequest request = RequestFactory.relatedRequest(null, id);
        RequestTask.RequestCallback callback = new RequestTask.RequestCallback() {
            @Override
            public final void onResponse(Context ctx, long time, long cost, SceneRequest request, String data, int status) {
                if (listener != null) {
                    List<BaseTemplate> templates = TemplateFactory.parseVideoList(ctx, time, cost, request, data);
                    listener.onSceneListLoaded(request, templates, status);
                }
            }
        };
        RequestTask task = new RequestTask(ctx, request, callback);
        task.execute();
    }
}
