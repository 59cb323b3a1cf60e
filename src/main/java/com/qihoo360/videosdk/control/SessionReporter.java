/*
 * Sends show reports for templates queued under a scene, sub-scene and task key, and at most one
 * "slip" click report per process when over 30 minutes have passed since the stored last one. That
 * stored time is read from preferences once, when the class loads.
 */
package com.qihoo360.videosdk.control;

import android.content.Context;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.data.SceneReporter;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.status.NewsStatusPrefs;
import com.qihoo360.videosdk.cache.key.CacheKeyBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reports pending template shows and the "slip" event at most once per 30 minutes.
 */
public class SessionReporter {

  private static final Map<String, ArrayList<WeakReference<BaseTemplate>>> listenersByKey = new HashMap<String, ArrayList<WeakReference<BaseTemplate>>>();
  private static boolean reported = false;
  private static long lastReportTime = NewsStatusPrefs.getLastScrollReportTime(VideoSDK.getContext());

  public static void notifyPending(final Context context, int scene, int subScene, String taskId) {
    String key = CacheKeyBuilder.sessionKey(scene, subScene, taskId);

    ArrayList<WeakReference<BaseTemplate>> list = listenersByKey.get(key);
    // Every entry is removed, live or not, so the list is empty afterwards; showReported keeps a
    // template from being reported twice.
    if (list != null && list.size() > 0) {
      Iterator<WeakReference<BaseTemplate>> it = list.iterator();
      while (it.hasNext()) {
        WeakReference<BaseTemplate> ref = it.next();
        final BaseTemplate tpl = ref.get();
        if (tpl != null && !tpl.showReported) {
          SceneReporter.reportShowFor(context, tpl, null);
          tpl.showReported = true;
        }
        it.remove();
      }
    }
  }

  public static void reportSlipIfDue(final Context context, SceneCommData commParams) {
    // The flag is set before the time check, so only the first call in a process can report: if it
    // comes 10 minutes after the stored time, nothing is sent then or later. 30 * 60 * 1000 is
    // 1,800,000 ms.
    if (!reported) {
      reported = true;
      long curTime = System.currentTimeMillis();

      long deltaTime = Math.abs(curTime - lastReportTime);
      if (deltaTime > 30 * 60 * 1000) {
        NewsStatusPrefs.setLastScrollReportTime(VideoSDK.getContext(), curTime);
        SceneReporter.reportClickData(context, commParams, "slip", null);
      }
    }
  }

}
