/*
 * Keeps per-key slot layouts, each a SparseArray from slot position to slot type, and answers
 * layout lookups for the policy classes. Layouts come from three places: the policy JSON last
 * saved in NewsStatusPrefs, which find re-reads into templates on each call; layouts registered
 * through putTemplate into fallbackTemplates; and two built-in arrays, one for the test
 * environment and one as a last resort. fetchFromServer, reached through init and refresh, and
 * loadTemplates query SceneDataLoader and save the result to NewsStatusPrefs, where the next find
 * picks it up.
 */
package com.qihoo360.videosdk.control.policy;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.data.SceneDataLoader;
import com.qihoo360.videosdk.data.SceneDataLoader.SceneItem;
import com.qihoo360.videosdk.request.SceneRequest;
import com.qihoo360.videosdk.data.response.ResponseResult.ErrorCode;
import com.qihoo360.videosdk.status.NewsStatusPrefs;
import com.qihoo360.videosdk.cache.key.CacheKeyBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TemplateManager {
    private static final boolean DEBUG = VideoSDK.isDebug();
    
    /**
     * Keys are CacheKeyBuilder strings, and find matches them as prefixes of the lookup key.
     */
    private static Map<String, SparseArray<Integer>> templates = new HashMap<String, SparseArray<Integer>>();
    private static Map<String, SparseArray<Integer>> fallbackTemplates = new HashMap<String, SparseArray<Integer>>();
    private static Map<String, String> names = new HashMap<String, String>();
    
    /**
     * 51 slots, keys 0 to 50, all of type 1 except keys 4, 6 and 8, which have type 2.
     */
    private static final SparseArray<Integer> testEnvTemplate = new SparseArray<Integer>();
    static {
        testEnvTemplate.put(0, 1);
        testEnvTemplate.put(1, 1);
        testEnvTemplate.put(2, 1);
        testEnvTemplate.put(3, 1);
        testEnvTemplate.put(4, 2);
        
        testEnvTemplate.put(5, 1);
        testEnvTemplate.put(6, 2);
        
        testEnvTemplate.put(7, 1);
        testEnvTemplate.put(8, 2);
        
        testEnvTemplate.put(9, 1);
        testEnvTemplate.put(10, 1);
        testEnvTemplate.put(11, 1);
        testEnvTemplate.put(12, 1);
        testEnvTemplate.put(13, 1);
        testEnvTemplate.put(14, 1);
        testEnvTemplate.put(15, 1);
        testEnvTemplate.put(16, 1);
        testEnvTemplate.put(17, 1);
        testEnvTemplate.put(18, 1);
        testEnvTemplate.put(19, 1);
        
        testEnvTemplate.put(20, 1);
        testEnvTemplate.put(21, 1);
        testEnvTemplate.put(22, 1);
        testEnvTemplate.put(23, 1);
        testEnvTemplate.put(24, 1);
        testEnvTemplate.put(25, 1);
        
        testEnvTemplate.put(26, 1);
        testEnvTemplate.put(27, 1);
        testEnvTemplate.put(28, 1);
        testEnvTemplate.put(29, 1);
        testEnvTemplate.put(30, 1);
        testEnvTemplate.put(31, 1);
        testEnvTemplate.put(32, 1);
        testEnvTemplate.put(33, 1);
        testEnvTemplate.put(34, 1);
        testEnvTemplate.put(35, 1);
        testEnvTemplate.put(36, 1);
        testEnvTemplate.put(37, 1);
        testEnvTemplate.put(38, 1);
        testEnvTemplate.put(39, 1);
        testEnvTemplate.put(40, 1);
        testEnvTemplate.put(41, 1);
        testEnvTemplate.put(42, 1);
        testEnvTemplate.put(43, 1);
        testEnvTemplate.put(44, 1);
        testEnvTemplate.put(45, 1);
        testEnvTemplate.put(46, 1);
        testEnvTemplate.put(47, 1);
        testEnvTemplate.put(48, 1);
        testEnvTemplate.put(49, 1);
        testEnvTemplate.put(50, 1);
    }

    /**
     * Ten slots, keys 0 to 9, all of type 1; find returns this when nothing else matches.
     */
    private static final SparseArray<Integer> defaultTemplate = new SparseArray<Integer>();
    static {
        defaultTemplate.put(0, 1);
        defaultTemplate.put(1, 1);
        defaultTemplate.put(2, 1);
        defaultTemplate.put(3, 1);
        defaultTemplate.put(4, 1);
        
        defaultTemplate.put(5, 1);
        defaultTemplate.put(6, 1);
        
        defaultTemplate.put(7, 1);
        defaultTemplate.put(8, 1);
        defaultTemplate.put(9, 1);
    }
    
    public static void setup(Context context) {
    }
    
    /**
     * Maps list position i to key i, so layouts read back in order. Returns null for a null item
     * or list, while an empty list gives an empty array that is still stored.
     */
    private static SparseArray<Integer> toSparse(SceneItem item) {
        SparseArray<Integer> templates = null;
        if (item != null && item.templates != null) {
            templates = new SparseArray<Integer>();
            for (int i = 0; i < item.templates.size(); i++) {
                templates.put(i, item.templates.get(i));
            }
        }
        return templates;
    }
    
    /**
     * Entries are added or overwritten but never removed, so a key dropped from the saved JSON
     * keeps its old layout in memory.
     */
    private static void loadFromCache() {
        List<SceneItem> items = SceneItem.parseSceneItemsJson(
                NewsStatusPrefs.getLastQueriedNewsPolicys(VideoSDK.getContext()));
        if (items != null && items.size() > 0) {
            for (Iterator<SceneItem> iter = items.iterator(); iter.hasNext();) {
                SceneItem item = (SceneItem) iter.next();
                SparseArray<Integer> templateRules = toSparse(item);
                if (templateRules != null) {
                    // Items whose template list is missing are skipped, and a later item with the
                    // same key replaces an earlier one.
                    templates.put(CacheKeyBuilder.build(
                                    item.scene, item.subscene, item.action, item.channel), templateRules);
                }
            }
        }
        
        if (DEBUG) {
            for (Iterator<Map.Entry<String, SparseArray<Integer>>> iter = templates.entrySet().iterator(); iter.hasNext();) {
                Map.Entry<String, SparseArray<Integer>> entry = iter.next();
                StringBuilder sb = new StringBuilder();
                sb.append(entry.getKey()).append(" templates:").append(entry.getValue().toString());
            }
        }
    }
    
    public static void init(Context context) {
        fetchFromServer();
    }
    
    /**
     * Unlike fetchFromServer, this always queries and does not update the saved query time; an
     * error leaves the saved policies as they were.
     */
    public static void loadTemplates() {
        SceneDataLoader.loadScenes(VideoSDK.getContext(),
                new SceneDataLoader.SceneDataListener() {
                    @Override
                    public void onScenesLoaded(SceneRequest request, List<SceneItem> items, int errorCode) {
                        if (DEBUG) {
                        }

                        if (errorCode == ErrorCode.OK) {
                            String strItems = SceneItem.toJsonArray(items);
                            if (DEBUG) {
                            }
                            NewsStatusPrefs.setLastQueriedNewsPolicys(
                                    VideoSDK.getContext(), strItems);
                        }
                    }
        });
    }
    
    public static void refresh() {
        fetchFromServer();
    }
    
    // Queries the policies at most once an hour and records the time of the query.
    private static void fetchFromServer() {
        final long now = System.currentTimeMillis();
        long old = NewsStatusPrefs.getLastQueryNewsPolicyTime(VideoSDK.getContext());
        // Queries only when more than 3600000 ms (one hour) lie between now and the saved time, in
        // either direction. now is taken before the query and stored when the answer comes, so the
        // hour counts from the start of the last query.
        if (Math.abs(now - old) > 3600000) {
            
            SceneDataLoader.loadScenes(VideoSDK.getContext(),
                    new SceneDataLoader.SceneDataListener() {
						@Override
						public void onScenesLoaded(SceneRequest request,
								List<SceneItem> items, int errorCode) {
						    if (DEBUG) {
	                        }

	                        if (errorCode == ErrorCode.OK) {
	                            String strItems = SceneItem.toJsonArray(items);
	                            if (DEBUG) {
	                            }
	                            NewsStatusPrefs.setLastQueriedNewsPolicys(
	                                    VideoSDK.getContext(), strItems);
	                        }
	                        // Stored after every answer, including errors, so a failed query also
	                        // holds off the next one for an hour.
	                        NewsStatusPrefs.setLastQueryNewsPolicyTime(
	                                VideoSDK.getContext(), now);
						}
            });
            
        }
    }
    
    // Returns the slot layout whose key is a prefix of the given key, else the default one.
    public static SparseArray<Integer> find(String key) {
        // Re-reads the saved JSON on every call, so policies saved by a query show up on the next
        // lookup.
        loadFromCache();
        
        
        // In the test environment, the fixed layout wins over any saved or registered one.
        if (VideoSDK.isTestEnv()) {
            return testEnvTemplate;
        } else {
            // HashMap order is not fixed, so when several stored keys are prefixes of key, which
            // one is returned is not defined. An empty stored key never matches.
            for (Iterator<Map.Entry<String, SparseArray<Integer>>> iter = templates.entrySet().iterator(); iter.hasNext();) {
                Map.Entry<String, SparseArray<Integer>> item = (Map.Entry<String, SparseArray<Integer>>) iter.next();
                String itemKey = item.getKey();
                if (!TextUtils.isEmpty(itemKey) && key.startsWith(itemKey)) {
                    return item.getValue();
                }
            }
            // Layouts from putTemplate are used only when no saved policy matches.
            for (Iterator<Map.Entry<String, SparseArray<Integer>>> iter = fallbackTemplates.entrySet().iterator(); iter.hasNext();) {
                Map.Entry<String, SparseArray<Integer>> item = (Map.Entry<String, SparseArray<Integer>>) iter.next();
                String itemKey = item.getKey();
                if (!TextUtils.isEmpty(itemKey)) {
                    if (key.startsWith(itemKey)) {
                        return item.getValue();
                    }
                }
            }
            return defaultTemplate;
        }
    }
    
    /**
     * Names share the CacheKeyBuilder key form used for layouts, and a later call for the same key
     * replaces the name.
     */
    public static void putName(int scene, int subscene, int action, String channel, String name) {
        names.put(
                CacheKeyBuilder.build(scene, subscene, action, channel), name);
    }
    
    /**
     * A null or empty array is ignored and keeps any earlier layout. Otherwise the layout for that
     * key is replaced, with array index i as slot i; for example, {1,2,1} gives keys 0,1,2 with
     * types 1,2,1.
     */
    public static void putTemplate(int scene, int subscene, int action, String channel, int[] template) {
        if (template != null && template.length > 0) {
            SparseArray<Integer> templateRules = new SparseArray<Integer>();
            
            for (int i = 0; i < template.length; i++) {
                templateRules.put(i, template[i]);
            }
            
            fallbackTemplates.put(CacheKeyBuilder.build(
                            scene, subscene, action, channel), templateRules);
        }
    }
}
