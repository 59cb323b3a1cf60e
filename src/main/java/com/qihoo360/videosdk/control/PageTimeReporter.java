/*
 * Adds viewing seconds into a per-scene bucket for one of four page types and sends a "pagetime"
 * report of 60 seconds when the calling scene's bucket reaches a full minute. addPageTime picks
 * the map for the page type, accumulate adds the delta under the scene key, and reportFullMinutes
 * takes at most one minute from that key and passes it to reportPageTime. The four static maps are
 * shared by all scenes and unsynchronized, and leftover seconds below 60 carry over to later
 * calls.
 */
package com.qihoo360.videosdk.control;

import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.data.SceneReporter;
import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.cache.key.CacheKeyBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Accumulates seconds spent per scene and page type and reports every full minute.
 * Page types: 0 list, 1 t_detail, 2 p_detail, 3 v_detail.
 */
public class PageTimeReporter {

  private static final boolean debug = VideoSDK.isDebug();

  // second buckets per scene key, per page type
  private static Map<String, Integer> listSeconds = new HashMap<String, Integer>();
  private static Map<String, Integer> tDetailSeconds = new HashMap<String, Integer>();
  private static Map<String, Integer> pDetailSeconds = new HashMap<String, Integer>();
  private static Map<String, Integer> vDetailSeconds = new HashMap<String, Integer>();

  public static void reset(SceneCommData commParams, int pageType) {
  }

  /**
   * The delta is added before the minute check, so a call that moves a bucket from 50 to 65
   * reports at once and leaves 5.
   */
  public static void addPageTime(SceneCommData commParams, int pageType, int delta) {
    if (debug) {
      StringBuilder sb = new StringBuilder();
      sb.append("addSecond scene:").append(commParams.scene).append(" suscene:").append(commParams.subscene).append(" type:").append(pageType).append(" time:")
        .append(delta);
    }

    Map<String, Integer> target = null;
    // A page type outside 0 to 3 leaves target null, and both helpers then do nothing.
    if (pageType == 0) {
      target = listSeconds;
    } else if (pageType == 1) {
      target = tDetailSeconds;
    } else if (pageType == 2) {
      target = pDetailSeconds;
    } else if (pageType == 3) {
      target = vDetailSeconds;
    }
    accumulate(commParams, pageType, delta, target);
    reportFullMinutes(commParams, pageType, target);
  }

  /**
   * Nothing happens unless commParams is non-null; a key with no entry starts from the delta
   * alone, so 40 and then 25 gives 65.
   */
  private static void accumulate(SceneCommData commParams, final int pageType, final int delta, Map<String, Integer> source) {
    if (commParams != null && source != null) {
      String key = CacheKeyBuilder.sceneKey(commParams.scene, commParams.subscene);

      int nextValue;
      Integer oldValue = source.get(key);
      if (oldValue != null) {
        nextValue = oldValue.intValue() + delta;
      } else {
        nextValue = delta;
      }
      source.put(key, nextValue);
    }
  }

  private static void reportFullMinutes(SceneCommData commParams, int pageType, Map<String, Integer> source) {
    if (commParams != null && source != null) {
      // Only this call's scene key is reported, since each report is sent with this call's
      // commParams.
      String sceneKey = CacheKeyBuilder.sceneKey(commParams.scene, commParams.subscene);
      Iterator<Map.Entry<String, Integer>> iter = source.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<String, Integer> entry = iter.next();
        String key = entry.getKey();
        Integer oneInteger = entry.getValue();
        // Only one minute is taken per call: a bucket at 130 becomes 70 with one report of 60, and
        // the next call for this scene reports again.
        if (!TextUtils.isEmpty(key) && key.equals(sceneKey) && oneInteger != null && oneInteger.intValue() >= 60) {
          int nextValue = oneInteger.intValue() - 60;
          entry.setValue(nextValue);
          reportPageTime(commParams, pageType, 60);
        }
      }
    }
  }

  private static void reportPageTime(SceneCommData commParams, int pageType, int time) {
    if (debug) {
      StringBuilder sb = new StringBuilder();
      sb.append("report scene:").append(commParams.scene).append(" subscene:").append(commParams.subscene).append(" type:").append(pageType).append(" time:").append(time);
    }

    String pageStr = "";
    if (pageType == 0) {
      pageStr = "list";
    } else if (pageType == 1) {
      pageStr = "t_detail";
    } else if (pageType == 2) {
      pageStr = "p_detail";
    } else if (pageType == 3) {
      pageStr = "v_detail";
    }
    // Every report sent here carries "&ext=60", since reportFullMinutes always passes 60.
    SceneReporter.reportClickDataExtra(VideoSDK.getContext(), commParams, "pagetime", pageStr, "&ext=" + time);
  }

}
