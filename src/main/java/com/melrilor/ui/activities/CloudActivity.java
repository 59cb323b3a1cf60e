/*
 * Runs a screen that syncs five kinds of browser data between this device and the cloud: settings,
 * bookmarks, gesture sites, the NineItem navigation list and stored WifiInfo entries. The user
 * toggles rows and taps the sync button. A background task then handles each selected kind in a
 * fixed order. For each kind it compares a local update time kept in the session prefs with the
 * server time in MainActivity.userInfo, and from that decides to pull, push or both. Pulls go
 * through the import methods and pushes through the upload methods, and each successful push
 * schedules a debounced user-info refresh that rewrites the stored times. Handler message 1 ends
 * every run by clearing the syncing flag, redrawing the time labels and hiding the spinner.
 */
package com.melrilor.ui.activities;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrilor.HHApp;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.NineDbHelper;
import com.melrilor.model.WifiDao;
import com.melrilor.model.items.CfgItem;
import com.melrilor.model.items.NineItem;
import com.melrilor.model.items.UserInfoItem;
import com.melrilor.model.items.WifiInfo;
import com.melrilor.providers.BookmarksContentProvider;
import com.melrilor.providers.BrowserProvider;
import com.melrilor.util.AppUtils;
import com.melrilor.util.IniConfig;
import com.melrilor.util.Logger;
import com.melrilor.util.ViewAnimator;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudActivity extends BaseActivity implements
        android.view.View.OnClickListener {
    
    /**
     * The class's simple name serves as the log tag for every message here and as the page name
     * returned by getPageName.
     */
    private static final String TAG = CloudActivity.class.getSimpleName();
    
    @Override
    protected final String getPageName() {
        return TAG;
    }
    
    /**
     * Row ids of the five syncable kinds. onCreate attaches the click listener to each, the
     * default branch of onClick toggles their selected state, and refreshUptimes clears that state
     * again after every run.
     */
    private static final int[] cloudItemIds = {
            R.id.cloud_setting,
            R.id.cloud_bookmark,
            R.id.cloud_gesture,
            R.id.cloud_nine_nav,
            R.id.cloud_wifi,
    };

    /**
     * True from the start of a run's work until message 1 is handled. A sync tap while it is set
     * does nothing, and SyncUserInfoTask reads it to decide whether it may send message 1 itself.
     */
    private boolean syncing = false;
    /**
     * Re-entry guards for the settings and gesture steps. Each is set when its step begins and
     * cleared in that step's finally block, so a step that throws does not stay locked for later
     * runs.
     */
    private boolean cfgSyncing = false;
    private boolean gestureSyncing = false;
    /**
     * Time labels of the five rows. Besides showing the last update time, their selected state is
     * what the sync run checks to decide which kinds to process.
     */
    private TextView settingChoose, bookmarkChoose, gestureChoose, navChoose,
            wifiChoose;
    /**
     * Spinner for the sync button. It is shown and animated when a run starts and hidden by
     * message 1 when the run ends.
     */
    private View loadingView;
    /**
     * The SyncUserInfoTask currently waiting on the handler, kept so scheduleRefresh can cancel
     * it. It holds at most one task.
     */
    private Runnable pendingRefresh = null;

    /**
     * Parses a JSON array into WifiInfo objects with Gson and saves them through a WifiDao on the
     * application context. Null or empty data does nothing, and any parse or save error is only
     * logged.
     */
    public static void importWifi(String data) {
        if (!TextUtils.isEmpty(data)) {
            WifiDao wifiDao = null;
            try {
                Logger.logWithTag(TAG, "upWifiToDb:" + data);
                // While this flag is raised, the Wi-Fi step of a sync run skips itself, because it
                // only runs when the flag is false. The finally block lowers the flag again even
                // when parsing throws.
                WifiDao.initialized = true;
                // The anonymous TypeToken subclass keeps the generic List<WifiInfo> type at run
                // time, so Gson builds WifiInfo elements rather than plain maps.
                final List<WifiInfo> list = new Gson().fromJson(data,
                        new TypeToken<List<WifiInfo>>() {
                        }.getType());
                wifiDao = new WifiDao(HHApp.getInstance());
                wifiDao.saveAll(list);
            } catch (Exception e) {
                Logger.logThrowableWithTag(TAG, e);
            } finally {
                // The DAO is still null if Gson threw before it was created, which is why the
                // close is guarded.
                if (wifiDao != null) {
                    wifiDao.close();
                }
                WifiDao.initialized = false;
            }
        }
    }
    
    /**
     * Copies each top-level key of a JSON object into the "sites" section of gesture.ini, reading
     * each value as a string, and saves the file once after the loop. Null or empty input does
     * nothing, and errors are only logged.
     */
    public static void importGesture(String myGesture) {
        
        if (!TextUtils.isEmpty(myGesture)) {
            try {
                Logger.logWithTag(TAG, "upGesture:" + myGesture);
                // The payload must be a single JSON object. An array or malformed text throws
                // JSONException, which is caught below and logged, and nothing is written.
                JSONObject json = new JSONObject(myGesture);
                // The file is opened on the application context, so this static method needs no
                // activity instance.
                final IniConfig config = new IniConfig(HHApp.getInstance(), "gesture.ini");
                // JSONObject.keys returns a raw iterator, hence the cast of each key to String.
                Iterator<?> it = json.keys();
                String key;
                while (it.hasNext()) {
                    key = (String)it.next();
                    config.setValue("sites", key, json.getString(key));
                }
                // If getString throws partway through the loop, control jumps to the catch and
                // this save is never called.
                config.save();
            } catch (Exception e) {
                Logger.logThrowableWithTag(TAG, e);
            }
        }
    }
    
    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity. The worker task and scheduleRefresh post here to get work back onto that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 is the end-of-run signal, sent from the sync task's finally block and
                // from SyncUserInfoTask. Clearing syncing first lets the next tap start a new run.
                case 1:
                    CloudActivity.this.syncing = false;
                    // refreshUptimes also deselects every row, so the user has to pick the kinds
                    // again before the next run.
                    CloudActivity.this.refreshUptimes();
                    final View view = loadingView;
                    // The spinner is hidden through a post rather than inline, so it happens on a
                    // later pass of the same looper, after the labels have been redrawn.
                    CloudActivity.this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (view != null) {
                                view.clearAnimation();
                                // INVISIBLE keeps the spinner's layout space, so hiding it does
                                // not shift the surrounding views.
                                if (view.getVisibility() == View.VISIBLE) {
                                    view.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    });
                    break;
            }
        }
    };
    
    /**
     * Inflates the sync layout, wires back, the sync button and the five rows to onClick, caches
     * the five labels and the spinner, and fills the labels from the stored times before any run.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cloudsync);

        this.findViewById(R.id.back).setOnClickListener(this);
        this.findViewById(R.id.cloud_btn).setOnClickListener(this);

        // Rows are wired from cloudItemIds, so a kind added to that array is also toggled by
        // onClick's default branch and cleared by refreshUptimes.
        for (int i = 0; i < cloudItemIds.length; i++) {
            this.findViewById(cloudItemIds[i]).setOnClickListener(this);
        }

        this.settingChoose = (TextView)this
                .findViewById(R.id.cloud_setting_choose);
        this.bookmarkChoose = (TextView)this
                .findViewById(R.id.cloud_bookmark_choose);
        this.gestureChoose = (TextView)this
                .findViewById(R.id.cloud_gesture_choose);
        this.navChoose = (TextView)this.findViewById(R.id.nine_nav_choose);
        this.wifiChoose = (TextView)this.findViewById(R.id.wifi_choose);
        
        this.loadingView = this.findViewById(R.id.cloud_btn_loading);

        refreshUptimes();
    }

    /**
     * Sets one row's text by filling the cloud_bookmark_time string with either a formatted time
     * or the cloud_empty string. Any value of zero or less counts as never synced, including the
     * -1 default for a missing pref. For example, 1500000000000 is shown as a date with hours and
     * minutes, while -1 shows the empty text.
     */
    private void setUptimeLabel(int viewId, Long uptime) {
        String timestamp = "";
        // A new formatter is made on each call. Times are shown to the minute in the device's
        // default time zone, and the English locale keeps the digits as ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.ENGLISH);
        // uptime is a boxed Long and is unboxed here, so it must not be null. Every caller passes
        // a value from getLong.
        if (0L < uptime) {
            timestamp = format.format(new Date(uptime));
        } else {
            timestamp = this.getString(R.string.cloud_empty);
        }
        AppUtils.setFormattedText((TextView)this.findViewById(viewId),
                R.string.cloud_bookmark_time, new Object[] { timestamp });
    }
    
    /**
     * Deselects all five rows, then redraws each label from its *_UPTIME pref, which holds
     * milliseconds. A missing key yields -1 and shows the empty text.
     */
    private void refreshUptimes() {
        for (int i = 0; i < cloudItemIds.length; i++) {
            this.findViewById(cloudItemIds[i]).setSelected(false);
        }
        // These are the same prefs the sync steps and SyncUserInfoTask commit to, so the labels
        // show the times those writers last stored.
        SharedPreferences prefs = BrowserSession.getInstance().prefs;
        setUptimeLabel(R.id.cloud_setting_choose,
                prefs.getLong("CFG_UPTIME", -1L));
        setUptimeLabel(R.id.cloud_bookmark_choose,
                prefs.getLong("BOOKMARK_UPTIME", -1L));
        setUptimeLabel(R.id.cloud_gesture_choose,
                prefs.getLong("GESTURE_UPTIME", -1L));
        setUptimeLabel(R.id.nine_nav_choose,
                prefs.getLong("NINENAV_UPTIME", -1L));
        setUptimeLabel(R.id.wifi_choose,
                prefs.getLong("WIFI_UPTIME", -1L));
    }

    /**
     * Back closes the screen and the sync button starts a run through AppUtils.submitTask. Any
     * other view wired to this listener, which here means the five rows, toggles its selected
     * state.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.cloud_btn:
                // The run executes off the handler's thread. UI changes are posted back, and the
                // finally block reports the end with message 1.
                AppUtils.submitTask(new Runnable() {
                    @Override
                    public final void run() {
                        // A tap during an active run returns before the try, so it does not touch
                        // the spinner and does not send a message 1 that would end the active run
                        // early.
                        if (CloudActivity.this.syncing) {
                            return;
                        }
                        try {
                            // Copied into a final local so the posted Runnable can use it. The
                            // visibility and animation changes then happen on the handler's
                            // thread.
                            final View view = loadingView;
                            CloudActivity.this.handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (view != null) {
                                        // The spinner is made visible only if it is not already.
                                        // Any running animation is cleared first, so the loading
                                        // animation restarts from its beginning on each run.
                                        if (view.getVisibility() != View.VISIBLE) {
                                            view.setVisibility(View.VISIBLE);
                                        }
                                        view.clearAnimation();
                                        view.startAnimation(ViewAnimator.AnimationConfig
                                                .getInstance().loadingAnimation);
                                    }
                                }
                            });
                            CloudActivity.this.syncing = true;

                            // The settings step sets the rule that the gesture, navigation and
                            // Wi-Fi steps repeat with their own keys. If there is no local time
                            // (zero or less) but there is a server time, the step pulls and adopts
                            // the server time without uploading. If there is no server time, it
                            // only uploads. Otherwise it pulls only when the server is newer, then
                            // always uploads. Each step has its own try, so a failure still lets
                            // the later selected kinds run.
                            if (CloudActivity.this.settingChoose.isSelected()) {
                                try {
                                    if (!cfgSyncing) {
                                        cfgSyncing = true;
                                        // userInfo may be null. In that case mobile and cfgupdated
                                        // are null, cloudIsEmpty is true, and the step takes the
                                        // upload branch with a null mobile.
                                        final String mobile = (MainActivity.userInfo == null) ? null
                                                : MainActivity.userInfo.mobile;
                                        final String cfgupdated = (MainActivity.userInfo == null) ? null
                                                : MainActivity.userInfo.cfgupdated;
                                        final boolean cloudIsEmpty = TextUtils
                                                .isEmpty(cfgupdated);
                                        // CFG_UPTIME holds milliseconds and is -1 if this device
                                        // never stored one.
                                        final long myUptime = BrowserSession
                                                .getInstance().prefs.getLong(
                                                        "CFG_UPTIME", -1L);
                                        // A local time of zero or less means these settings were
                                        // never synced here, so the server copy replaces the local
                                        // prefs and no upload follows.
                                        if (0 >= myUptime && !cloudIsEmpty) {
                                            final JSONObject json = AppUtils
                                                    .getCloudInfoWithType1(mobile);
                                            if (json != null) {
                                                try {
                                                    final String myStatus = json
                                                            .getString("status");
                                                    // Only a status of "1" counts as success. Any other
                                                    // status leaves the prefs and the stored time
                                                    // untouched.
                                                    if ("1".equals(myStatus)) {
                                                        final String myData = json
                                                                .getString("data");
                                                        importCfg(myData);
                                                        // The server time is in seconds, and appending three
                                                        // zeros converts it. For example, "1500000000"
                                                        // becomes 1500000000000 ms, the unit setUptimeLabel
                                                        // formats.
                                                        BrowserSession
                                                                .getInstance().prefs
                                                                .edit()
                                                                .putLong(
                                                                        "CFG_UPTIME",
                                                                        Long.parseLong(cfgupdated
                                                                                + "000"))
                                                                .commit();
                                                    }
                                                } catch (JSONException e) {
                                                    Logger.logThrowableWithTag(
                                                            TAG, e);
                                                }
                                            }
                                        } else if (cloudIsEmpty) {
                                            // The server has no time for this kind, so the step
                                            // only uploads the local settings.
                                            uploadCfg(mobile);
                                        } else {
                                            // This branch is reached only with a local time above
                                            // zero and a non-empty server time. For example,
                                            // server "1500000000" gives 1500000000000, which is
                                            // greater than a local 1400000000000, so the cloud
                                            // settings are imported. An equal or older server time
                                            // skips the pull. This pull does not write CFG_UPTIME
                                            // itself.
                                            if (Long.parseLong(MainActivity.userInfo.cfgupdated
                                                    + "000") > myUptime) {
                                                final JSONObject json = AppUtils
                                                        .getCloudInfoWithType1(mobile);
                                                if (json != null) {
                                                    try {
                                                        final String myStatus = json
                                                                .getString("status");
                                                        if ("1".equals(myStatus)) {
                                                            final String myData = json
                                                                    .getString("data");
                                                            importCfg(myData);
                                                        }
                                                    } catch (JSONException e) {
                                                        Logger.logThrowableWithTag(
                                                                TAG, e);
                                                    }
                                                }
                                            }
                                            // The upload follows any pull, so the cloud receives
                                            // the prefs as they stand after the import. A
                                            // successful upload schedules SyncUserInfoTask, which
                                            // stores the new server time.
                                            uploadCfg(mobile);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.logThrowableWithTag(TAG, e);
                                } finally {
                                    cfgSyncing = false;
                                }
                            }

                            // The bookmark step differs from the others. It skips itself while
                            // BookmarksContentProvider.busy is set, which this class never sets.
                            // It also uses BookmarksContentProvider.newlyCreated instead of a
                            // local time to choose the first-pull branch.
                            if (CloudActivity.this.bookmarkChoose.isSelected()) {
                                try {
                                    if (!BookmarksContentProvider.busy) {
                                        final String mobile = (MainActivity.userInfo == null) ? null
                                                : MainActivity.userInfo.mobile;
                                        final String favupdated = (MainActivity.userInfo == null) ? null
                                                : MainActivity.userInfo.favupdated;
                                        final boolean cloudIsEmpty = TextUtils
                                                .isEmpty(favupdated);
                                        final long myUptime = BrowserSession
                                                .getInstance().prefs.getLong(
                                                        "BOOKMARK_UPTIME", -1L);
                                        // The same resolver is passed to BrowserProvider for both
                                        // the import and the export.
                                        final ContentResolver resolver = CloudActivity.this
                                                .getContentResolver();
                                        // A newly created store with a server time is filled from
                                        // the cloud and adopts that time. A newly created store
                                        // without a server time matches neither branch, so nothing
                                        // is pulled or pushed.
                                        if (BookmarksContentProvider.newlyCreated
                                                && !cloudIsEmpty) {
                                            final JSONObject json = AppUtils
                                                    .getCloudInfo(mobile);
                                            if (json != null) {
                                                try {
                                                    final String myStatus = json
                                                            .getString("status");
                                                    if ("1".equals(myStatus)) {
                                                        final String myData = json
                                                                .getString("data");
                                                        BrowserProvider
                                                                .importBookmarks(resolver,
                                                                        myData);
                                                        BrowserSession
                                                                .getInstance().prefs
                                                                .edit()
                                                                .putLong(
                                                                        "BOOKMARK_UPTIME",
                                                                        Long.parseLong(favupdated
                                                                                + "000"))
                                                                .commit();
                                                    }
                                                } catch (JSONException e) {
                                                    Logger.logThrowableWithTag(
                                                            TAG, e);
                                                }
                                            }
                                        } else if (!BookmarksContentProvider.newlyCreated) {
                                            // For an existing store the settings rule applies:
                                            // upload when the server has no time, otherwise pull
                                            // if the server is newer and then upload.
                                            if (cloudIsEmpty) {
                                                uploadBookmarks(resolver, mobile);
                                            } else {
                                                // BOOKMARK_UPTIME defaults to -1, so when it is
                                                // missing, any server time is newer and triggers a
                                                // pull.
                                                if (Long.parseLong(MainActivity.userInfo.favupdated
                                                        + "000") > myUptime) {
                                                    final JSONObject json = AppUtils
                                                            .getCloudInfo(mobile);
                                                    if (json != null) {
                                                        try {
                                                            final String myStatus = json
                                                                    .getString("status");
                                                            if ("1"
                                                                    .equals(myStatus)) {
                                                                final String myData = json
                                                                        .getString("data");
                                                                BrowserProvider
                                                                        .importBookmarks(resolver,
                                                                                myData);
                                                            }
                                                        } catch (JSONException e) {
                                                            Logger.logThrowableWithTag(
                                                                    TAG, e);
                                                        }
                                                    }
                                                }
                                                uploadBookmarks(resolver, mobile);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.logThrowableWithTag(TAG, e);
                                }
                            }

                            // The gesture step follows the settings rule with gesupdated,
                            // GESTURE_UPTIME and the type-3 calls. gestureSyncing guards it and is
                            // cleared in its finally block.
                            if (CloudActivity.this.gestureChoose.isSelected()) {
                                try {
                                    if (!gestureSyncing) {
                                        gestureSyncing = true;
                                        final String mobile = (MainActivity.userInfo == null) ? null
                                                : MainActivity.userInfo.mobile;
                                        final String gesupdated = (MainActivity.userInfo == null) ? null
                                                : MainActivity.userInfo.gesupdated;
                                        final boolean cloudIsEmpty = TextUtils
                                                .isEmpty(gesupdated);
                                        final long myUptime = BrowserSession
                                                .getInstance().prefs.getLong(
                                                        "GESTURE_UPTIME", -1L);
                                        if (0 >= myUptime && !cloudIsEmpty) {
                                            final JSONObject json = AppUtils
                                                    .getCloudInfoWithType3(mobile);
                                            if (json != null) {
                                                try {
                                                    final String myStatus = json
                                                            .getString("status");
                                                    if ("1".equals(myStatus)) {
                                                        final String myData = json
                                                                .getString("data");
                                                        importGesture(myData);
                                                        BrowserSession
                                                                .getInstance().prefs
                                                                .edit()
                                                                .putLong(
                                                                        "GESTURE_UPTIME",
                                                                        Long.parseLong(gesupdated
                                                                                + "000"))
                                                                .commit();
                                                    }
                                                } catch (JSONException e) {
                                                    Logger.logThrowableWithTag(
                                                            TAG, e);
                                                }
                                            }
                                        } else if (cloudIsEmpty) {
                                            uploadGesture(mobile);
                                        } else {
                                            if (Long.parseLong(MainActivity.userInfo.gesupdated
                                                    + "000") > myUptime) {
                                                final JSONObject json = AppUtils
                                                        .getCloudInfoWithType3(mobile);
                                                if (json != null) {
                                                    try {
                                                        final String myStatus = json
                                                                .getString("status");
                                                        if ("1".equals(myStatus)) {
                                                            final String myData = json
                                                                    .getString("data");
                                                            importGesture(myData);
                                                        }
                                                    } catch (JSONException e) {
                                                        Logger.logThrowableWithTag(
                                                                TAG, e);
                                                    }
                                                }
                                            }
                                            uploadGesture(mobile);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.logThrowableWithTag(TAG, e);
                                } finally {
                                    gestureSyncing = false;
                                }
                            }

                            // The navigation step follows the settings rule with navupdated,
                            // NINENAV_UPTIME and the type-2 calls. It runs only while
                            // NineDbHelper.ready is false, a flag that importNav raises for the
                            // length of an import and resets itself.
                            if (CloudActivity.this.navChoose.isSelected()) {
                                try {
                                    if (!NineDbHelper.ready) {
                                        final String mobile = (MainActivity.userInfo == null) ? null
                                                : MainActivity.userInfo.mobile;
                                        final String navupdated = (MainActivity.userInfo == null) ? null
                                                : MainActivity.userInfo.navupdated;
                                        final boolean cloudIsEmpty = TextUtils
                                                .isEmpty(navupdated);
                                        final long myUptime = BrowserSession
                                                .getInstance().prefs.getLong(
                                                        "NINENAV_UPTIME", -1L);
                                        if (0 >= myUptime && !cloudIsEmpty) {
                                            final JSONObject json = AppUtils
                                                    .getCloudInfoWithType2(mobile);
                                            if (json != null) {
                                                try {
                                                    final String myStatus = json
                                                            .getString("status");
                                                    if ("1".equals(myStatus)) {
                                                        final String myData = json
                                                                .getString("data");
                                                        importNav(myData);
                                                        BrowserSession
                                                                .getInstance().prefs
                                                                .edit()
                                                                .putLong(
                                                                        "NINENAV_UPTIME",
                                                                        Long.parseLong(navupdated
                                                                                + "000"))
                                                                .commit();
                                                    }
                                                } catch (JSONException e) {
                                                    Logger.logThrowableWithTag(
                                                            TAG, e);
                                                }
                                            }
                                        } else if (cloudIsEmpty) {
                                            uploadNav(mobile);
                                        } else {
                                            if (Long.parseLong(MainActivity.userInfo.navupdated
                                                    + "000") > myUptime) {
                                                final JSONObject json = AppUtils
                                                        .getCloudInfoWithType2(mobile);
                                                if (json != null) {
                                                    try {
                                                        final String myStatus = json
                                                                .getString("status");
                                                        if ("1".equals(myStatus)) {
                                                            final String myData = json
                                                                    .getString("data");
                                                            importNav(myData);
                                                        }
                                                    } catch (JSONException e) {
                                                        Logger.logThrowableWithTag(
                                                                TAG, e);
                                                    }
                                                }
                                            }
                                            uploadNav(mobile);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.logThrowableWithTag(TAG, e);
                                }
                            }
                            
                            // The Wi-Fi step follows the settings rule with wifiupdated,
                            // WIFI_UPTIME and the type-4 calls. It is skipped while importWifi
                            // holds WifiDao.initialized raised.
                            if (CloudActivity.this.wifiChoose.isSelected()) {
                                try {
                                    if (!WifiDao.initialized) {
                                        final String mobile = (MainActivity.userInfo == null) ? null
                                                : MainActivity.userInfo.mobile;
                                        final String wifiupdated = (MainActivity.userInfo == null) ? null
                                                : MainActivity.userInfo.wifiupdated;
                                        final boolean cloudIsEmpty = TextUtils
                                                .isEmpty(wifiupdated);
                                        final long myUptime = BrowserSession
                                                .getInstance().prefs.getLong(
                                                        "WIFI_UPTIME", -1L);
                                        if (0 >= myUptime && !cloudIsEmpty) {
                                            final JSONObject json = AppUtils
                                                    .getCloudInfoWithType4(mobile);
                                            if (json != null) {
                                                try {
                                                    final String myStatus = json
                                                            .getString("status");
                                                    if ("1".equals(myStatus)) {
                                                        final String myData = json
                                                                .getString("data");
                                                        // importWifi lowers WifiDao.initialized in its own
                                                        // finally block, so the flag is false again before
                                                        // WIFI_UPTIME is stored.
                                                        importWifi(myData);
                                                        
                                                        BrowserSession
                                                                .getInstance().prefs
                                                                .edit()
                                                                .putLong(
                                                                        "WIFI_UPTIME",
                                                                        Long.parseLong(wifiupdated
                                                                                + "000"))
                                                                .commit();
                                                    }
                                                } catch (JSONException e) {
                                                    Logger.logThrowableWithTag(
                                                            TAG, e);
                                                }
                                            }
                                        } else if (cloudIsEmpty) {
                                            uploadWifi(mobile);
                                        } else {
                                            if (Long.parseLong(MainActivity.userInfo.wifiupdated
                                                    + "000") > myUptime) {
                                                final JSONObject json = AppUtils
                                                        .getCloudInfoWithType4(mobile);
                                                if (json != null) {
                                                    try {
                                                        final String myStatus = json
                                                                .getString("status");
                                                        if ("1".equals(myStatus)) {
                                                            final String myData = json
                                                                    .getString("data");
                                                            importWifi(myData);
                                                        }
                                                    } catch (JSONException e) {
                                                        Logger.logThrowableWithTag(
                                                                TAG, e);
                                                    }
                                                }
                                            }
                                            uploadWifi(mobile);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.logThrowableWithTag(TAG, e);
                                }
                            }
                        } catch (Error e) {
                            // Errors as well as exceptions are caught and logged here instead of
                            // propagating out of the worker task.
                            Logger.logThrowableWithTag(TAG, e);
                        } catch (Exception e) {
                            Logger.logThrowableWithTag(TAG, e);
                        } finally {
                            // Sent however the run ended, so syncing is cleared, the labels are
                            // redrawn and the spinner is hidden on the handler's thread.
                            CloudActivity.this.handler.sendEmptyMessage(1);
                        }
                    }
                });
                break;
            default:
                // The toggled row state is the only selection the run reads, through the *_choose
                // labels, and refreshUptimes resets it after each run.
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }
                break;
        }
    }
    
    /**
     * Serializes every stored WifiInfo to a JSON array with Gson and sends it with
     * getCloudInfoWithData4. A null or empty list sends nothing. Errors are logged rather than
     * thrown, and the DAO is closed whenever it was created.
     */
    private void uploadWifi(String mobile) {
        WifiDao wifiDao = null;
        try {
            Logger.logWithTag(TAG, "updateWifiToCloud:" + mobile);
            wifiDao = new WifiDao(this);
            final List<WifiInfo> list = wifiDao.findAll();
            // An empty store produces no upload, so the server keeps whatever it had before.
            if (null != list && list.size() > 0) {
                final String myData = new Gson().toJson(list);
                if (!TextUtils.isEmpty(myData)) {
                    final JSONObject json = AppUtils.getCloudInfoWithData4(
                            mobile, myData);
                    if (json != null) {
                        final String myStatus = json.getString("status");
                        if ("1".equals(myStatus)) {
                            // On a successful push, the debounced user-info refresh brings
                            // WIFI_UPTIME in line with the new server time.
                            scheduleRefresh();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
        } finally {
            if (wifiDao != null) {
                wifiDao.close();
            }
        }
    }
    
    /**
     * Parses a JSON array of NineItem with Gson, saves each one through the NineDbHelper
     * singleton, and asks MainActivity to refresh its URL navigation when at least one item
     * arrived. NineDbHelper.ready stays raised for the whole import, which makes the navigation
     * step of a run skip itself, and is lowered in finally even on failure.
     */
    private final void importNav(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                Logger.logWithTag(TAG, "upNavToDb:" + data);
                NineDbHelper.ready = true;
                final List<NineItem> list = new Gson().fromJson(data,
                        new TypeToken<List<NineItem>>() {
                        }.getType());
                // Items are saved one call at a time, so an exception partway through leaves the
                // items before it saved.
                for (NineItem nineItem : list) {
                    NineDbHelper.getInstance(HHApp.getInstance()).saveItem(nineItem);
                }
                // An empty array saves nothing and leaves the navigation untouched, because
                // refreshUrlNav is not called.
                if (list != null && list.size() > 0) {
                    MainActivity.refreshUrlNav();
                }
            } catch (Exception e) {
                Logger.logThrowableWithTag(TAG, e);
            } finally {
                NineDbHelper.ready = false;
            }
        }
    }

    /**
     * Writes a CfgItem parsed by Gson onto the same fifteen pref keys that uploadCfg reads, so a
     * pull followed by a push carries the same fields both ways. A flag field counts as true only
     * when it equals 1, and any other number becomes false. Null or empty data does nothing, and
     * errors are logged.
     */
    static void importCfg(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                Logger.logWithTag(TAG, "upCfg:" + data);
                final CfgItem cfg = new Gson().fromJson(data, CfgItem.class);
                // All fifteen keys go through one editor and one commit, so they are written
                // together rather than one by one.
                BrowserSession.getInstance().prefs.edit()
                        .putInt("BrowserFontSize", (int)cfg.fontsize)
                        .putBoolean("BrowserDoubleFinger", cfg.doublefinger == 1)
                        .putBoolean("BrowserShakeToVoice", cfg.shakeopenvos == 1)
                        .putInt("BrowserUserAgentId", (int)cfg.browserua)
                        .putBoolean("AdBlockerEnable", cfg.adblock == 1)
                        .putBoolean("BrowserPushMsg", cfg.pushmsg == 1)
                        .putBoolean("BrowserPrivacyHistory", cfg.clearhis == 1)
                        .putBoolean("BrowserPrivacyAccount", cfg.clearform == 1)
                        .putBoolean("BrowserPrivacyCache", cfg.clearcache == 1)
                        .putBoolean("BrowserPrivacyCookies", cfg.clearcookies == 1)
                        .putBoolean("BrowserOpenNewWindow", cfg.opennewwin == 1)
                        .putInt("UI_BOTTOMBARMODE_ID", (int)cfg.bottombarmode)
                        .putInt("UI_BOTTOMBAR_ID", (int)cfg.handmodeid)
                        .putLong("UI_WALL_ID", (long)cfg.defwall)
                        .putInt("UI_WALL_TYPE", (int)cfg.walltype)
                        .commit();
                // Called after the commit, so it sees the values just written.
                MainActivity.reloadConfig();
            } catch (Exception e) {
                Logger.logThrowableWithTag(TAG, e);
            }
        }
    }

    /**
     * Reads the "sites" section of gesture.ini as a JSON object, the same shape importGesture
     * writes, and sends its text with getCloudInfoWithData3. A null section sends nothing. IO and
     * JSON errors propagate to the gesture step's catch.
     */
    private void uploadGesture(String mobile) throws IOException, JSONException {
        final IniConfig config = new IniConfig(this, "gesture.ini");
        final JSONObject json = config.getSectionAsJson("sites");
        Logger.logWithTag(TAG, "updateGestureToCloud:" + json);
        if (json != null) {
            JSONObject myJson = AppUtils.getCloudInfoWithData3(mobile,
                    json.toString());
            if (myJson != null) {
                String myStatus = myJson.getString("status");
                if ("1".equals(myStatus)) {
                    scheduleRefresh();
                }
            }
        }
    }
    
    /**
     * Sends the installed NineItem list as a Gson JSON array with getCloudInfoWithData2, and only
     * when the list is non-empty. getInstalledItems must return a list, because size is called on
     * it directly. JSON errors go to the caller.
     */
    private void uploadNav(String mobile) throws JSONException {
        List<NineItem> list = NineDbHelper.getInstance(HHApp.getInstance())
                .getInstalledItems();
        if (list.size() > 0) {
            String data = new Gson().toJson(list);
            Logger.logWithTag(TAG, "updateNineToCloud:" + data);
            if (!TextUtils.isEmpty(data)) {
                JSONObject myJson = AppUtils.getCloudInfoWithData2(mobile,
                        data);
                if (myJson != null) {
                    String myStatus = myJson.getString("status");
                    if ("1".equals(myStatus)) {
                        scheduleRefresh();
                    }
                }
            }
        }
    }
    
    /**
     * Builds a CfgItem from the fifteen prefs that importCfg writes, turning each boolean into 1
     * or 0, and sends its Gson JSON with getCloudInfoWithData1. A pref that was never set
     * contributes the default written here, for example font size 2 or wall id -2, so every field
     * is filled.
     */
    private void uploadCfg(String mobile) throws JSONException {
        final SharedPreferences prefs = BrowserSession.getInstance().prefs;
        CfgItem config = new CfgItem();
        config.fontsize = prefs.getInt("BrowserFontSize", 2);
        config.doublefinger = prefs.getBoolean("BrowserDoubleFinger", false) ? 1 : 0;
        config.shakeopenvos = prefs.getBoolean("BrowserShakeToVoice", true) ? 1 : 0;
        config.browserua = prefs.getInt("BrowserUserAgentId", 0);
        config.adblock = prefs.getBoolean("AdBlockerEnable", true) ? 1 : 0;
        config.pushmsg = prefs.getBoolean("BrowserPushMsg", true) ? 1 : 0;
        config.clearhis = prefs.getBoolean("BrowserPrivacyHistory", true) ? 1 : 0;
        config.clearform = prefs.getBoolean("BrowserPrivacyAccount", false) ? 1 : 0;
        config.clearcache = prefs.getBoolean("BrowserPrivacyCache", true) ? 1 : 0;
        config.clearcookies = prefs.getBoolean("BrowserPrivacyCookies", false) ? 1 : 0;
        config.opennewwin = prefs.getBoolean("BrowserOpenNewWindow", false) ? 1 : 0;
        config.bottombarmode = prefs.getInt("UI_BOTTOMBARMODE_ID", 0);
        config.handmodeid = prefs.getInt("UI_BOTTOMBAR_ID", 0);
        config.defwall = prefs.getLong("UI_WALL_ID", -2L);
        config.walltype = prefs.getInt("UI_WALL_TYPE", 0);
        
        final String data = new Gson().toJson(config);
        Logger.logWithTag(TAG, "updateCfgToCloud:" + data);
        if (!TextUtils.isEmpty(data)) {
            JSONObject myJson = AppUtils.getCloudInfoWithData1(mobile, data);
            if (myJson != null) {
                String myStatus = myJson.getString("status");
                // "1" is the only success status. Only then is the refresh scheduled that stores
                // the new CFG_UPTIME.
                if ("1".equals(myStatus)) {
                    scheduleRefresh();
                }
            }
        }
    }
    
    /**
     * Exports the bookmarks through BrowserProvider as a JSONArray and sends its text with
     * getCloudInfoWithData0. A null or empty array sends nothing. JSON errors go to the bookmark
     * step's catch.
     */
    private void uploadBookmarks(ContentResolver resolver, String mobile)
            throws JSONException {
        JSONArray favJArr = BrowserProvider.exportBookmarks(resolver);
        if (favJArr != null && favJArr.length() > 0) {
            String data = (favJArr != null) ? favJArr.toString() : null;
            if (!TextUtils.isEmpty(data)) {
                JSONObject myJson = AppUtils.getCloudInfoWithData0(mobile,
                        data);
                if (myJson != null) {
                    String myStatus = myJson.getString("status");
                    if ("1".equals(myStatus)) {
                        scheduleRefresh();
                    }
                }
            }
        }
    }
    
    // Reloads the user info and stores the server's update times (seconds) as milliseconds.
    private final class SyncUserInfoTask implements Runnable {
        /**
         * This runs on the handler's thread once the scheduleRefresh delay has passed, and moves
         * the fetchUserInfo call onto a new thread.
         */
        @Override
        public final void run() {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // Uses the mobile of the current MainActivity.userInfo and hands the
                        // fetched result to MainActivity.instance. Any exception, including one
                        // from a null result or a non-numeric time, is logged and skips the commit
                        // below.
                        final UserInfoItem userInfo = AppUtils.fetchUserInfo(MainActivity.userInfo.mobile, 1);
                        MainActivity.instance.setUserInfo(userInfo);
                        // Each non-empty server time overwrites its pref, and a kind with no
                        // server time keeps its old value. The commit runs only if at least one
                        // key was put.
                        boolean shouldSave = false;
                        final SharedPreferences.Editor pe = BrowserSession.getInstance().prefs
                        .edit();
                        if (!TextUtils.isEmpty(userInfo.favupdated)) {
                            pe.putLong("BOOKMARK_UPTIME", Long.parseLong(userInfo.favupdated
                                            + "000"));
                            shouldSave = true;
                        }
                        if (!TextUtils.isEmpty(userInfo.cfgupdated)) {
                            pe.putLong("CFG_UPTIME", Long.parseLong(userInfo.cfgupdated
                                            + "000"));
                            shouldSave = true;
                        }
                        if (!TextUtils.isEmpty(userInfo.navupdated)) {
                            pe.putLong("NINENAV_UPTIME", Long.parseLong(userInfo.navupdated
                                            + "000"));
                            shouldSave = true;
                        }
                        if (!TextUtils.isEmpty(userInfo.gesupdated)) {
                            pe.putLong("GESTURE_UPTIME", Long.parseLong(userInfo.gesupdated
                                            + "000"));
                            shouldSave = true;
                        }
                        if (!TextUtils.isEmpty(userInfo.wifiupdated)) {
                            pe.putLong("WIFI_UPTIME", Long.parseLong(userInfo.wifiupdated
                                            + "000"));
                            shouldSave = true;
                        }
                        if (shouldSave) {
                            pe.commit();
                        }
                        // Message 1 redraws the labels from the times just committed and also
                        // clears syncing, so it is sent only when no sync is running. A running
                        // sync sends it itself when it ends.
                        if (!syncing) {
                            handler.sendEmptyMessageDelayed(1, 50L);
                        }
                    } catch (Exception e) {
                        Logger.logThrowableWithTag(TAG, e);
                    }
                }
            }).start();
        }
    }

    /**
     * Debounces user-info refreshes. Any refresh still waiting is cancelled, and a new
     * SyncUserInfoTask is posted 500 ms out. When several kinds upload in one run, only the
     * refresh after the last success survives. For example, uploads that finish at 0 ms and 300 ms
     * give a single refresh at 800 ms.
     */
    private void scheduleRefresh() {
        if (pendingRefresh != null) {
            // removeCallbacks matches the exact Runnable instance, which is why the posted task is
            // kept in pendingRefresh.
            handler.removeCallbacks(pendingRefresh);
            pendingRefresh = null;
        }
        
        pendingRefresh = new SyncUserInfoTask();
        handler.postDelayed(pendingRefresh, 500L);
    }
}
