/*
 * Empty marker type; ListenerRegistry keeps instances of it weakly per key.
 */
package com.qihoo360.videosdk.page.lifecycle;

public interface CacheListener {
}
