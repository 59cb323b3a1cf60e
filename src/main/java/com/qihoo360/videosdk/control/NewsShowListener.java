package com.qihoo360.videosdk.control;

/**
 * Told by NewsShowReceiver when the host asks to show a news item.
 */
public interface NewsShowListener {
    /** @return true when this listener showed the item */
    boolean onShowNews(long time, String data);
}
