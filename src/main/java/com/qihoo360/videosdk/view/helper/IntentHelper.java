package com.qihoo360.videosdk.view.helper;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.videosdk.export.support.NewsExportArgsUtil;
import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.TemplateFactory;

/**
 * Reads what ActivityLauncher put in a page's intent: the card as JSON and the scene data.
 */
public class IntentHelper {

    public static BaseTemplate getTemplate(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return TemplateFactory.parseTemplate(NewsExportArgsUtil.fetchInitialTemplate(extras));
    }

    /** The scene data of the intent, or an empty one when it has none. */
    public static SceneCommData getSceneData(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        String json = NewsExportArgsUtil.fetchSceneCommData(extras);
        SceneCommData data = json == null ? null : SceneCommData.createFromJsonString(json);
        return data != null ? data : new SceneCommData();
    }
}
