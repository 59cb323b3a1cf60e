/*
 * Keeps an in-memory ordered list of weak references to feed templates for each scene, subscene
 * and channel key, and mirrors it to persistent storage. Each public mutator builds the key with
 * CacheKeyBuilder and edits the linked list. Refresh prepends, load-more and restored entries
 * append, and removal goes by id or by head. The mutator then collects the still-reachable
 * templates, runs most snapshots through filterChannelList, and passes the result to a background
 * thread. That thread saves each template and then the ordered id list. resetChannelCache creates
 * the list for a key, and the methods that build snapshots need that entry to exist.
 */
package com.qihoo360.videosdk.page.lifecycle;

import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.cache.key.CacheKeyBuilder;
import com.qihoo360.videosdk.cache.template.NewsItemParser;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.status.SceneChannelStatus;
import com.qihoo360.videosdk.view.ContainerFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ChannelListCache {
    private final static boolean DEBUG = VideoSDK.isDebug();

    /**
     * Weak references let templates that nothing else holds drop out; collected entries are
     * skipped whenever a snapshot is built. The background save thread never touches this map,
     * only the snapshot list it is given.
     */
    private final static Map<String, LinkedList<WeakReference<BaseTemplate>>> channelCache = new HashMap<>();

    /**
     * type picks the merge: 0 prepends newItems, 1 does the same after appending a generated card
     * to newItems, and 2 appends them. Any other value leaves the list unchanged.
     */
    public static List<BaseTemplate> updateChannelList(int scene, int subscene, String channel, int type, List<BaseTemplate> newItems) {
        String channelKey = CacheKeyBuilder.buildChannelKey(scene, subscene, channel);

        LinkedList<WeakReference<BaseTemplate>> cacheList = channelCache.get(channelKey);
        if (cacheList != null) {
            switch (type) {
                // 下拉刷新
                case 0:
                    // Walking backwards with addFirst keeps the new items in order: cache [X,Y]
                    // plus new [A,B,C] adds C, then B, then A, giving [A,B,C,X,Y].
                    for (int i = newItems.size() - 1; i >= 0; i--) {
                        BaseTemplate template = newItems.get(i);
                        cacheList.addFirst(new WeakReference<>(template));
                    }
                    break;
                // 下拉刷新, 并在末尾加入一张卡片
                case 1:
                    CardTemplate card = new CardTemplate();
                    card.scene = scene;
                    card.subscene = subscene;
                    card.channel = channel;
                    card.type = 1200;
                    card.templateType = 3;

                    card.uniqueId = "";
                    card.responseTime = System.currentTimeMillis();
                    // The card goes into the caller's own list, which comes back one element
                    // longer; with new [A,B] and cache [X] the cache becomes [A,B,card,X].
                    newItems.add(card);

                    for (int i = newItems.size() - 1; i >= 0; i--) {
                        BaseTemplate template = newItems.get(i);
                        cacheList.addFirst(new WeakReference<>(template));
                    }
                    break;
                // 上拉更多
                case 2:
                    // Load-more keeps forward order at the tail: cache [X,Y] plus [A,B] gives
                    // [X,Y,A,B].
                    for (int i = 0; i < newItems.size(); i++) {
                        BaseTemplate template = newItems.get(i);
                        cacheList.addLast(new WeakReference<>(template));
                    }
                    break;
            }
        }

        List<BaseTemplate> items = new ArrayList<>();
        for (WeakReference<BaseTemplate> i : cacheList) {
            BaseTemplate template = i.get();
            if (template != null) {        // 如果被回收了, 就不再列表中
                items.add(template);
            }
        }

        // Filtering works on the snapshot, not on the linked list, so duplicates and unsupported
        // entries stay in memory and are filtered again on each call.
        items = filterChannelList(items);
        saveChannelInBackground(scene, subscene, channel, items);

        logChannelList("refreshNetData", items);

        return items;
    }

    /**
     * Appends the persisted templates behind the in-memory list, then puts items in front of both.
     * With in-memory [X], stored [S1,S2] and items [A,B], the list becomes [A,B,X,S1,S2].
     * Deduplication keeps the first occurrence, so an id present in both items and storage keeps
     * its position from items.
     */
    public static List<BaseTemplate> addTopChannels(int scene, int subscene, String channel, List<BaseTemplate> items) {
        String channelKey = CacheKeyBuilder.buildChannelKey(scene, subscene, channel);
        List<BaseTemplate> channelList = new ArrayList();
        // Empty ids and ids whose template cannot be loaded are skipped; a null result from the
        // reader leaves channelList empty.
        List<String> channlIds = readChannelKeysFromCache(channelKey);

        if (channlIds != null && channlIds.size() > 0) {
            for (int i = 0; i < channlIds.size(); i++) {
                String channelId = channlIds.get(i);
                if (!TextUtils.isEmpty(channelId)) {
                    BaseTemplate template = NewsItemParser.loadTemplate(channelId);
                    if (template != null) {
                        channelList.add(template);
                    }
                }
            }
        }

        channelKey = CacheKeyBuilder.buildChannelKey(scene, subscene, channel);
        LinkedList<WeakReference<BaseTemplate>> list = channelCache.get(channelKey);
        if (list != null) {
            for (int i = 0; i < channelList.size(); i++) {
                BaseTemplate template = channelList.get(i);
                list.addLast(new WeakReference<>(template));
            }
        }

        if (list != null) {
            for (int i = items.size() - 1; i >= 0; i--) {
                BaseTemplate template = items.get(i);
                list.addFirst(new WeakReference<>(template));
            }
        }

        // The list is not null-checked here, so the entry created by resetChannelCache must
        // already exist.
        List<BaseTemplate> items1 = new ArrayList<>();
        for (WeakReference<BaseTemplate> i : list) {
            BaseTemplate template = i.get();
            if (template != null) {
                items1.add(template);
            }
        }

        items1 = filterChannelList(items1);
        saveChannelInBackground(scene, subscene, channel, items1);

        logChannelList("addTopData", items1);

        return items1;
    }

    /**
     * Parses the JSON array text stored under channelKey and returns its non-empty entries in
     * order. Returns null when nothing is stored, when the text is not a JSON array, or when any
     * element is not a String (the failed cast is caught like a parse error). A stored empty array
     * gives an empty list.
     */
    private static List<String> readChannelKeysFromCache(String channelKey) {
        String channelJa = SceneChannelStatus.getList(VideoSDK.getContext(), channelKey);

        StringBuilder builder = new StringBuilder("getChannleListFromCache channelKey:");
        builder.append(channelKey).append(" channelJa:").append(channelJa);

        List<String> channelList = null;
        if (!TextUtils.isEmpty(channelJa)) {
            try {
                channelList = new ArrayList<>();
                JSONArray array = new JSONArray(channelJa);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        String item = (String) array.get(i);
                        if (!TextUtils.isEmpty(item)) {
                            channelList.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                channelList = null;
            }
        }
        return channelList;
    }

    /**
     * Removes unsupported types and later duplicates, applies the id check to the leading entries,
     * and moves unexpired pinned cards to the front. It edits items in place and returns that same
     * object when nothing is pinned; otherwise it returns a new list.
     */
    private static List<BaseTemplate> filterChannelList(List<BaseTemplate> items) {
        //去掉不支持的类型
        ContainerFactory.removeUnsupported(items);

        //去掉重复内容, 注意：保存的第一个重复项
        Map<String, Object> map = new HashMap<>();
        // The map remembers every uniqueId seen so far: ids [a,b,a,c] lose the second a and leave
        // [a,b,c].
        Iterator<BaseTemplate> iterator = items.iterator();
        while (iterator.hasNext()) {
            BaseTemplate template = iterator.next();
            if (template != null) {
                if (map.containsKey(template.uniqueId)) {
                    iterator.remove();
                }
            }
            map.put(template.uniqueId, 0);
        }

        //去掉前6项中id全为0的内容
        iterator = items.iterator();
        // count rises for every visited element, removed or not, so only the first six positions
        // of the deduplicated list are tested; a match at position seven stays.
        int count = 0;
        while (iterator.hasNext()) {
            BaseTemplate template = iterator.next();
            if (template != null) {
                if ("00000000000000000000000000000000".equals(template.uniqueId) && count < 6) {
                    iterator.remove();
                }
            }
            count++;
        }

        //将置顶时间没有过期的置顶内容排到前面
        List<BaseTemplate> tempList = new ArrayList<>();
        // A pin is live while nowTime and nativeKeepTopTime differ by under 10000 ms in either
        // direction. At nowTime 1,000,000, a card pinned at 995,000 (difference 5,000) moves to
        // the front. A card pinned at 980,000 (difference 20,000) stays in place and has its pin
        // cleared on the template, so later passes treat it as ordinary.
        long nowTime = System.currentTimeMillis();

        iterator = items.iterator();
        while (iterator.hasNext()) {
            BaseTemplate template = iterator.next();
            if (template != null) {
                if (template instanceof CardTemplate) {
                    CardTemplate card = (CardTemplate) template;
                    if (card.nativeKeepTopTime != 0) {
                        if (Math.abs(nowTime - card.nativeKeepTopTime) < 10000) {
                            tempList.add(card);
                            iterator.remove();

                            continue;
                        } else {
                            card.nativeKeepTopTime = 0;
                        }
                    }
                }
            }
        }

        // Pinned cards keep their relative order ahead of the remaining items.
        if (tempList.size() > 0) {
            List<BaseTemplate> results = new ArrayList<>();
            for (int i = 0; i < tempList.size(); i++) {
                results.add(tempList.get(i));
            }
            results.addAll(items);

            return results;
        }

        return items;
    }

    /**
     * Replaces any list for this key with an empty one. The snapshot loops in updateChannelList,
     * addTopChannels, loadInitChannelList and removeChannel iterate the entry without a null
     * check, so this must run first for a new key.
     */
    public static void resetChannelCache(int scene, int subscene, String channel) {
        String channelKey = CacheKeyBuilder.buildChannelKey(scene, subscene, channel);
        channelCache.put(channelKey, new LinkedList<WeakReference<BaseTemplate>>());
    }

    /**
     * Loads each stored id through NewsItemParser and appends it after the current in-memory
     * entries, then filters the snapshot and writes it back. Right after resetChannelCache the
     * result is the stored list in saved order, minus what filtering removes.
     */
    public static List<BaseTemplate> loadInitChannelList(int scene, int subscene, String channel) {
        String channelKey = CacheKeyBuilder.buildChannelKey(scene, subscene, channel);
        List<BaseTemplate> channelList = new ArrayList<>();
        List<String> channlIds = readChannelKeysFromCache(channelKey);

        if (channlIds != null && channlIds.size() > 0) {
            for (int i = 0; i < channlIds.size(); i++) {
                String channelId = channlIds.get(i);
                if (!TextUtils.isEmpty(channelId)) {
                    BaseTemplate template = NewsItemParser.loadTemplate(channelId);
                    if (template != null) {
                        channelList.add(template);
                    }
                }
            }
        }

        channelKey = CacheKeyBuilder.buildChannelKey(scene, subscene, channel);
        LinkedList<WeakReference<BaseTemplate>> list = channelCache.get(channelKey);
        if (list != null) {
            for (int i = 0; i < channelList.size(); i++) {
                BaseTemplate template = channelList.get(i);
                list.addLast(new WeakReference<>(template));
            }
        }

        List<BaseTemplate> results = new ArrayList();
        for (WeakReference<BaseTemplate> i : list) {
            BaseTemplate template = i.get();
            if (template != null) {
                results.add(template);
            }
        }

        results = filterChannelList(results);
        saveChannelInBackground(scene, subscene, channel, results);

        logChannelList("getInitData", results);

        return results;
    }

    /**
     * Starts a new thread per call. The thread iterates the same list object that the calling
     * method returns.
     */
    private static void saveChannelInBackground(final int scene, final int subscene, final String channel, final List<BaseTemplate> templates) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String channelKey = CacheKeyBuilder.buildChannelKey(scene, subscene, channel);
                    for (BaseTemplate t : templates) {
                        NewsItemParser.saveTemplate(t);
                    }

                    // Ids are written only after every template in the loop is saved; an exception
                    // anywhere skips the remaining saves and the id write, silently.
                    saveChannelListToCache(channelKey, templates);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Stores the uniqueIds as a JSON array in list order, the format readChannelKeysFromCache
     * parses back. An empty list stores an empty array, which reads back as an empty list.
     */
    private static void saveChannelListToCache(String channelKey, List<BaseTemplate> templates) {
        if ((templates != null) && (templates.size() >= 0)) {
            JSONArray channelList = new JSONArray();
            for (BaseTemplate t : templates) {
                channelList.put(t.uniqueId);
            }

            if (channelList.length() == 0) {
                StringBuilder builder = new StringBuilder();
                builder.append("saveChannelListToCache channelKey:");
                builder.append(channelKey).append(" channelJa:").append(channelList.toString());
            }

            StringBuilder builder = new StringBuilder();
            builder.append("saveChannelListToCache channelKey:");
            builder.append(channelKey).append(" channelJa:").append(channelList.toString());

            SceneChannelStatus.setList(VideoSDK.getContext(), channelKey, channelList.toString());
        }
    }

    /**
     * Drops the head of the in-memory list and synchronously stores the ids of the remaining live
     * templates, without filtering or re-saving templates. A missing or empty list makes this a
     * no-op.
     */
    public static void removeTopChannel(int scene, int subscene, String channel) {
        String channelKey = CacheKeyBuilder.buildChannelKey(scene, subscene, channel);
        LinkedList<WeakReference<BaseTemplate>> list = channelCache.get(channelKey);
        if (list != null && list.size() > 0) {
            list.remove();
            List<BaseTemplate> rest = new ArrayList<>();
            for (WeakReference<BaseTemplate> i : list) {
                BaseTemplate t = i.get();
                if (t != null) {
                    rest.add(t);
                }
            }
            saveChannelListToCache(channelKey, rest);
        }
    }

    /**
     * Removes every entry whose uniqueId equals the given template's, by id rather than identity,
     * so copies loaded from storage go too. Collected entries stay and are skipped by the
     * snapshot. The list for this key must exist.
     */
    public static List<BaseTemplate> removeChannel(int scene, int subscene, String channel, BaseTemplate template) {
        String channelKey = CacheKeyBuilder.buildChannelKey(scene, subscene, channel);
        LinkedList<WeakReference<BaseTemplate>> list = channelCache.get(channelKey);
        Iterator<WeakReference<BaseTemplate>> iterator = list.iterator();
        while (iterator.hasNext()) {
            BaseTemplate item = iterator.next().get();
            if (item != null) {
                if (item != null && item.uniqueId.equals(template.uniqueId)) {
                    iterator.remove();
                }
            }
        }

        List<BaseTemplate> results = new ArrayList();
        for (WeakReference<BaseTemplate> i : list) {
            BaseTemplate t = i.get();
            if (t != null) {
                results.add(t);
            }
        }

        results = filterChannelList(results);
        saveChannelInBackground(scene, subscene, channel, results);
        return results;
    }

    private static void logChannelList(String msg, List<BaseTemplate> items) {
        for (BaseTemplate t : items) {
            if (DEBUG) {
                StringBuilder s = new StringBuilder();
                s.append(msg).append(" uniqueid:").append(t.uniqueId);
            }
        }
    }

    /**
     * Persists at most the first 300 references, with collected ones counting toward the limit.
     * With 350 entries, 10 of them collected among the first 300, 290 templates are saved. The
     * in-memory list keeps all its entries, and no filtering is applied.
     */
    public static void trimChannelCache(int scene, int subscene, String channel) {
        String channelKey = CacheKeyBuilder.buildChannelKey(scene, subscene, channel);
        LinkedList<WeakReference<BaseTemplate>> list = channelCache.get(channelKey);
        if (list != null) {
            List<WeakReference<BaseTemplate>> newItems = new ArrayList<>();
            int count = 0;
            for (WeakReference<BaseTemplate> i : list) {
                count++;

                if (count > 300) {
                    break;
                }

                newItems.add(i);
            }

            List<BaseTemplate> items = new ArrayList<>();

            for (WeakReference<BaseTemplate> i : newItems) {
                BaseTemplate t = i.get();
                if (t != null) {
                    items.add(t);
                }
            }

            saveChannelInBackground(scene, subscene, channel, items);
        }
    }
}
