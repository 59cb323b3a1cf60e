package com.qihoo360.videosdk.export.support;

import android.os.Bundle;

import java.util.List;

/**
 * Start and configuration calls the host makes on an embedded feed view.
 */
public interface StartInterface {
    void manualStart(Bundle args);

    void addOnTop(Bundle args);

    void addOnTop(String templateListJson);

    void addOnChannelTop(String channel, Bundle args);

    void addOnChannelTop(String channel, String templateListJson);

    List<String> getViewDatas();

    void enableNoImageMode(boolean enable);

    void changeStype(String stype);

    void forceHideIgnoreButton(boolean force);

    void forceJumpVideoDetail(boolean force);

    void forceShowOnTop(boolean force);

    void forceShowFullscreen(boolean force);

    void changeSceneTitlePos(int sceneTitlePos);

    void changeSceneTheme(int sceneTheme);
}
