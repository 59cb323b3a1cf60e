/*
 * Fetches the list of scene placements and models each one as a SceneItem with scene, subscene,
 * channel, action and template ids. loadScenes runs the placement request and passes the response
 * through parseSceneItems to the listener. toJsonArray and parseSceneItemsJson give a string round
 * trip for the same items.
 */
package com.qihoo360.videosdk.data;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.videosdk.data.net.task.RequestTask;
import com.qihoo360.videosdk.request.RequestFactory;
import com.qihoo360.videosdk.request.SceneRequest;
import com.qihoo360.videosdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneDataLoader {

    public static class SceneItem {
        public int scene;
        public int subscene;
        public String channel;
        public int action;
        public List<Integer> templates;

        /**
         * Missing numbers read as 0 and a missing channel as an empty string. templates is always
         * a non-null list, and a non-numeric entry becomes 0, so [3,"x"] gives [3, 0].
         */
        static SceneItem fromJson(JSONObject json) {
            SceneItem item = new SceneItem();
            item.scene = json.optInt("scene");
            item.subscene = json.optInt("subscene");
            item.channel = json.optString("channel");
            item.action = json.optInt("action");
            item.templates = new ArrayList<>();
            JSONArray array = json.optJSONArray("templates");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    item.templates.add(array.optInt(i));
                }
            }
            return item;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            JsonUtils.put(json, "scene", scene);
            JsonUtils.put(json, "subscene", subscene);
            JsonUtils.put(json, "channel", channel);
            // action is written as a long. templates is always written, as an empty array when the
            // list is null or empty.
            JsonUtils.put(json, "action", (long) action);

            JSONArray array = new JSONArray();

            if (templates != null && templates.size() > 0) {
                for (Integer template : templates) {
                    array.put(template);
                }
            }

            JsonUtils.put(json, "templates", array);

            return json;
        }

        /**
         * A null or empty list yields the string "[]".
         */
        public static String toJsonArray(List<SceneItem> items) {
            JSONArray array = new JSONArray();

            if (items != null && items.size() > 0) {
                for (SceneItem item : items) {
                    JsonUtils.add(array, item.toJson());
                }
            }

            return array.toString();
        }

        /**
         * An empty body returns the shared immutable empty list, while a non-zero errno or bad
         * JSON returns an empty mutable list. A non-object element makes getJSONObject throw, so
         * the items parsed before it are kept and the rest are dropped.
         */
        static List<SceneItem> parseSceneItems(Context ctx, SceneRequest request, String data) {
            if (TextUtils.isEmpty(data)) {
                return Collections.emptyList();
            }
            List<SceneItem> items = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(data);
                int errno = json.optInt("errno");
                if (errno == 0) {
                    JSONArray array = json.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            SceneItem item = fromJson(obj);
                            if (item != null) {
                                items.add(item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            return items;
        }

        /**
         * Unlike parseSceneItems, this returns null for invalid JSON or an empty array. It skips
         * elements that are not objects instead of stopping.
         */
        public static List<SceneItem> parseSceneItemsJson(String data) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray.length() > 0) {
                    List<SceneItem> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        if (json != null) {
                            items.add(fromJson(json));
                        }
                    }
                    return items;
                }
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * If no placement request is built, nothing is sent and the listener is never called.
     * Otherwise the listener gets the request status along with whatever items were parsed, which
     * may be empty.
     */
    public static void loadScenes(final Context ctx, final SceneDataListener listener) {
        SceneRequest request = RequestFactory.placeRequest();
        if (request != null) {
            RequestTask task = new RequestTask(ctx, request, new RequestTask.RequestCallback() {
                @Override
                public final void onResponse(Context ctx, long time, long cost, SceneRequest request, String data, int status) {
                    if (listener != null) {
                        List<SceneItem> items = SceneItem.parseSceneItems(ctx, request, data);
                        listener.onScenesLoaded(request, items, status);
                    }
                }
            });
            task.execute();
        }
    }

    public interface SceneDataListener {
        void onScenesLoaded(SceneRequest request, List<SceneItem> items, int status);
    }
}
