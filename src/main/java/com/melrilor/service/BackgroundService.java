/*
 * Runs a long-lived Android service that polls a server for push messages and for voice questions,
 * answers and chats, and turns the replies into stored messages, notifications and launcher badge
 * counts. Start commands and a screen-on receiver trigger short handler posts that are debounced;
 * each post hands its work to a shared two-thread executor, which reads preferences and starts or
 * stops a daemon Timer. Each timer tick posts again to the handler, which checks connectivity on
 * the executor and, when the device is online, runs one fetch guarded by a static syncing flag.
 * ensureInitialized must run before preferences, notification ids or the notification manager are
 * used.
 */
package com.melrilor.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;

import com.android.smbrowser52.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huohou.media.BitmapUtils;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.MessageDatabase;
import com.melrilor.model.items.MessageItem;
import com.melrilor.model.items.MobInfo;
import com.melrilor.model.items.UserInfoItem;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.model.items.VoiceQuestionAnswerItem;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.activities.SplashActivity;
import com.melrilor.ui.activities.VoiceTalkActivity;
import com.melrilor.ui.view.VoiceNew;
import com.melrilor.util.AppUtils;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.Logger;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackgroundService extends Service {
  static final String TAG = BackgroundService.class.getSimpleName();

  /**
   * Passed as the activity or class name in every badge update, so launchers tie the badge count
   * to the splash activity's entry.
   */
  private static final String SPLASH_CLASS_NAME = SplashActivity.class.getName();
  /**
   * Badge content provider. onCreate queries it to set badgeMode. Devices that match none of the
   * manufacturer branches then insert into it or update it.
   */
  static final Uri BADGE_URI = Uri.parse("content://com.sec.badge/apps");
  /**
   * Static pool of two threads shared by every instance of the service. Each handler runnable
   * hands its real work to this pool, so preference, network and content-provider calls stay off
   * the handler's thread.
   */
  static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
  /**
   * Filled once, on the first fetch that finds mVersionCode at 0. Both the push fetch and the
   * voice fetch then reuse it.
   */
  static MobInfo mobInfo = new MobInfo();
  /**
   * Stays -1 until the onCreate probe finishes. It becomes 0 when the provider returns no cursor,
   * 1 when the provider answers but has no row for this package, and 2 once a row exists, either
   * found or inserted by a badge update. Only values above 0 enable the provider branch.
   */
  static int badgeMode = -1;
  /**
   * Set to true by command 7 and to false by command 5. It picks a 10 s or a 15 s voice period,
   * sends -100 instead of the stored max id, and drops the question item from the reply.
   */
  static boolean fastPolling = false;
  /**
   * Wall-clock start time of the last push fetch. A fetch that starts less than 180000 ms (3
   * minutes) after it is skipped. The field is static, so the limit holds across a recreated
   * service.
   */
  static long lastPushTime = 0;
  /**
   * Set to 1 while a fetch runs and reset to 0 in its finally block. It is checked both before the
   * fetch is queued and again inside the queued task. onCreate clears it, so a flag left at 1 by
   * an earlier instance cannot block the new one.
   */
  static int pushSyncing = 0;
  static int voiceSyncing = 0;

  /**
   * Each id stays -1 until ensureInitialized assigns a random non-negative value. Each id also
   * serves as the request code of its PendingIntent. clearBadge cancels a notification only when
   * the id is >= 0.
   */
  int pushNotifyId = -1;
  private int chatNotifyId = -1;
  private int voiceNotifyId = -1;
  private NotificationManagerCompat notificationManager = null;
  /**
   * Highest push, news and task ids seen so far. They are reloaded from preferences before each
   * fetch and sent to the server. They are raised and saved only when a reply holds a larger
   * value.
   */
  long pushId;
  long pushNewsId;
  long pushTaskId;
  /**
   * Builders are created lazily and then reused. A builder that already exists makes its
   * PendingIntent use FLAG_UPDATE_CURRENT; a new builder uses flags 0. ensureInitialized discards
   * a builder whenever it assigns a new notify id.
   */
  NotificationCompat.Builder pushBuilder = null;
  private NotificationCompat.Builder chatBuilder = null;
  private NotificationCompat.Builder voiceBuilder = null;
  /**
   * voiceMaxId mirrors the "VOICE_MSG_MAX_ID" preference. voiceAnswerMaxId lives only in memory,
   * holds the highest answer id seen, and is copied into BrowserSession.lastAdTime.
   */
  long voiceMaxId;
  long voiceAnswerMaxId;
  /**
   * Registered by whichever check runnable runs first while it is null, and unregistered in
   * onDestroy.
   */
  private ScreenOnReceiver screenReceiver = null;
  SharedPreferences prefs = null;
  private Timer pushTimer = null;
  private Timer voiceTimer = null;
  UserInfoItem userInfo = null;
  /**
   * Bound to the thread that creates the service, so posted runnables run there. Each post here is
   * preceded by removeCallbacks and delayed 150 ms, so a burst of triggers collapses into a single
   * run.
   */
  private Handler handler = new Handler();

  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not supported; the service is driven only through startService intents.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // These flags are static and can outlive a destroyed instance, so they are cleared here before
    // any fetch can be queued.
    pushSyncing = 0;
    voiceSyncing = 0;
    Logger.logWithTag(TAG, "onCreate");
    postPushCheck();
    postVoiceCheck();
    // Probes the badge provider off the main thread. Column 1 of each row is compared with this
    // package name, ignoring case. For example, a row holding this package in uppercase still sets
    // mode 2 and stops the scan.
    EXECUTOR.submit(new Runnable() {
      @Override
      public void run() {
        Cursor cursor = getContentResolver().query(BADGE_URI, null, null, null, null);
        // No cursor means no usable provider, so mode 0 turns off the provider branch in both
        // badge methods.
        if (cursor == null) {
          badgeMode = 0;
          return;
        }
        try {
          // Mode 1 is set before the scan. An empty cursor, or an exception while reading,
          // therefore leaves the mode at 1, and the first badge update will insert a row.
          badgeMode = 1;
          if (cursor.moveToFirst()) {
            do {
              String pkg = cursor.getString(1);
              if (BackgroundService.this.getPackageName().equalsIgnoreCase(pkg)) {
                badgeMode = 2;
                break;
              }
            } while (cursor.moveToNext());
            // Nulling the cursor after closing it keeps the finally block from closing it again.
            // The finally block still closes it when moveToFirst fails or an exception is thrown.
            cursor.close();
            cursor = null;
          }
        } catch (Exception e) {
          // badge provider not readable; keep the mode set so far
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
      }
    });
  }

  @Override
  public void onDestroy() {
    // The timers are stopped and all pending handler posts removed, so no queued check or
    // screen-on task can start a timer after destruction. The static fields and the executor are
    // left as they are.
    stopPushTimer();
    stopVoiceTimer();
    handler.removeCallbacksAndMessages(null);
    if (screenReceiver != null) {
      unregisterReceiver(screenReceiver);
    }
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // START_STICKY lets the system restart the service with a null intent. In that case no command
    // runs, but onCreate has already queued both checks.
    if (intent != null) {
      try {
        // Command 0 restarts both checks and 1 restarts only the push check. Command 2 stops the
        // push timer and 6 stops the voice timer. Command 3 reloads user info. Commands 4, 8 and 9
        // clear the badge and cancel the push, chat and voice notification respectively. Commands
        // 5 and 7 restart the voice check with normal or fast polling. A missing or unknown value
        // does nothing.
        int cmd = intent.getIntExtra("cmd", -1);
        switch (cmd) {
          case 0:
            postPushCheck();
            postVoiceCheck();
            break;
          case 1:
            postPushCheck();
            break;
          case 2:
            stopPushTimer();
            break;
          case 3:
            // loadUserInfo reads prefs, so ensureInitialized must create prefs first.
            ensureInitialized();
            loadUserInfo(true);
            break;
          case 4:
            // The id is read here, before clearBadge's own ensureInitialized call. An id still at
            // -1 therefore skips the final cancel.
            clearBadge(pushNotifyId);
            break;
          case 5:
            BackgroundService.fastPolling = false;
            postVoiceCheck();
            break;
          case 6:
            stopVoiceTimer();
            break;
          case 7:
            BackgroundService.fastPolling = true;
            postVoiceCheck();
            break;
          case 8:
            clearBadge(chatNotifyId);
            break;
          case 9:
            clearBadge(voiceNotifyId);
            break;
        }
      } catch (Exception e) {
        Logger.logThrowableWithTag(TAG, e);
      } catch (Error e) {
        Logger.logThrowableWithTag(TAG, e);
      }
    }
    return START_STICKY;
  }

  /**
   * Debounced: any number of calls within 150 ms lead to a single pushEnableRunnable run.
   */
  private void postPushCheck() {
    try {
      handler.removeCallbacks(pushEnableRunnable);
      handler.postDelayed(pushEnableRunnable, 150L);
    } catch (Exception e) {
      Logger.logThrowableWithTag(TAG, e);
    } catch (Error e) {
      Logger.logThrowableWithTag(TAG, e);
    }
  }

  /**
   * Removing the pending enable and starter posts stops an already queued check from restarting
   * the timer after this stop. cancel ends future ticks, and purge drops the cancelled task from
   * the timer's queue.
   */
  private void stopPushTimer() {
    try {
      handler.removeCallbacks(pushEnableRunnable);
      handler.removeCallbacks(pushTimerStarter);
      Logger.logWithTag(TAG, "stopPushMsgTimer");
      if (pushTimer != null) {
        pushTimer.cancel();
        pushTimer.purge();
        pushTimer = null;
      }
    } catch (Exception e) {
      Logger.logThrowableWithTag(TAG, e);
    } catch (Error e) {
      Logger.logThrowableWithTag(TAG, e);
    }
  }

  /**
   * Replaces any running push timer with a new daemon Timer. Its first tick comes 3000 ms later
   * and then every 1800000 ms (30 minutes). Each tick only posts pushTaskRunnable.
   */
  private Runnable pushTimerStarter = new Runnable() {
    @Override
    public void run() {
      if (EXECUTOR != null) {
        EXECUTOR.execute(new Runnable() {
          @Override
          public void run() {
            try {
              if (pushTimer != null) {
                stopPushTimer();
              }
              pushTimer = new Timer(true);
              pushTimer.schedule(new PushTimerTask(), 3000, 1800000);
            } catch (Exception e) {
              Logger.logThrowableWithTag(TAG, e);
            } catch (Error e) {
              Logger.logThrowableWithTag(TAG, e);
            }
          }
        });
      }
    }
  };

  /**
   * Reads "BrowserPushMsg", which defaults to true when the key is absent. Null prefs counts as
   * disabled and stops the timer. The screen-on receiver is registered in either case, so turning
   * the screen on can trigger this check again later.
   */
  private Runnable pushEnableRunnable = new Runnable() {
    @Override
    public void run() {
      if (EXECUTOR != null) {
        EXECUTOR.execute(new Runnable() {
          @Override
          public void run() {
            try {
              ensureInitialized();
              boolean timerEnabled = (prefs != null && prefs.getBoolean("BrowserPushMsg", true));
              if (timerEnabled) {
                try {
                  handler.removeCallbacks(pushTimerStarter);
                  handler.postDelayed(pushTimerStarter, 150L);
                } catch (Exception e) {
                  Logger.logThrowableWithTag(TAG, e);
                } catch (Error e) {
                  Logger.logThrowableWithTag(TAG, e);
                }
              } else {
                stopPushTimer();
              }
              if (screenReceiver == null) {
                screenReceiver = new ScreenOnReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                registerReceiver(screenReceiver, filter);
              }
            } catch (Exception e) {
              Logger.logThrowableWithTag(TAG, e);
            } catch (Error e) {
              Logger.logThrowableWithTag(TAG, e);
            }
          }
        });
      }
    }
  };

  /**
   * Runs on each push tick. A connected mobile network or a connected Wi-Fi network both count as
   * online. When offline, the whole push timer is stopped, and only a later command 0 or 1 or a
   * screen-on event starts it again.
   */
  private Runnable pushTaskRunnable = new Runnable() {
    @Override
    public void run() {
      EXECUTOR.execute(new Runnable() {
        @Override
        public void run() {
          try {
            Logger.logWithTag(TAG, "checkConnectivity");
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mobileNetwork = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetwork = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean networkAvailable = (mobileNetwork != null && mobileNetwork.isConnected())
                || (wifiNetwork != null && wifiNetwork.isConnected());
            if (networkAvailable) {
              final BackgroundService service = BackgroundService.this;
              // The flag is checked here to avoid queueing a duplicate task, and again inside the
              // task because another fetch may have started in the meantime.
              if (pushSyncing != 1 && EXECUTOR != null) {
                EXECUTOR.execute(new Runnable() {
                  @Override
                  public void run() {
                    if (pushSyncing == 1) return;
                    try {
                      pushSyncing = 1;
                      // Example: if the last fetch started at time t, a tick at t+120000 ms does
                      // nothing, while a tick at t+180000 ms fetches.
                      if ((System.currentTimeMillis() - lastPushTime) >= 180000L) {
                        lastPushTime = System.currentTimeMillis();
                        service.ensureInitialized();
                        // Reloaded from preferences on every fetch, so the server always receives
                        // the last persisted ids.
                        service.pushId = service.prefs.getLong("PUSH_ID", 0);
                        service.pushNewsId = service.prefs.getLong("PUSH_NEWS_ID", 0);
                        service.pushTaskId = service.prefs.getLong("PUSH_TASK_ID", 0);
                        Logger.logWithTag(TAG, "initMobInfo");
                        // Runs only on the first fetch. A channel missing from preferences falls
                        // back to AppUtils.getChannel.
                        if (mobInfo.mVersionCode == 0) {
                          mobInfo.mVersionCode = AppUtils.getVersionCode(service);
                          mobInfo.mChannel = service.prefs.getString("PREFERENCES_COMM_CHANNEL", null);
                          mobInfo.mUUID = service.prefs.getString("PREFERENCES_COMM_UUID", null);
                          if (mobInfo.mChannel == null) {
                            mobInfo.mChannel = AppUtils.getChannel(service.getApplicationContext());
                          }
                        }
                        service.loadUserInfo(false);
                        // A channel string that is not numeric makes parseInt throw. The outer
                        // Throwable catch logs it and this fetch ends, with the flag reset in the
                        // finally block.
                        JSONArray dataArray = AppUtils.fetchPushArray(service.userInfo.mobile, service.userInfo.uid, Integer.parseInt(mobInfo.mChannel), mobInfo.mVersionCode, service.pushId, service.pushNewsId, service.pushTaskId);
                        boolean hasNewData = (dataArray != null && dataArray.length() > 0);
                        if (hasNewData) {
                          Gson gson = new Gson();
                          // The whole reply is stored as MessageItem rows before any notification
                          // is built. An empty list stores nothing.
                          List<MessageItem> items = gson.fromJson(dataArray.toString(), new TypeToken<List<MessageItem>>() {
                          }.getType());
                          if (items != null && items.size() > 0) {
                            MessageDatabase.getInstance(service.getApplicationContext()).saveMessages(items);
                          }
                        }
                        MainActivity.setDisplayOffset(3, 15000);
                        // The notification is built only after this 30 s pause. During it
                        // pushSyncing stays 1 and one of the two pool threads stays busy.
                        Thread.sleep(30000L);
                        if (hasNewData) {
                          try {
                            JSONObject firstJsonObject = dataArray.getJSONObject(0);
                            if (dataArray != null && dataArray.length() > 0) {
                              // The notification shows only the last element. For example, a
                              // 3-item reply uses item 3's title and links and sets the content
                              // text from the plural-message string with 3.
                              int length = dataArray.length();
                              boolean mulitMessage = (length > 1);
                              JSONObject lastJsonObject = dataArray.getJSONObject(length - 1);
                              String title = lastJsonObject.getString("title");
                              String text = lastJsonObject.getString("contents");
                              String url = lastJsonObject.getString("url");
                              String bigPicUrl = lastJsonObject.getString("images");
                              String tips = lastJsonObject.getString("beep");
                              int uid = lastJsonObject.getInt("uid");
                              long id = lastJsonObject.getLong("id");
                              // Example: beep "1,3" gives sound and lights. An empty beep splits
                              // to one empty element, which matches no case, so defaults stay 0. A
                              // beep of only commas splits to a zero-length array, and the
                              // notification gets sound.
                              String[] tipsArray = tips.split(",");
                              // With more than one item, the full reply travels as JSON in
                              // EXTRA_ID_MULITMSG; a single item passes null.
                              String mulitShowingText = mulitMessage ? dataArray.toString() : null;
                              String showingText = text;
                              // An image replaces the text as the displayed body, and a url then
                              // wraps whichever body was chosen. Both values are HTML-escaped
                              // first, e.g. "a?b=1&c=2" becomes "a?b=1&amp;c=2".
                              if (!TextUtils.isEmpty(bigPicUrl)) {
                                showingText = "<img class='m_img' src='" + TextUtils.htmlEncode(bigPicUrl) + "' />";
                              }
                              if (!TextUtils.isEmpty(url)) {
                                showingText = "<a href='" + TextUtils.htmlEncode(url) + "'>" + showingText + "</a>";
                              }
                              Intent intent = new Intent(service.getApplicationContext(), MainActivity.class);
                              intent.putExtra("EXTRA_ID_COMMAND", 5);
                              intent.putExtra("EXTRA_ID_MULITMSG", mulitShowingText);
                              intent.putExtra("EXTRA_ID_MSG", showingText);
                              intent.putExtra("EXTRA_ID_PUSH_TITLE", title);
                              intent.putExtra("EXTRA_ID_URL", url);
                              intent.putExtra("EXTRA_ID_UID", uid);
                              intent.putExtra("EXTRA_ID_LAST_PUSH_MSG_ID", id);
                              PendingIntent pi;
                              // A new builder gets its PendingIntent with flags 0. Later ones use
                              // FLAG_UPDATE_CURRENT, which replaces the extras of the existing
                              // PendingIntent that has the same request code, so a tap opens the
                              // newest message.
                              if (service.pushBuilder == null) {
                                service.pushBuilder = new NotificationCompat.Builder(service.getApplicationContext()).setAutoCancel(true).setSmallIcon(R.drawable.fav_icn_default);
                                pi = PendingIntent.getActivity(service.getApplicationContext(), service.pushNotifyId, intent, 0);
                              } else {
                                pi = PendingIntent.getActivity(service.getApplicationContext(), service.pushNotifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                              }
                              int defaults = 0;
                              if (tipsArray.length <= 0) {
                                defaults = Notification.DEFAULT_SOUND;
                              } else {
                                for (int j = 0; j < tipsArray.length; j++) {
                                  if ("1".equals(tipsArray[j])) {
                                    defaults |= Notification.DEFAULT_SOUND;
                                  } else if ("2".equals(tipsArray[j])) {
                                    defaults |= Notification.DEFAULT_VIBRATE;
                                  } else if ("3".equals(tipsArray[j])) {
                                    defaults |= Notification.DEFAULT_LIGHTS;
                                  }
                                }
                              }
                              service.pushBuilder.setDefaults(defaults).setContentTitle(title).setContentText(mulitMessage ? service.getString(R.string.notification_mulit_message, length) : text).setWhen(System.currentTimeMillis()).setContentIntent(pi);
                              // With an image, posting the notification waits for the loader
                              // callback; without one, it happens right after the icon is set.
                              final boolean fetchBigImage = (!TextUtils.isEmpty(bigPicUrl));
                              try {
                                if (fetchBigImage) {
                                  ImageLoader.getInstance(service.getApplicationContext()).displayImage(bigPicUrl, null, null, -1, -1, new ImageLoader.DisplayListener() {
                                    @Override
                                    public void onLoadComplete(View view, Bitmap loadedImage) {
                                      boolean fallback = false;
                                      try {
                                        if (loadedImage != null) {
                                          // 64 dp converted to pixels and rounded. For example,
                                          // density 3.0 gives 192.5, which truncates to 192.
                                          final int iconSize = (int) (64 * Resources.getSystem().getDisplayMetrics().density + 0.5);
                                          // The copy is kept as is when the image is at most
                                          // iconSize wide. A wider image is replaced by a square
                                          // thumbnail of iconSize by iconSize cut from its center.
                                          Bitmap newBitmap = loadedImage.copy(Bitmap.Config.ARGB_8888, false);
                                          if (loadedImage.getWidth() > iconSize) {
                                            newBitmap = ThumbnailUtils.extractThumbnail(loadedImage, iconSize, iconSize);
                                          }
                                          service.pushBuilder.setLargeIcon(newBitmap);
                                        } else {
                                          service.setLauncherLargeIcon();
                                        }
                                      } catch (OutOfMemoryError e) {
                                        System.gc();
                                        Logger.logThrowableWithTag(TAG, e);
                                        fallback = true;
                                      } catch (Error e) {
                                        Logger.logThrowableWithTag(TAG, e);
                                        fallback = true;
                                      } catch (Exception e) {
                                        Logger.logThrowableWithTag(TAG, e);
                                        fallback = true;
                                      }
                                      if (fallback) {
                                        service.setLauncherLargeIcon();
                                      }
                                      // updateBadgeCount builds the notification and posts it
                                      // under pushNotifyId. Calling it only here, after the icon
                                      // is set, keeps the posted notification from lacking its
                                      // large icon.
                                      service.updateBadgeCount(length);
                                    }

                                    @Override
                                    public void onLoadFailed(View view) {
                                      service.setLauncherLargeIcon();
                                      service.updateBadgeCount(length);
                                    }
                                  });
                                } else {
                                  service.setLauncherLargeIcon();
                                }
                              } catch (OutOfMemoryError e) {
                                Logger.logThrowableWithTag(TAG, e);
                                System.gc();
                              } catch (Error e) {
                                Logger.logThrowableWithTag(TAG, e);
                              }
                              if (!fetchBigImage) {
                                // Without an image, the launcher icon was set above, so the
                                // notification is posted now.
                                service.updateBadgeCount(length);
                              }
                            }
                            // With several items, the scan runs from last to first and keeps the
                            // first positive value it meets for each field. Example: ids [5,7],
                            // gzids [0,3], txids [2,0] give id 7, gzid 3, txid 2.
                            int id = -1;
                            int gzid = -1;
                            int txid = -1;
                            if (dataArray.length() > 1) {
                              for (int j = dataArray.length() - 1; j >= 0; j--) {
                                JSONObject jsonObject = dataArray.getJSONObject(j);
                                if (id < 0 && jsonObject.getInt("id") > 0) {
                                  id = jsonObject.getInt("id");
                                }
                                if (gzid < 0 && jsonObject.getInt("gzid") > 0) {
                                  gzid = jsonObject.getInt("gzid");
                                }
                                if (txid < 0 && jsonObject.getInt("txid") > 0) {
                                  txid = jsonObject.getInt("txid");
                                }
                              }
                            } else {
                              id = firstJsonObject.getInt("id");
                              gzid = firstJsonObject.getInt("gzid");
                              txid = firstJsonObject.getInt("txid");
                            }
                            // Each stored id only moves upward. The preferences are written only
                            // when at least one id grew, and PUSH_TIME changes only together with
                            // PUSH_ID.
                            if (service.prefs != null) {
                              boolean dirty = false;
                              SharedPreferences.Editor editor = service.prefs.edit();
                              if (service.pushId < id) {
                                service.pushId = id;
                                editor.putLong("PUSH_ID", id);
                                editor.putLong("PUSH_TIME", System.currentTimeMillis());
                                dirty = true;
                              }
                              if (service.pushNewsId < gzid) {
                                service.pushNewsId = gzid;
                                editor.putLong("PUSH_NEWS_ID", gzid);
                                dirty = true;
                              }
                              if (service.pushTaskId < txid) {
                                service.pushTaskId = txid;
                                editor.putLong("PUSH_TASK_ID", txid);
                                dirty = true;
                              }
                              if (dirty) {
                                editor.commit();
                              }
                            }
                          } catch (Exception e) {
                            Logger.logThrowableWithTag(TAG, e);
                          } catch (Error e) {
                            Logger.logThrowableWithTag(TAG, e);
                          }
                        }
                      }
                    } catch (Throwable e) {
                      Logger.logThrowableWithTag(TAG, e);
                    } finally {
                      // The flag resets on every outcome, including the throttled no-op path.
                      pushSyncing = 0;
                    }
                  }
                });
              }
            } else {
              stopPushTimer();
            }
          } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
          } catch (Error e) {
            Logger.logThrowableWithTag(TAG, e);
          }
        }
      });
    }
  };

  /**
   * Debounced like postPushCheck: calls within 150 ms collapse into one voiceCheckRunnable run.
   */
  private void postVoiceCheck() {
    try {
      handler.removeCallbacks(voiceCheckRunnable);
      handler.postDelayed(voiceCheckRunnable, 150L);
    } catch (Exception e) {
      Logger.logThrowableWithTag(TAG, e);
    } catch (Error e) {
      Logger.logThrowableWithTag(TAG, e);
    }
  }

  /**
   * Returns true only when BrowserSession accepts the item, that is, when addVoiceItem returns >=
   * 0. The welcome entry is preloaded first while the session holds no voice items.
   */
  private boolean saveVoiceItem(VoiceQuestionAnswerItem item, JSONArray talkJsonArray) {
    boolean result = false;
    if (item != null) {
      if (BrowserSession.getInstance().getVoiceItemCount() <= 0) {
        VoiceNew.preloadWelcome(this);
      }
      // The third argument is 0 for a plain question and -1 for a chat; answers added further down
      // pass 1. Chat JSON is attached only when the array is non-empty.
      VoiceNewItem newItem = new VoiceNewItem(0, item.question, talkJsonArray == null ? 0 : -1, item);
      if (talkJsonArray != null && talkJsonArray.length() > 0) {
        newItem.talkJsons = talkJsonArray.toString();
      }
      if (BrowserSession.getInstance().addVoiceItem(newItem) >= 0) {
        result = true;
      }
    }
    return result;
  }

  private Runnable voiceCheckRunnable = new Runnable() {
    // Lives in this single runnable instance, so two executor runs of the check cannot overlap. A
    // trigger that arrives during a run is dropped rather than queued.
    int running = 0;

    @Override
    public void run() {
      EXECUTOR.execute(new Runnable() {
        @Override
        public void run() {
          if (running == 1) return;
          try {
            running = 1;
            ensureInitialized();
            // "VoiceWorldAskEnable" defaults to true. When it is off, the voice timer stops, but
            // the screen-on receiver is still registered.
            boolean timerEnabled = (prefs != null && prefs.getBoolean("VoiceWorldAskEnable", true));
            if (timerEnabled) {
              try {
                handler.removeCallbacks(voiceTimerStarter);
                handler.postDelayed(voiceTimerStarter, 150L);
              } catch (Exception e) {
                Logger.logThrowableWithTag(TAG, e);
              } catch (Error e) {
                Logger.logThrowableWithTag(TAG, e);
              }
            } else {
              stopVoiceTimer();
            }
            if (screenReceiver == null) {
              screenReceiver = new ScreenOnReceiver();
              IntentFilter filter = new IntentFilter();
              filter.addAction(Intent.ACTION_SCREEN_ON);
              registerReceiver(screenReceiver, filter);
            }
          } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
          } catch (Error e) {
            Logger.logThrowableWithTag(TAG, e);
          } finally {
            running = 0;
          }
        }
      });
    }
  };

  /**
   * The period is read only when the timer is created. Commands 5 and 7 therefore change
   * fastPolling and then call postVoiceCheck, which rebuilds the timer.
   */
  private Runnable voiceTimerStarter = new Runnable() {
    @Override
    public void run() {
      EXECUTOR.execute(new Runnable() {
        @Override
        public void run() {
          try {
            Logger.logWithTag(TAG, "startVoiceTimer");
            if (voiceTimer != null) {
              stopVoiceTimer();
            }
            voiceTimer = new Timer(true);
            voiceTimer.schedule(new VoiceTimerTask(), 3000, fastPolling ? 10000L : 15000L);
          } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
          } catch (Error e) {
            Logger.logThrowableWithTag(TAG, e);
          }
        }
      });
    }
  };

  /**
   * Runs on each voice tick, with the same connectivity test as the push path. When offline, the
   * voice timer is stopped; a screen-on event does not restart it, because it sends command 1.
   */
  private Runnable voiceTaskRunnable = new Runnable() {
    @Override
    public void run() {
      EXECUTOR.execute(new Runnable() {
        @Override
        public void run() {
          try {
            Logger.logWithTag(TAG, "checkConnectivity");
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mobileNetwork = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetwork = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean networkAvailable = (mobileNetwork != null && mobileNetwork.isConnected())
                || (wifiNetwork != null && wifiNetwork.isConnected());
            if (networkAvailable) {
              if (voiceSyncing != 1) {
                EXECUTOR.execute(new Runnable() {
                  @Override
                  public void run() {
                    if (voiceSyncing == 1) return;
                    try {
                      JSONObject jo = null;
                      JSONArray da = null;
                      JSONObject qab = null;
                      JSONArray chat_array = null;
                      JSONObject dq = null;
                      voiceSyncing = 1;
                      ensureInitialized();
                      // Uses prefs directly, so ensureInitialized on the line above must run
                      // first.
                      voiceMaxId = prefs.getLong("VOICE_MSG_MAX_ID", 0);
                      Logger.logWithTag(TAG, "initMobInfo");
                      if (mobInfo.mVersionCode == 0) {
                        mobInfo.mVersionCode = AppUtils.getVersionCode(BackgroundService.this);
                        mobInfo.mChannel = prefs.getString("PREFERENCES_COMM_CHANNEL", null);
                        mobInfo.mUUID = prefs.getString("PREFERENCES_COMM_UUID", null);
                        if (mobInfo.mChannel == null) {
                          mobInfo.mChannel = AppUtils.getChannel(BackgroundService.this.getApplicationContext());
                        }
                      }
                      loadUserInfo(false);
                      // Location is copied only while a MainActivity instance exists. The MAC
                      // value is refreshed on every fetch.
                      if (MainActivity.instance != null) {
                        userInfo.longitude = MainActivity.getLongitude();
                        userInfo.latitude = MainActivity.getLatitude();
                      }
                      userInfo.mac = AppUtils.getMacAddress();
                      try {
                        // A failed fetch leaves jo null. Every section below then skips, and
                        // unreadCount falls back to 1.
                        jo = AppUtils.fetchVoiceQuestion(mobInfo, userInfo, fastPolling ? -100 : voiceMaxId);
                      } catch (Exception e) {
                        Logger.logThrowableWithTag(TAG, e);
                      } catch (Error e) {
                        Logger.logThrowableWithTag(TAG, e);
                      }
                      if (jo != null && !jo.isNull("data")) {
                        da = jo.getJSONArray("data");
                      }
                      // In fast mode, or when "data" is missing or empty, no question item is
                      // processed.
                      if (fastPolling || (da == null || da.length() <= 0)) {
                        dq = null;
                      } else {
                        dq = da.getJSONObject(0);
                      }
                      if (jo != null && !jo.isNull("best")) {
                        qab = jo.getJSONObject("best");
                      }
                      if (jo != null && !jo.isNull("chat")) {
                        chat_array = jo.getJSONArray("chat");
                      }
                      JSONArray answer_array = null;
                      if (jo != null && !jo.isNull("answer")) {
                        answer_array = jo.getJSONArray("answer");
                      }
                      // Uses "records" when the reply has it, and 1 otherwise.
                      BrowserSession.getInstance().unreadCount = (jo != null && !jo.isNull("records")) ? jo.getInt("records") : 1 ;
                      boolean answerNotified = false;
                      boolean voiceNotified = false;
                      boolean chatNotified = false;
                      Gson gson = new Gson();
                      if (dq != null) {
                        // The question gets the current time and is saved. A notification is shown
                        // unless MainActivity exists and already has a voice view.
                        VoiceQuestionAnswerItem item = gson.fromJson(dq.toString(), VoiceQuestionAnswerItem.class);
                        item.time = System.currentTimeMillis();
                        voiceNotified = saveVoiceItem(item, null);
                        try {
                          if (MainActivity.instance != null) {
                            if (MainActivity.getVoiceView() == null) {
                              showVoiceNotification(item, null);
                            }
                          } else {
                            showVoiceNotification(item, null);
                          }
                          // The question id is saved only when it exceeds the stored maximum,
                          // together with the time it was saved.
                          long vid = item.qid;
                          if (prefs != null) {
                            boolean modified = false;
                            SharedPreferences.Editor editor = prefs.edit();
                            if (voiceMaxId < vid) {
                              voiceMaxId = vid;
                              editor.putLong("VOICE_MSG_MAX_ID", vid);
                              editor.putLong("VOICE_MSG_TIME", System.currentTimeMillis());
                              modified = true;
                            }
                            if (modified) {
                              editor.commit();
                            }
                          }
                        } catch (Exception e) {
                          Logger.logThrowableWithTag(TAG, e);
                        } catch (Error e) {
                          Logger.logThrowableWithTag(TAG, e);
                        }
                      }
                      // All answers share one timestamp. Each is added with type code 1, and
                      // voiceAnswerMaxId ends as the largest aid among them and any earlier value.
                      if (answer_array != null && answer_array.length() > 0) {
                        Gson temp = new Gson();
                        List<VoiceQuestionAnswerItem> items = temp.fromJson(answer_array.toString(), new TypeToken<List<VoiceQuestionAnswerItem>>() {
                        }.getType());
                        long time = System.currentTimeMillis();
                        if (items != null && items.size() > 0) {
                          for (VoiceQuestionAnswerItem item: items) {
                            if (voiceAnswerMaxId < item.aid) {
                              voiceAnswerMaxId = item.aid;
                            }
                            item.time = time;
                            BrowserSession.getInstance().addVoiceItem(new VoiceNewItem(0, item.answer, 1, item));
                          }
                          BrowserSession.getInstance().lastAdTime = voiceAnswerMaxId;
                          answerNotified = true;
                        }
                      }
                      // Saved answers count as a voice notification, which later stops voice
                      // input.
                      if (answerNotified && !voiceNotified) {
                        voiceNotified = true;
                      }
                      if (chat_array != null && chat_array.length() > 0) {
                        // Only the last chat entry decides where the chat goes, though the whole
                        // array may still be forwarded or saved.
                        JSONObject jsonObject = chat_array.getJSONObject(chat_array.length() - 1);
                        VoiceQuestionAnswerItem item = gson.fromJson(jsonObject.toString(), VoiceQuestionAnswerItem.class);
                        boolean posted = false;
                        // When the open talk screen shows the same MAC as the chat's sender, the
                        // whole array is sent straight to it as command 9 and nothing else
                        // happens.
                        if (MainActivity.instance != null && VoiceTalkActivity.instance != null) {
                          String mac = item.mac;
                          String currentMac = VoiceTalkActivity.currentMac();
                          if (!TextUtils.isEmpty(currentMac) && currentMac.equals(mac)) {
                            Intent intent = new Intent(BackgroundService.this, VoiceTalkActivity.class);
                            intent.putExtra("EXTRA_ID_COMMAND", 9);
                            intent.putExtra("EXTRA_ID_JSON", chat_array.toString());
                            MainActivity instance = MainActivity.instance;
                            if (instance != null) {
                              instance.startActivity(intent);
                            }
                            posted = true;
                          }
                        }
                        // If the voice view is visible, the chat is only saved. Otherwise a
                        // notification is shown, and the chat is saved only when BrowserSession
                        // reports the MAC as new.
                        if (!posted) {
                          if (MainActivity.instance != null && MainActivity.getVoiceView() != null) {
                            chatNotified = saveVoiceItem(item, chat_array);
                          } else {
                            showVoiceNotification(item, chat_array);
                            chatNotified = (BrowserSession.getInstance().isNewMac(item.mac) && saveVoiceItem(item, chat_array));
                          }
                        }
                      }
                      if (chatNotified && !voiceNotified) {
                        voiceNotified = true;
                      }
                      // Any saved question, answer or chat stops voice input in MainActivity.
                      if (voiceNotified) {
                        MainActivity.stopVoiceInput();
                      }
                      // A non-empty "best" object is logged and handed to MainActivity, whatever
                      // happened to the other sections.
                      if (qab != null && qab.length() > 0) {
                        Logger.logWarning(TAG, String.format("voiceBestJo %s", qab.toString()));
                        VoiceQuestionAnswerItem test = gson.fromJson(qab.toString(), VoiceQuestionAnswerItem.class);
                        MainActivity.showVoiceBest(test);
                      }
                    } catch (Exception e) {
                      Logger.logThrowableWithTag(TAG, e);
                    } catch (Error e) {
                      Logger.logThrowableWithTag(TAG, e);
                    } finally {
                      voiceSyncing = 0;
                    }
                  }
                });
              }
            } else {
              stopVoiceTimer();
            }
          } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
          } catch (Error e) {
            Logger.logThrowableWithTag(TAG, e);
          }
        }
      });
    }
  };

  /**
   * Removes the pending check and starter posts first, so a queued check cannot restart the timer
   * after this stop.
   */
  private void stopVoiceTimer() {
    try {
      handler.removeCallbacks(voiceCheckRunnable);
      handler.removeCallbacks(voiceTimerStarter);
      Logger.logWithTag(TAG, "stopVoiceMsgTimer");
      if (voiceTimer != null) {
        voiceTimer.cancel();
        voiceTimer = null;
      }
    } catch (Exception e) {
      Logger.logThrowableWithTag(TAG, e);
    } catch (Error e) {
      Logger.logThrowableWithTag(TAG, e);
    }
  }

  /**
   * Idempotent: each id is assigned only while it is -1. nextInt(Integer.MAX_VALUE) returns 0 to
   * MAX_VALUE-1, so an id never goes negative again. Discarding a builder when its id changes
   * means the next notification starts a new builder and PendingIntent.
   */
  final void ensureInitialized() {
    Logger.logWithTag(TAG, "checkInit");
    if (pushNotifyId < 0) {
      pushNotifyId = new Random().nextInt(Integer.MAX_VALUE);
      if (pushBuilder != null) {
        pushBuilder = null;
      }
    }
    if (chatNotifyId < 0) {
      chatNotifyId = new Random().nextInt(Integer.MAX_VALUE);
      if (chatBuilder != null) {
        chatBuilder = null;
      }
    }
    if (voiceNotifyId < 0) {
      voiceNotifyId = new Random().nextInt(Integer.MAX_VALUE);
      if (voiceBuilder != null) {
        voiceBuilder = null;
      }
    }
    if (notificationManager == null) {
      notificationManager = NotificationManagerCompat.from(getApplicationContext());
    }
    if (prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }
  }

  /**
   * Resets the launcher badge through the first matching device branch, then cancels the given
   * notification. It runs on the executor and calls ensureInitialized itself.
   */
  private void clearBadge(final int notifyId) {
    EXECUTOR.submit(new Runnable() {
      @Override
      public void run() {
        ensureInitialized();
        // Null when no push notification has been built yet.
        Notification notification = pushBuilder == null ? null : pushBuilder.build();
        // The first vendor branch sets an empty message count on a vendor notification object
        // through reflection and attaches it to the push notification. If that works, it reposts
        // the push notification and returns without cancelling. If it fails, an empty badge text
        // is broadcast instead.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
          boolean failed = false;
          try {
            Class miuiNotificationClass = Class.forName("android.app.MiuiNotification");
            Object miuiNotification = miuiNotificationClass.newInstance();
            Field field = miuiNotification.getClass().getDeclaredField("messageCount");
            field.setAccessible(true);
            field.set(miuiNotification, "");
            Field extraNotificationField = notification.getClass().getField("extraNotification");
            extraNotificationField.setAccessible(true);
            extraNotificationField.set(notification, miuiNotification);
          } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
            failed = true;
            Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
            intent.putExtra("android.intent.extra.update_application_component_name",
                getPackageName() + "/" + SPLASH_CLASS_NAME);
            intent.putExtra("android.intent.extra.update_application_message_text", "");
            sendBroadcast(intent);
          } finally {
            if (!failed) {
              notificationManager.notify(pushNotifyId, notification);
              return;
            }
          }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
          try {
            ContentValues cv = new ContentValues();
            cv.put("badgecount", 0);
            Uri uri = Uri.parse("content://com.sec.badge/apps");
            getContentResolver().update(uri, cv, "package=?", new String[]{getPackageName()});
          } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
          }
        } else if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("sony")) {
          try {
            Intent intent = new Intent();
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", false);
            intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", SPLASH_CLASS_NAME);
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", "0");
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", getPackageName());
            sendBroadcast(intent);
          } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
          }
        } else if (badgeMode > 0) {
          ContentValues cv = new ContentValues();
          cv.put("badgecount", 0);
          if (badgeMode == 1) {
            cv.put("package", getPackageName());
            cv.put("class", SPLASH_CLASS_NAME);
            getContentResolver().insert(BADGE_URI, cv);
            badgeMode = 2;
          } else if (badgeMode == 2) {
            getContentResolver().update(BADGE_URI, cv, "package=?", new String[]{getPackageName()});
          }
        }
        // Skipped when the manager is not yet created or the id is still -1.
        if (notificationManager != null && notifyId >= 0) {
          notificationManager.cancel(notifyId);
        }
      }
    });
  }

  /**
   * Parses the login JSON stored in preferences only when nothing is cached or force is set, as
   * with command 3. Synchronized because push and voice fetches may call it at the same time from
   * the two pool threads. On failure the previous value stays.
   */
  private synchronized void loadUserInfo(boolean force) {
    if (userInfo == null || force) {
      try {
        String user = prefs.getString("USER_LOGIN_INFO", "");
        userInfo = AppUtils.parseUserInfo(user);
      } catch (Exception e) {
        Logger.logThrowableWithTag(TAG, e);
      } catch (Error e) {
        Logger.logThrowableWithTag(TAG, e);
      }
    }
  }

  /**
   * Shows a question or a chat as a notification. The JSON shown on tap is the chat array for a
   * chat, or the serialized item for a question.
   */
  private void showVoiceNotification(final VoiceQuestionAnswerItem item, final JSONArray talkString) {
    final boolean isTalk = (talkString != null && talkString.length() > 0);
    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
    intent.putExtra("EXTRA_ID_COMMAND", 6);
    intent.putExtra("EXTRA_ID_JSON", isTalk ? talkString.toString() : new Gson().toJson(item));
    intent.putExtra("EXTRA_ID_BOOLEAN", isTalk);
    // A non-empty chat array uses voiceBuilder and voiceNotifyId; a plain question uses
    // chatBuilder and chatNotifyId.
    NotificationCompat.Builder builderRef = isTalk ? voiceBuilder : chatBuilder;
    PendingIntent pi;
    final int notifyId = isTalk ? voiceNotifyId : chatNotifyId;
    final NotificationCompat.Builder builder = builderRef == null
        ? new NotificationCompat.Builder(getApplicationContext()).setAutoCancel(true).setSmallIcon(R.drawable.fav_icn_default)
        : builderRef;
    if (builderRef == null) {
      pi = PendingIntent.getActivity(getApplicationContext(), notifyId, intent, 0);
      if (isTalk) {
        voiceBuilder = builder;
      } else {
        chatBuilder = builder;
      }
    } else {
      pi = PendingIntent.getActivity(getApplicationContext(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    // Anonymous senders (uid 0) get a default name derived from their MAC; others use their
    // nickname.
    String name = item.uid == 0 ? BrowserSession.getInstance().getDefaultUserName(getApplicationContext(), item.mac) : item.nick;
    // Masks a mobile number. For example, "12345678901" becomes "123****8901": the first match
    // covers digits 1 to 7, and the last 4 digits are too short to match again.
    String showName = AppUtils.isMobileNumber(name) ? name.replaceAll("(\\d{3})\\d{4}", "$1****") : name;
    String contentTitle = String.format(getString(R.string.voice_talk_to_you), showName);
    builder.setDefaults(Notification.DEFAULT_ALL).setContentTitle(contentTitle).setContentText(item.question).setWhen(System.currentTimeMillis()).setContentIntent(pi);
    // An avatar is loaded only for a known user with a non-empty avatar URL. Otherwise the default
    // avatar is shown at once.
    if (item.uid > 0 && !TextUtils.isEmpty(item.avatar)) {
      ImageLoader.getInstance(getApplicationContext()).displayImage(item.avatar, null, null, -1, -1, new ImageLoader.DisplayListener() {
        @Override
        public void onLoadComplete(View view, Bitmap loadedImage) {
          boolean fallback = false;
          try {
            if (loadedImage != null) {
              final int iconSize = (int) (64 * Resources.getSystem().getDisplayMetrics().density + 0.5);
              Bitmap newBitmap = loadedImage.copy(Bitmap.Config.ARGB_8888, false);
              if (loadedImage.getWidth() > iconSize) {
                newBitmap = ThumbnailUtils.extractThumbnail(loadedImage, iconSize, iconSize);
              }
              builder.setLargeIcon(newBitmap);
            } else {
              setDefaultLargeIcon(builder);
            }
          } catch (OutOfMemoryError e) {
            System.gc();
            Logger.logThrowableWithTag(TAG, e);
            fallback = true;
          } catch (Error e) {
            Logger.logThrowableWithTag(TAG, e);
            fallback = true;
          } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
            fallback = true;
          }
          if (fallback) {
            setDefaultLargeIcon(builder);
          }
          // The notification is posted only after the large icon is chosen, whether the avatar or
          // its fallback.
          notifyWithBuilder(notifyId, builder);
        }

        @Override
        public void onLoadFailed(View view) {
          showNotification(notifyId, builder);
        }
      });
    } else {
      showNotification(notifyId, builder);
    }
  }

  /**
   * Null-safe. The default avatar resource is decoded again on every call.
   */
  private void setDefaultLargeIcon(NotificationCompat.Builder builder) {
    if (builder != null) {
      builder.setLargeIcon(BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_voice_avatar_def));
    }
  }

  /**
   * Does nothing until ensureInitialized has created the manager.
   */
  private void notifyWithBuilder(int notifyId, NotificationCompat.Builder builder) {
    if (notificationManager != null && builder != null) {
      notificationManager.notify(notifyId, builder.build());
    }
  }

  private void showNotification(int notifyId, NotificationCompat.Builder builder) {
    setDefaultLargeIcon(builder);
    notifyWithBuilder(notifyId, builder);
  }

  /**
   * Runs on the Timer's own thread and only posts to the handler. Removing any pending post first
   * keeps ticks from stacking up.
   */
  private final class PushTimerTask extends TimerTask {
    @Override
    public void run() {
      try {
        handler.removeCallbacks(pushTaskRunnable);
        handler.postDelayed(pushTaskRunnable, 150L);
      } catch (Exception e) {
        Logger.logThrowableWithTag(TAG, e);
      } catch (Error e) {
        Logger.logThrowableWithTag(TAG, e);
      }
    }
  }

  /**
   * Reuses one task. Each screen-on overwrites its context and intent and pushes it back 150 ms,
   * so rapid events lead to one restart.
   */
  private final class ScreenOnReceiver extends BroadcastReceiver {
    private ScreenOnTask task = new ScreenOnTask();

    private final class ScreenOnTask implements Runnable {
      Context context = null;
      Intent intent = null;

      @Override
      public void run() {
        if (EXECUTOR != null) {
          EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (context != null && intent != null) {
                  String action = intent.getAction();
                  if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    Logger.logWarning(TAG, "action:" + action);
                    ensureInitialized();
                    Intent newIntent = new Intent();
                    newIntent.setClass(context, BackgroundService.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.putExtra("cmd", 1);
                    // Starts this service with command 1, which restarts only the push check.
                    context.startService(newIntent);
                  }
                }
              } catch (Exception e) {
                Logger.logThrowableWithTag(TAG, e);
              } catch (Error e) {
                Logger.logThrowableWithTag(TAG, e);
              }
            }
          });
        }
      }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
      try {
        if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
          handler.removeCallbacks(task);
          task.context = context;
          task.intent = intent;
          handler.postDelayed(task, 150L);
        }
      } catch (Exception e) {
        Logger.logThrowableWithTag(TAG, e);
      } catch (Error e) {
        Logger.logThrowableWithTag(TAG, e);
      }
    }
  }

  /** Uses the launcher icon as the push notification's large icon */
  final void setLauncherLargeIcon() {
    // Does nothing before the first push builder exists. The launcher icon is decoded again on
    // each call.
    if (pushBuilder != null) {
      pushBuilder.setLargeIcon(BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.mipmap.ic_launcher));
    }
  }

  /** Update system badge number */
  final void updateBadgeCount(int count) {
    // Returns without posting anything until both the builder and the manager exist.
    if (notificationManager == null || pushBuilder == null) return;
    Notification notification = pushBuilder.build();
    String packageName = this.getPackageName();
    String countText = String.valueOf(count);
    // This vendor branch needs a positive count. A zero count on such a device falls through to
    // the provider branch.
    if (count > 0 && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
      boolean failed = false;
      try {
        Class miuiNotificationClass = Class.forName("android.app.MiuiNotification");
        Object miuiNotification = miuiNotificationClass.newInstance();
        Field field = miuiNotification.getClass().getDeclaredField("messageCount");
        field.setAccessible(true);
        field.set(miuiNotification, countText);
        Field extraNotificationField = notification.getClass().getField("extraNotification");
        extraNotificationField.setAccessible(true);
        extraNotificationField.set(notification, miuiNotification);
      } catch (Exception e) {
        Logger.logThrowableWithTag(TAG, e);
        failed = true;
        Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
        intent.putExtra("android.intent.extra.update_application_component_name",
            packageName + "/" + SPLASH_CLASS_NAME);
        intent.putExtra("android.intent.extra.update_application_message_text", countText);
        sendBroadcast(intent);
      } finally {
        if (!failed) {
          notificationManager.notify(pushNotifyId, notification);
          return;
        }
      }
    } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
      Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
      intent.putExtra("badge_count", count);
      intent.putExtra("badge_count_package_name", packageName);
      intent.putExtra("badge_count_class_name", SPLASH_CLASS_NAME);
      sendBroadcast(intent);
    } else if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("sony")) {
      // A count of 0 hides the badge instead of showing "0".
      boolean showMessage = !"0".equals(countText);
      Intent intent = new Intent();
      intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", showMessage);
      intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
      intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", SPLASH_CLASS_NAME);
      intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", countText);
      intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", packageName);
      sendBroadcast(intent);
    } else if (badgeMode > 0) {
      ContentValues cv = new ContentValues();
      cv.put("badgecount", count);
      // Mode 1 inserts the package and class row once and then switches to 2; later counts update
      // that row.
      if (badgeMode == 1) {
        cv.put("package", packageName);
        cv.put("class", SPLASH_CLASS_NAME);
        getContentResolver().insert(BADGE_URI, cv);
        badgeMode = 2;
      } else if (badgeMode == 2) {
        getContentResolver().update(BADGE_URI, cv, "package=?", new String[]{ packageName });
      }
    }
    // Posts the push notification under pushNotifyId. The successful first vendor branch has
    // already posted it and returned.
    if (notificationManager != null && notification != null) {
      notificationManager.notify(pushNotifyId, notification);
    }
  }

  /**
   * The voice counterpart of PushTimerTask. It hands each tick to the handler and leaves the work
   * to voiceTaskRunnable.
   */
  private final class VoiceTimerTask extends TimerTask {
    @Override
    public void run() {
      try {
        handler.removeCallbacks(voiceTaskRunnable);
        handler.postDelayed(voiceTaskRunnable, 150L);
      } catch (Exception e) {
        Logger.logThrowableWithTag(TAG, e);
      } catch (Error e) {
        Logger.logThrowableWithTag(TAG, e);
      }
    }
  }
}
