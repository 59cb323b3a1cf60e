/*
 * Small helpers that turn a string map into form pairs for HttpUtil, toggle the full-screen window
 * flag of an activity, and cancel AsyncTasks.
 */
package com.qihoo360.videosdk.video.comment;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewUtils {

    /**
     * Null or empty values are skipped, so optional fields simply vanish from the request. For
     * example, a=1 with an empty b yields only a=1. Pair order follows the map's key set.
     */
    public static List<NameValuePair> toNameValuePairs(Map<String, String> map) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        List<String> keys = new ArrayList<String>(map.keySet());
        for (String key : keys) {
            String value = map.get(key);
            if (!TextUtils.isEmpty(value))
                params.add(new BasicNameValuePair(key, value));
        }

        return params;
    }


    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void clearFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Null entries and finished tasks are skipped. An exception from cancel is printed and ends
     * the loop, so later tasks stay running.
     */
    public static void cancelTasks(boolean mayInterruptIfRunning, AsyncTask... tasks) {
        try {
            if (tasks != null)
                for (AsyncTask task : tasks) {
                    if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                        task.cancel(mayInterruptIfRunning);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
