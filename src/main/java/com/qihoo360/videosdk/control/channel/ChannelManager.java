/*
 * Keeps the channel list in preferences: loadChannels parses the stored JSON, or a built-in
 * default list, while the fetch methods load the online list and overwrite the stored JSON when
 * the result is non-empty. refresh and refreshOnResume both go through fetchIfStale, which also
 * records the check time; fetchChannels loads without that limit and leaves the check time
 * unchanged.
 */
package com.qihoo360.videosdk.control.channel;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.data.OnlineListLoader;
import com.qihoo360.videosdk.template.model.item.channel.Channel;
import com.qihoo360.videosdk.status.NewsStatusPrefs;
import com.qihoo360.videosdk.status.pref.PrefStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads the cached channel list and refreshes it from the server when it is stale.
 */
public class ChannelManager {

  public static List<Channel> loadChannels(Context context) {
      List<Channel> resultChannels = null;
      // cached channels, falling back to the built-in list
      String channelsJson = PrefStore.getString(context, "video_sdk_status_last_queryed_channels",
              "{\"channel_list\":[{\"name\":\"\u63a8\u8350\",\"id\":0,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"1\"},{\"name\":\"\u641e\u7b11\",\"id\":2,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"2\"},{\"name\":\"\u793e\u4f1a\",\"id\":3,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"3\"},{\"name\":\"\u5a31\u4e50\",\"id\":1,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"4\"},{\"name\":\"\u5f71\u89c6\",\"id\":8,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"5\"},{\"name\":\"\u79d1\u6280\",\"id\":7,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"7\"},{\"name\":\"\u4f53\u80b2\",\"id\":10,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"8\"},{\"name\":\"\u519b\u4e8b\",\"id\":14,\"status\":\"1\",\"red_dot\":\"1\",\"seq\":\"9\"},{\"name\":\"\u6c7d\u8f66\",\"id\":12,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"10\"},{\"name\":\"\u6e38\u620f\",\"id\":11,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"11\"},{\"name\":\"\u97f3\u4e50\",\"id\":13,\"status\":\"1\",\"red_dot\":\"0\",\"seq\":\"12\"},{\"name\":\"\u8377\u5c14\u8499\",\"id\":4,\"status\":\"1\",\"red_dot\":\"1\",\"seq\":\"13\"},{\"name\":\"\u840c\u840c\u54d2\",\"id\":9,\"status\":\"1\",\"red_dot\":\"1\",\"seq\":\"14\"}]}",
              "video_sdk_status");

      // An empty string skips parsing, and the method then returns an empty list.
      if (!TextUtils.isEmpty(channelsJson)) {
          resultChannels = Channel.parseChannels(channelsJson);
      }

      // The result is always a new list, empty when parsing gave null, so callers never receive
      // null.
      final List<Channel> mergedChannels = new ArrayList<Channel>();
      if (resultChannels != null) {
          mergedChannels.addAll(resultChannels);
      }

      return mergedChannels;
  }

  public static void refresh() {
    fetchIfStale();
  }

  public static void onChannelChanged(Channel channel) {
  }

    public static void fetchChannels() {
        OnlineListLoader.loadOnlineList(VideoSDK.getContext(), new OnlineListLoader.OnlineListListener() {

            @Override
            public void onOnlineListLoaded(final List<Channel> channels) {
                if (channels != null && channels.size() > 0) {
                    saveChannels(channels);
                }
            }

        });
    }

    /**
     * Callers already pass only non-empty lists; a null JSON object from toJsonObject leaves the
     * stored list as it was.
     */
    private static void saveChannels(final List<Channel> channels) {
        if (channels.size() > 0) {
            // save channels
            JSONObject jChannels = Channel.toJsonObject(channels);
            if (jChannels != null) {
                PrefStore.putString(VideoSDK.getContext(), "video_sdk_status_last_queryed_channels",
                        jChannels.toString(), "video_sdk_status");
            }
        }
    }

  public static void refreshOnResume() {
    fetchIfStale();
  }

  /** Fetches online channels at most once every 6 hours. */
  private static void fetchIfStale() {
    // now is taken before the load starts, so the stored check time is the request's start. 6 * 60
    // * 60 * 1000 is 21,600,000 ms, within int range; a last check 7 hours ago triggers a load, 5
    // hours ago does not.
    final long now = System.currentTimeMillis();
    final long last = NewsStatusPrefs.getLastCheckChannelTime(VideoSDK.getContext());
    if (Math.abs(now - last) > 6 * 60 * 60 * 1000) {
        OnlineListLoader.loadOnlineList(VideoSDK.getContext(), new OnlineListLoader.OnlineListListener() {

            @Override
            public void onOnlineListLoaded(final List<Channel> channels) {
                if (channels != null && channels.size() > 0) {
                    // The check time is written only after a non-empty result, so a failed or
                    // empty load is tried again on the next call rather than six hours later.
                    saveChannels(channels);
                    NewsStatusPrefs.setLastCheckChannelTime(VideoSDK.getContext(), now);
                }
            }

        });
    }
  }
}
