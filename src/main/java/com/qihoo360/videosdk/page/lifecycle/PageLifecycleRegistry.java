package com.qihoo360.videosdk.page.lifecycle;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.qihoo360.videosdk.cache.key.CacheKeyBuilder;

/**
 * Record the {@link LifecycleListener} for given cache key.
 * <p>
 *  Usage:<blockquote><pre>
 *   //register the Lifecycle listener
 *   PageLifecycleRegistry.register(groupId,pageId,"page",mLifecycleListener);
 *
 * </pre></blockquote>
 * <p>
 * Group Id and Page Id decide the lifecycle group. Lifecycle methods are forwarded by {@link #dispatchPause(int, int)} and the other dispatch methods
 * to every listener whose key starts with that group, whatever its tag.
 * Listeners are held weakly; entries whose listener was collected are removed while dispatching.
 * <p>
 * This class contains static methods.
 */
public class PageLifecycleRegistry {
    /**
     * Keyed by the string from CacheKeyBuilder.buildKey. This is a HashMap without locking, so
     * register and every dispatch must run on one thread. Its iteration order is unspecified, so
     * the listeners of one group are called in no fixed order.
     */
    private static final Map<String, WeakReference<LifecycleListener>> pageRefs = new HashMap<String, WeakReference<LifecycleListener>>();

    /**
     * Direct forward the {@link LifecycleListener#onPause()} method to the listeners of the given group and page.
     *
     * @param groupId the group id which the {@code tag} belongs to
     * @param pageId  the page id which the {@code tag} belongs to
     */
    public static void dispatchPause(int groupId, int pageId) {
        String gid = CacheKeyBuilder.buildGroupPrefix(groupId, pageId);
        // Dead entries must be removed through this iterator, because removing from the map
        // directly during the loop throws ConcurrentModificationException. For the same reason, a
        // callback must not register a new key while this loop runs.
        Iterator<Map.Entry<String, WeakReference<LifecycleListener>>> iter = pageRefs.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, WeakReference<LifecycleListener>> entry = iter.next();
            LifecycleListener listener = null;
            WeakReference<LifecycleListener> wrListener = entry.getValue();
            // Collected listeners are dropped here even when they belong to another group, so any
            // dispatch cleans the whole map. listener is assigned only inside this test, so the
            // null check on wrListener below must stay before any use of listener.
            if (wrListener != null && (listener = wrListener.get()) == null) {
                iter.remove();
                continue;
            }

            // skip entries without a reference
            if (wrListener == null) {
                continue;
            }

            String key = entry.getKey();
            // Matching is by prefix, so one dispatch reaches every tag registered under the same
            // group and page. Entries with an empty key are never called.
            if (!TextUtils.isEmpty(key) && key.startsWith(gid)) {
                listener.onPause();
            }
        }
    }

    /**
     * Direct forward the {@link LifecycleListener#onResume()} method to the listeners of the given group and page.
     * <p>
     * Register your listener first, via {@link #register(int, int, String, LifecycleListener)}
     *
     * @param groupId the group id which the {@code tag} belongs to
     * @param pageId  the page id which the {@code tag} belongs to
     * @see #register(int, int, String, LifecycleListener)
     */
    public static void dispatchResume(int groupId, int pageId) {
        String gid = CacheKeyBuilder.buildGroupPrefix(groupId, pageId);
        Iterator<Map.Entry<String, WeakReference<LifecycleListener>>> iter = pageRefs.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, WeakReference<LifecycleListener>> entry = iter.next();
            LifecycleListener listener = null;
            WeakReference<LifecycleListener> wrListener = entry.getValue();
            if (wrListener != null && (listener = wrListener.get()) == null) {
                iter.remove();
                continue;
            }

            // skip entries without a reference
            if (wrListener == null) {
                continue;
            }

            String key = entry.getKey();
            if (!TextUtils.isEmpty(key) && key.startsWith(gid)) {
                listener.onResume();
            }
        }
    }

    /**
     * Direct forward the {@link LifecycleListener#onFocus(boolean)} method to the listeners of the given group and page.
     * <p>
     * Register your listener first, via {@link #register(int, int, String, LifecycleListener)}
     *
     * @param groupId the group id which the {@code tag} belongs to
     * @param pageId  the page id which the {@code tag} belongs to
     * @param focus   {@code true} means the page is focus
     * @see #register(int, int, String, LifecycleListener)
     */
    public static void dispatchFocus(int groupId, int pageId, boolean focus) {
        String gid = CacheKeyBuilder.buildGroupPrefix(groupId, pageId);
        Iterator<Map.Entry<String, WeakReference<LifecycleListener>>> iter = pageRefs.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, WeakReference<LifecycleListener>> entry = iter.next();
            LifecycleListener listener = null;
            WeakReference<LifecycleListener> wrListener = entry.getValue();
            if (wrListener != null && (listener = wrListener.get()) == null) {
                iter.remove();
                continue;
            }

            // skip entries without a reference
            if (wrListener == null) {
                continue;
            }

            String key = entry.getKey();
            if (!TextUtils.isEmpty(key) && key.startsWith(gid)) {
                // Every matching listener receives the same focus value.
                listener.onFocus(focus);
            }
        }
    }

    /**
     * Direct forward the {@link LifecycleListener#onDestroy()} method to the listeners of the given group and page.
     * <p>
     * Register your listener first, via {@link #register(int, int, String, LifecycleListener)}
     *
     * @param groupId the group id which the {@code tag} belongs to
     * @param pageId  the page id which the {@code tag} belongs to
     * @see #register(int, int, String, LifecycleListener)
     */
    public static void dispatchDestroy(int groupId, int pageId) {
        String gid = CacheKeyBuilder.buildGroupPrefix(groupId, pageId);
        Iterator<Map.Entry<String, WeakReference<LifecycleListener>>> iter = pageRefs.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, WeakReference<LifecycleListener>> entry = iter.next();
            LifecycleListener listener = null;
            WeakReference<LifecycleListener> wrListener = entry.getValue();
            if (wrListener != null && (listener = wrListener.get()) == null) {
                iter.remove();
                continue;
            }

            // skip entries without a reference
            if (wrListener == null) {
                continue;
            }

            String key = entry.getKey();
            if (!TextUtils.isEmpty(key) && key.startsWith(gid)) {
                listener.onDestroy();
            }
        }
    }

    /**
     * Direct forward the {@link LifecycleListener#onBackPressed()} method to the listeners of the given group and page,
     * stopping at the first listener that handles it.
     * <p>
     * Register your listener first, via {@link #register(int, int, String, LifecycleListener)}
     *
     * @param groupId the group id which the {@code tag} belongs to
     * @param pageId  the page id which the {@code tag} belongs to
     * @return {@code true} if a listener handled the back press
     * @see #register(int, int, String, LifecycleListener)
     */
    public static boolean dispatchBackPressed(int groupId, int pageId) {
        // false unless a listener handled the press.
        boolean done = false;
        String gid = CacheKeyBuilder.buildGroupPrefix(groupId, pageId);
        Iterator<Map.Entry<String, WeakReference<LifecycleListener>>> iter = pageRefs.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, WeakReference<LifecycleListener>> entry = iter.next();
            LifecycleListener listener = null;
            WeakReference<LifecycleListener> wrListener = entry.getValue();
            if (wrListener != null && (listener = wrListener.get()) == null) {
                iter.remove();
                continue;
            }

            // skip entries without a reference
            if (wrListener == null) {
                continue;
            }

            String key = entry.getKey();
            if (!TextUtils.isEmpty(key) && key.startsWith(gid)) {
                // Stops at the first listener that returns true. The map order is unspecified, so
                // which of several matching listeners gets the press first is not fixed. Entries
                // after the break are neither called nor purged.
                if (listener.onBackPressed()) {
                    done = true;
                    break;
                }
            }
        }

        // false when no matching live listener exists or none of them handled the press.
        return done;
    }

    /**
     * Direct forward the {@link LifecycleListener#onTimer()} method to the listeners of the given group and page.
     * <p>
     * Register your listener first, via {@link #register(int, int, String, LifecycleListener)}
     *
     * @param groupId the group id which the {@code tag} belongs to
     * @param pageId  the page id which the {@code tag} belongs to
     * @see #register(int, int, String, LifecycleListener)
     */
    public static void dispatchTimer(int groupId, int pageId) {
        String gid = CacheKeyBuilder.buildGroupPrefix(groupId, pageId);
        Iterator<Map.Entry<String, WeakReference<LifecycleListener>>> iter = pageRefs.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, WeakReference<LifecycleListener>> entry = iter.next();
            LifecycleListener listener = null;
            WeakReference<LifecycleListener> wrListener = entry.getValue();
            if (wrListener != null && (listener = wrListener.get()) == null) {
                iter.remove();
                continue;
            }

            // skip entries without a reference
            if (wrListener == null) {
                continue;
            }

            String key = entry.getKey();
            if (!TextUtils.isEmpty(key) && key.startsWith(gid)) {
                listener.onTimer();
            }
        }
    }

    /**
     * Registering the same group, page and tag again replaces the previous listener. Only a weak
     * reference is kept, so the caller must hold the listener strongly. Once it is collected, it
     * is dropped at the next dispatch without notice. A null listener is stored and removed the
     * same way.
     */
    public static void register(int groupId, int pageId, String tag, LifecycleListener listener) {
        String key = CacheKeyBuilder.buildKey(groupId, pageId, tag);
        pageRefs.put(key, new WeakReference<LifecycleListener>(listener));
    }
}
