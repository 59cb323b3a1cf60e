package com.qihoo360.videosdk.page.lifecycle;

/**
 * Told by TabSelectionDispatcher when another channel tab of its scene is selected.
 */
public interface ItemRemovable {
    void onTabSelected(int position, String channel);
}
