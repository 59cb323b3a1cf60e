package com.qihoo360.videosdk.control;

/**
 * Told by NotifyFlags when a display flag of its scene changes.
 */
public interface NotifyFlagListener {
    void enableNoImageModeNotify(boolean enable);

    void forceHideIgnoreButtonNotify(boolean force);

    void forceJumpVideoDetailNotify(boolean force);

    void forceShowFullscreenNotify(boolean force);

    void forceShowOnTopNotify(boolean force);
}
