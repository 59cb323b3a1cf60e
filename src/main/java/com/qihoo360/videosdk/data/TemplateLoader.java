/*
 * Fetches a channel's template list from the server and delivers it through LoadCallback.
 * loadTemplates reads the current network type and wraps it, with the scene and paging arguments,
 * in a ChannelListRequest. It then starts a RequestTask whose response callback parses the body
 * with TemplateFactory.parseCardList and passes the list and status to the caller. A SUCCESS
 * status whose parse yields no templates is reported as EMPTY.
 */
package com.qihoo360.videosdk.data;

import android.content.Context;

import com.qihoo360.videosdk.data.net.RequestResult;
import com.qihoo360.videosdk.data.net.task.RequestTask;
import com.qihoo360.videosdk.request.SceneRequest;
import com.qihoo360.videosdk.request.impl.ChannelListRequest;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.TemplateFactory;
import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.util.NetworkUtil;

import java.util.List;

public class TemplateLoader {

    /**
     * Receives the request, the parsed list and the final status; the list is null when parsing
     * failed.
     */
    public interface LoadCallback {
        void onTemplatesLoaded(SceneRequest req, List<BaseTemplate> template, int status);
    }

    /***
     * 从服务器上加载频道数据
     *
     * @param context 上下文
     * @param scene 业务场景
     * @param action 请求动作
     * @param category 频道名称
     * @param callback 回调接口
     */
    public static void loadTemplates(final Context context,
                                     SceneCommData scene,
                                     int action,
                                     String category,
                                     String ptag,
                                     int num,
                                     long newestTs,
                                     long oldestTs,
                                     final LoadCallback callback) {

        String network = NetworkUtil.getNetworkType(context);

        ChannelListRequest request = new ChannelListRequest(network, scene, action, category, ptag, num, newestTs, oldestTs);

        new RequestTask(context, request, new RequestTask.RequestCallback() {
            @Override
            public void onResponse(Context context, long requestTs, long responseTs, SceneRequest req, String response, int status) {
                // With no callback nothing is parsed, and the response is dropped.
                if (callback != null) {
                    List<BaseTemplate> templates = TemplateFactory.parseCardList(context, requestTs, responseTs, req, response);
                    // Only SUCCESS is rewritten, so a failure status passes through unchanged even
                    // if some templates were parsed.
                    if (status == RequestResult.Status.SUCCESS) {
                        if (templates == null || templates.size() == 0) {
                            status = RequestResult.Status.EMPTY;
                        }
                    }
                    callback.onTemplatesLoaded(req, templates, status);
                }
            }
        }).start();
    }

}
