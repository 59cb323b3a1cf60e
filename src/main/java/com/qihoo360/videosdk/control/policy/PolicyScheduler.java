/*
 * Collects video list templates for one scene, subscene, action and channel, following the slot
 * layout that TemplateManager.find returns for that key. request keeps a PendingRequest in the
 * static pendingRequests map and starts SceneListLoader for as many items as there are type-1
 * slots. Results arrive in PolicyResultListener, which puts them into the waiting slots and runs
 * checkPending. That method, repeated by CheckTask on a three-thread executor, removes finished or
 * expired entries and passes their slots in order to the Callback. All reads and writes of the map
 * lock on the map.
 */
package com.qihoo360.videosdk.control.policy;

import android.content.Context;
import android.util.SparseArray;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.data.SceneListLoader;
import com.qihoo360.videosdk.data.SceneListLoader.SceneListListener;
import com.qihoo360.videosdk.request.SceneRequest;
import com.qihoo360.videosdk.request.impl.VideoListRequest;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.cache.key.CacheKeyBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PolicyScheduler {
    private final static boolean DEBUG = VideoSDK.isDebug();

    /**
     * Holds at most one waiting request per cache key. Entries leave only when request reuses the
     * key or when checkPending delivers them.
     */
    private static final Map<String, PendingRequest> pendingRequests = new HashMap<String, PendingRequest>();

    public static final PolicyResultListener LISTENER = new PolicyResultListener();

    /**
     * CheckTask runs here, so delayed checks, and the callbacks they deliver, run on this
     * executor's threads.
     */
    private static ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(3);

    public interface Callback {
        public void onResponse(List<BaseTemplate> templates);
    }

    public static class PolicyResultListener implements SceneListListener {

        /**
         * The key is rebuilt from the VideoListRequest, so it must match what request built. Any
         * other request type gives a key of zeros and a null channel with a mask of 0, and then
         * fills only slots of type 0.
         */
        @Override
        public void onSceneListLoaded(SceneRequest request, List<BaseTemplate> templates, int errorCode) {
            if (DEBUG) {
                if (templates != null) {
                    if (DEBUG) {
                        StringBuilder sb = new StringBuilder("PolicyLinstener onResponse size:");
                        sb.append(templates.size());
                    }
                }
            }

            int scene = 0;
            int subscene = 0;
            int action = 0;
            String channel = null;
            int ramdonMask = 0;

            if (request instanceof VideoListRequest) {
                VideoListRequest rt = (VideoListRequest) request;
                scene = rt.sceneData.scene;
                subscene = rt.sceneData.subscene;
                action = rt.action;
                channel = rt.category;
                ramdonMask = 1;
            }

            String cacheKey = CacheKeyBuilder.build(scene, subscene, action, channel);
            synchronized (pendingRequests) {
                PendingRequest pendingRequest = pendingRequests.get(cacheKey);
                if (pendingRequest != null) {
                    // Only the first arrival sets firstResponseTime, which starts the timeoutMs
                    // window in checkPending.
                    if (pendingRequest.firstResponseTime == 0) {
                        pendingRequest.firstResponseTime = System.currentTimeMillis();
                    }
                    // The bit is set even for a null or empty result, so a failed load still
                    // completes the entry.
                    pendingRequest.responseMask = (pendingRequest.responseMask | ramdonMask);

                    pendingRequest.fill(ramdonMask, templates);
                }
            }
            checkPending();
        }
    }

    /**
     * Replacing an entry under the same key means the earlier callback is never called. If the
     * layout is null or empty, no entry is made and callback never hears back.
     */
    public static void request(Context context, SceneCommData sceneData, int action, String channel,
            long newestShowtime, long oldestShowtime, Callback callback) {
        String cacheKey = CacheKeyBuilder.build(sceneData.scene, sceneData.subscene, action, channel);

        synchronized (pendingRequests) {
            pendingRequests.remove(cacheKey);
        }

        SparseArray<Integer> template = TemplateManager.find(cacheKey);
        if (template != null && template.size() > 0) {

            int randomCount = 0;
            List<Slot> items = new ArrayList<Slot>();
            synchronized (pendingRequests) {
                for (int i = 0; i < template.size(); i++) {
                    // get(i) reads by key; TemplateManager builds layouts with keys 0 to size-1,
                    // so this walks them in order.
                    int type = template.get(i);
                    items.add(new Slot(type));

                    if (type == 1) {
                        randomCount++;
                    }
                }
            }

            if (items.size() > 0) {
                PendingRequest pendingRequest = new PendingRequest(1000, 300, System.currentTimeMillis(), items,
                        callback);
                synchronized (pendingRequests) {
                    pendingRequests.put(cacheKey, pendingRequest);
                }
            }

            // When every slot has another type, nothing is loaded, and the entry, with both masks
            // 0, is delivered at the next checkPending run started elsewhere.
            if (randomCount > 0) {
                SceneListLoader.loadScenesByData(context, sceneData, action, channel, randomCount, newestShowtime,
                        oldestShowtime, LISTENER);
            }
        }
    }

    // Hands over the filled slots in order, stopping at the first random slot that got no response.
    private static void respond(PendingRequest pending) {
        if (DEBUG) {
            StringBuilder sb1 = new StringBuilder("ResponseByPolicy requestMask:");
            sb1.append(pending.requestMask);
            StringBuilder sb2 = new StringBuilder("ResponseByPolicy responseMask:");
            sb2.append(pending.responseMask);
        }
        List<BaseTemplate> responseTemplates = new ArrayList<BaseTemplate>();

        // A slot without a response is skipped unless it has type 1; the first empty type-1 slot
        // stops the list. For types 1,2,1 with only slot 0 filled, the callback gets that one
        // template.
        for (Iterator<Slot> iter = pending.items.iterator(); iter.hasNext();) {
            Slot slot = iter.next();

            if (slot.response != null) {
                responseTemplates.add(slot.response);
            } else {
                if (slot.type == 1) {
                    break;
                }
            }

        }

        // Called inside checkPending's lock on pendingRequests, on whatever thread ran
        // checkPending.
        pending.callback.onResponse(responseTemplates);
    }

    // Delivers requests that timed out or got all responses; the others are checked again later.
    private static void checkPending() {
        synchronized (pendingRequests) {
            for (Iterator<Map.Entry<String, PendingRequest>> iter = pendingRequests.entrySet().iterator(); iter.hasNext();) {
                Map.Entry<String, PendingRequest> entry = (Map.Entry<String, PendingRequest>) iter.next();
                PendingRequest pending = (PendingRequest) entry.getValue();

                long now = System.currentTimeMillis();
                // An entry older than 5000 ms is delivered at once; with Math.abs, a clock moved
                // back by that much also triggers it.
                if (Math.abs(now - pending.createdAt) > 5000) {
                    iter.remove();
                    respond(pending);
                    if (DEBUG) {
                    }
                } else if (pending.requestMask == pending.responseMask) {
                    iter.remove();
                    respond(pending);
                    if (DEBUG) {
                    }
                } else {
                    if (pending.firstResponseTime != 0) {
                        // Example: the first response arrives 400 ms after the request while the
                        // masks still differ; from 1401 ms on, the entry is delivered.
                        if (Math.abs(now - pending.firstResponseTime) > (pending.timeoutMs)) {
                            iter.remove();
                            respond(pending);
                            continue;
                        }
                    }

                    // One new CheckTask is scheduled per still-waiting entry, and each task runs a
                    // full pass over the map after delayMs.
                    executor.schedule(new CheckTask(), pending.delayMs, TimeUnit.MILLISECONDS);

                }
            }
        }
    }

    static class Slot {
        public final int type;

        public BaseTemplate response;

        Slot(int type) {
            this.type = type;
        }
    }

    static class PendingRequest {
        final int timeoutMs;
        final int delayMs;
        final List<Slot> items;
        final Callback callback;
        final long createdAt;

        /**
         * Bitmasks of requested and answered slot types; only bit 1 is ever set here.
         */
        int requestMask = 0;
        int responseMask = 0;

        long firstResponseTime;

        PendingRequest(int timeoutMs, int checkDelayMs, long timestamp, List<Slot> items, Callback callback) {
            this.timeoutMs = timeoutMs;
            this.delayMs = checkDelayMs;
            this.createdAt = timestamp;
            this.items = items;
            this.callback = callback;

            if (this.items != null && this.items.size() > 0) {
                for (Iterator<Slot> iter = items.iterator(); iter.hasNext();) {
                    Slot slot = iter.next();
                    if (slot.type == 1) {
                        requestMask = requestMask | 1;
                    }
                }

            }

        }

        /**
         * Each template goes to the first slot of the given type that has no response yet, and
         * extras beyond the free slots are dropped. So slot types 1,1 with three templates keep
         * the first two.
         */
        public void fill(int type, List<BaseTemplate> templates) {

            if (templates != null && templates.size() > 0) {
                for (BaseTemplate template : templates) {
                    for (Iterator<Slot> iter = items.iterator(); iter.hasNext();) {
                        Slot slot = iter.next();
                        if (slot.type == type) {
                            if (slot.response == null) {
                                slot.response = template;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    static class CheckTask implements Runnable {

        @Override
        public void run() {
            checkPending();
        }
    }
}
