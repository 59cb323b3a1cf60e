/*
 * Public entry points that turn UI actions into page launches. Each builds the extras the target
 * page reads and hands off to ActivityLauncher, except openScene, which only edits TemplateCache.
 * The boolean returned by openUrl comes straight from ActivityLauncher, which always reports true.
 */
package com.qihoo360.videosdk.view.navigation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.control.display.DisplayState;
import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.page.CommentInfoPage;
import com.qihoo360.videosdk.page.NewsVideoPage;
import com.qihoo360.videosdk.page.lifecycle.TemplateCache;
import com.qihoo360.videosdk.template.model.BaseTemplate;

/**
 * 页面跳转，接口实现可以放在这里
 */
public class Navigator {

    public static boolean openUrl(Context context, String url) {
        return openUrlWithExtras(context, url, null);
    }

    public static boolean openUrlWithExtras(Context context, String url,
            Bundle extras) {
        return ActivityLauncher.startWebActivity(context, url, extras);
    }

    public static void openCommentPage(Context context, Bundle bundle) {
        ActivityLauncher.startActivityByName(context,
                CommentInfoPage.class.getName(), bundle);
    }

    public static void openNewsVideoPage(Context context,
            BaseTemplate template, int duration) {
        Bundle bundle = new Bundle();
        if (duration > 0) {
            // Only a positive value is stored, so 0 or a negative number leaves the key absent.
            // For example, 15000 is stored as is.
            bundle.putInt("key_start_position", duration);
        }
        // template must be non-null. The page also receives the template's own JSON, which
        // startPageActivity adds.
        bundle.putString("extra_key_scene_comm_data",
                template.toSceneComm().toJsonString());

        ActivityLauncher.startPageActivity(context,
                NewsVideoPage.class.getName(), template, bundle);
    }

    /**
     * Takes the template out of TemplateCache, and so out of its channel's list. No page is
     * started here.
     */
    public static void openScene(BaseTemplate template) {
        TemplateCache.removeTemplate(template);
    }

    public static void openSearchPage(Context context, SceneCommData comm) {
        Bundle bundle = new Bundle();
        bundle.putString("sdkv", "3");
        bundle.putString("version", VideoSDK.getVersion());
        bundle.putString("sign", VideoSDK.getSign());
        bundle.putString("latitude", "0");
        bundle.putString("longtitude", "0");
        // comm must be non-null; its scene and subscene are copied into the search page's
        // parameters.
        bundle.putInt("scene", comm.scene);
        bundle.putInt("subscene", comm.subscene);
        bundle.putString("market", VideoSDK.getMarket());
        bundle.putString("news_sdk_version", VideoSDK.getNewsSdkVersion());
        // The hint shows DisplayState.backgroundPath only while isThemeChanging is set and that
        // path is non-empty. Otherwise the fixed default hint is used.
        if (DisplayState.isThemeChanging
                && !TextUtils.isEmpty(DisplayState.backgroundPath)) {
            bundle.putString("search_hint", DisplayState.backgroundPath);
        } else {
            bundle.putString("search_hint", "搜你想搜的");
        }
        bundle.putString("referer", "");

        ActivityLauncher.startSearchActivity(context, bundle);
    }
}
