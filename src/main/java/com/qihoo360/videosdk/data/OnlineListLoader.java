/*
 * Requests the hot channel list and, when the response arrives, hands the parsed online channels
 * to a listener.
 */
package com.qihoo360.videosdk.data;

import android.content.Context;

import com.qihoo360.videosdk.data.net.task.RequestTask;
import com.qihoo360.videosdk.request.SceneRequest;
import com.qihoo360.videosdk.request.impl.HotChannelRequest;
import com.qihoo360.videosdk.template.model.item.channel.Channel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineListLoader {

    public interface OnlineListListener {
        void onOnlineListLoaded(List<Channel> list);
    }

    public static void loadOnlineList(final Context ctx, final OnlineListListener listener) {
        HotChannelRequest request = new HotChannelRequest();
        RequestTask.RequestCallback callback = new RequestTask.RequestCallback() {
            @Override
            public void onResponse(Context context, long time, long cost, SceneRequest request, String data, int status) {
                try {
                    // A null listener skips parsing entirely. If the body is not JSON or has no
                    // list object, the listener is never called.
                    if (listener != null) {
                        JSONObject json = new JSONObject(data);
                        JSONObject listJson = json.optJSONObject("list");
                        if (listJson != null) {
                            JSONArray channellist = listJson.optJSONArray("online");

                            // A missing errno reads as 0 and counts as success; any other value
                            // reports null instead of a list. If the online array is absent, the
                            // parser is given null.
                            int errno = json.optInt("errno");
                            if (errno == 0) {
                                List<Channel> channels = Channel.parseList(channellist);
                                listener.onOnlineListLoaded(channels);
                            } else {
                                listener.onOnlineListLoaded(null);
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        };

        RequestTask task = new RequestTask(ctx, request, callback);
        task.execute();
    }
}
