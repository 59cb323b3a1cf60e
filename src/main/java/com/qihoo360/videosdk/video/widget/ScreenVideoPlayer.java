/*
 * Embeds a video player in an Android window. It can float a VideoView over the Activity's decor
 * view at the on-screen position of an anchor view inside a ScrollView or list, follow that anchor
 * while it scrolls, and switch between an inline layout and a full-screen layout when the
 * orientation changes. Playback state is kept in playState and moves with MediaPlayer callbacks,
 * button clicks, touch gestures and delayed messages on messageHandler. Those messages show and
 * hide the controls, poll progress every 500 ms and time out a stalled load. Start, resume and
 * replay first check the network and ask for confirmation on a non-Wi-Fi connection until the user
 * accepts once. A host typically calls createAttached or createPlayer, then setVideoPlayData, then
 * startWithNetCheck, and finally release, which also runs when the view is detached.
 */
package com.qihoo360.videosdk.video.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.data.SceneReporter;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.ui.common.NetTipDialog;
import com.qihoo360.videosdk.util.BitmapUtil;
import com.qihoo360.videosdk.util.DisplayUtils;
import com.qihoo360.videosdk.util.NetworkUtil;
import com.qihoo360.videosdk.util.TimeFormatUtil;
import com.qihoo360.videosdk.video.comment.ViewUtils;
import com.qihoo360.videosdk.video.model.VideoInfo;
import com.qihoo360.videosdk.view.impl.ContainerNews9;

/**
 * One instance is its own listener for media completion, error and prepare events, for clicks,
 * touches and seek-bar drags, and for messages from messageHandler, so all of these paths share
 * the fields below.
 */
@SuppressWarnings("deprecation")
public class ScreenVideoPlayer extends FrameLayout implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        OnClickListener, OnTouchListener, SeekBar.OnSeekBarChangeListener,
        WeakHandler.MessageListener {

    /**
     * Input for one video. startPlayback needs videoUri to be non-null, and setVideoPlayData shows
     * duration and videoTitle.
     */
    public static class VideoData {

        public Uri videoUri;
        /**
         * Shown as text in durationText. getVideoDuration also parses it as a fallback,
         * multiplying the parsed value by 1000 to get milliseconds.
         */
        public String duration;
        public String coverUrl;
        public String videoTitle;
        /**
         * When set, reportAction sends playback events. A CardTemplate and any other template go
         * through different SceneReporter calls.
         */
        public BaseTemplate adInfo;
        /**
         * Milliseconds. startVideo seeks to it once and then sets it back to 0, so a second start
         * of the same VideoData begins at the start.
         */
        public int resumePosition = 0;

    }

    /**
     * Usual order: INITED (showInitialState), PREPARING (startPlayback or startVideo), PREPARED
     * (onPrepared), PLAYING (prepare-done message, resume or replay), PAUSING (pause), COMPLETED
     * (completion message). The numbers given to the constants do not follow that order.
     */
    public static enum PlayState {
        INITED(0), PREPARING(1), PREPARED(5), PLAYING(2), PAUSING(3), COMPLETED(
                4);
        private PlayState(int state) {
            code = state;
        }

        private int code;

    }

    /**
     * Handles gestures only in full screen, because onTouch forwards events only then. A
     * horizontal drag previews a seek, a vertical drag changes the music-stream volume, and a
     * single tap toggles the controls.
     */
    private class GestureListener implements GestureDetector.OnGestureListener {

        /**
         * The axis is fixed for the whole gesture. onDown resets it, and the first scroll step
         * that passes the touch slop chooses it.
         */
        private int scrollAxis = -1; // -1初始状态，0水平，1垂直

        @Override
        public boolean onDown(MotionEvent e) {
            scrollAxis = -1;
            // Returning true makes onTouch report the down event as consumed, so the container
            // keeps getting the moves and the up event of this gesture.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            try {
                if (scrollAxis == -1) {
                    // The axis is chosen by the larger component. Example: with a slop of 8,
                    // distanceX 12 and distanceY 5 choose horizontal. A tie also counts as
                    // horizontal.
                    if (Math.abs(distanceX) >= ViewConfiguration
                            .getTouchSlop()
                            || Math.abs(distanceY) >= ViewConfiguration
                                    .getTouchSlop()) {
                        if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                            scrollAxis = 0;
                        } else {
                            scrollAxis = 1;
                        }
                    } else {
                        // Moves still inside the slop are consumed without choosing an axis, so a
                        // later, larger move decides it.
                        return true;
                    }
                }

                // A seek preview is skipped before preparation, because position and duration are
                // not usable yet.
                if (scrollAxis == 0
                        && (playState != PlayState.INITED && playState != PlayState.PREPARING)) {
                    // On the first horizontal step the overlay appears, the normal controls are
                    // hidden, and the overlay starts from the seek bar's progress and the current
                    // time text.
                    if (touchSeekView.getVisibility() != View.VISIBLE) {
                        touchSeekView.setVisibility(View.VISIBLE);
                        messageHandler.sendEmptyMessage(MSGCODE_HIDECONTROL);
                        final String duration = videoData.duration;
                        touchSeekView.setDuration(duration, 1000);
                        // GestureDetector reports distanceX as previous minus current x, so it is
                        // positive when the finger moves left. That case passes true here.
                        boolean forward = distanceX > 0 ? true : false;
                        touchSeekView.updateProgress(forward,
                                seekBar.getProgress(), progressText.getText()
                                        .toString());
                    } else {
                        // Converts pixels to the 0 to 1000 progress scale using the seek bar's
                        // width. Example: progress 400, seek bar 500 px wide, finger moved 25 px
                        // right (distanceX -25): 400 + 25 * 1000 / 500 = 450. For a 120000 ms
                        // video the label becomes the time for 54000 ms.
                        int progress = (int) (touchSeekView.getProgress() - distanceX
                                * maxProgress / seekBar.getWidth());
                        String timeString = TimeFormatUtil
                                .formatTime((int) (videoView.getDuration() * 1.0f
                                        * progress / maxProgress));
                        touchSeekView.updateProgress(e2.getRawX() < e1
                                .getRawX() ? true : false, progress, timeString);
                    }

                } else if (scrollAxis == 1) {
                    // On the first vertical step the volume overlay appears, seeded with the
                    // current music volume as a fraction of maxVolume.
                    if (volumeView.getVisibility() != View.VISIBLE) {
                        volumeView.setVisibility(View.VISIBLE);
                        int currentVolume = audioManager
                                .getStreamVolume(AudioManager.STREAM_MUSIC);
                        volumeView.setProgressPer(1.0f * currentVolume
                                / maxVolume);
                    }
                    // distanceY is positive when the finger moves up, so an upward drag raises the
                    // fraction, and a drag of the full video height changes it by 1.0. Example:
                    // 0.5 plus 40 px up on a 400 px view gives 0.6. With maxVolume 15 the stream
                    // is set to 9.
                    float per = 1.0f * volumeView.getProgressPer() + distanceY
                            * 1.0f / videoView.getHeight();
                    volumeView.setProgressPer(per);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            (int) (per * maxVolume), 0);
                }
            } catch (Exception e) {}
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent arg0) {
            toggleControls();
            return true;
        }
    }

    /**
     * Registered once in initViews and unregistered in release. It reacts only when connectivity
     * comes back or changes while a network is available, and then only if video is playing on a
     * non-Wi-Fi network the user has not yet accepted. Playback pauses and a dialog asks: confirm
     * resumes and records consent, cancel stays paused.
     */
    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null
                        && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                                .getAction())) {
                    boolean hasNet = NetworkUtil.isNetworkAvailable(context);
                    if (hasNet) {
                        if (videoView.isPlaying()
                                && !NetworkUtil.isWifi(context)
                                && !mobileNetAllowed) {
                            pause();
                            showNetTip(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    resume();
                                    mobileNetAllowed = true;
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pause();
                                }
                            });

                        }
                    }
                }
            } catch (Exception e) {}
        }

    }

    /**
     * Returns null for a null anchor. parentRect is written into when empty: first a screen-sized
     * default below a 42 dp strip, then the global visible rect of the nearest ScrollView or
     * AbsListView ancestor. With no such ancestor the default stays in the caller's rect, but no
     * player is created and null is returned.
     */
    public static ScreenVideoPlayer createAttached(Context context,
            View anchorView, Rect parentRect) {
        if (anchorView == null) {
            return null;
        }
        boolean initContentRect = true;

        if (parentRect.isEmpty()) {
            initContentRect = false;
            final int TOP_PADDING = DisplayUtils.dip2px(context, 42);
            parentRect.set(0, TOP_PADDING, DisplayUtils.getScreenWidth(context),
                    DisplayUtils.getScreenHeight(context));

            for (ViewParent parent = anchorView.getParent(); parent != null; parent = parent
                    .getParent()) {
                if (parent instanceof ScrollView
                        || parent instanceof AbsListView) {
                    final ViewGroup listView = (ViewGroup) parent;
                    listView.getGlobalVisibleRect(parentRect);
                    initContentRect = true;
                    break;
                }
            }
        }
        if (initContentRect) {
            // The layout's root must be this class. Its onFinishInflate wires all child views
            // before attachToView uses them.
            final ScreenVideoPlayer view = (ScreenVideoPlayer) inflate(context,
                    R.layout.videosdk_widget_videoplay, null);
            view.attachToView(anchorView, parentRect);
            return view;
        }
        return null;
    }

    /**
     * Makes a player with no anchor and no scroll tracking. With a null player rect, the control
     * container fills its parent and the video takes rect's size, or MATCH_PARENT for a zero
     * dimension, with no margins.
     */
    public static ScreenVideoPlayer createPlayer(Context context, Rect rect) {
        final ScreenVideoPlayer view = (ScreenVideoPlayer) inflate(context,
                R.layout.videosdk_widget_videoplay, null);
        view.applySizes(rect, null, null);
        return view;
    }

    /**
     * Uses the view's own context when it is an Activity. Otherwise it walks up the parents and
     * returns the window of the first ancestor whose context is an Activity, or null when the
     * chain ends first.
     */
    public static Window getWindow2(View view) {
        Context context = view.getContext();
        if (!(context instanceof Activity)) {
            while (view != null) {
                ViewParent parent = view.getParent();
                if (parent != null && parent instanceof View) {
                    view = (View) parent;
                    Context context1 = view.getContext();
                    if (context1 != null && context1 instanceof Activity) {
                        return ((Activity) context1).getWindow();
                    }
                } else {
                    return null;
                }
            }
            return null;
        } else {
            return ((Activity) context).getWindow();
        }
    }

    public static boolean hasWindow(View view) {
        Window window = getWindow2(view);
        if (window == null || window.getDecorView() == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Read only to decide whether surfaceDestroyed prints stack traces.
     */
    private final boolean debugMode = VideoSDK.isDebug();
    /**
     * Message codes handled in onMessage. Code that sends a code often first removes any pending
     * copy, so only one of each is queued.
     */
    private static final int MSGCODE_COMPLETED = 5;
    private static final int MSGCODE_HIDECONTROL = 2;

    private static final int MSGCODE_PREPARDONE = 4;
    private static final int MSGCODE_SHOWCONTROL = 3;
    private final static int MSGCODE_TIMEOUT = 6;
    private final static int MSGCODE_UPDATEPROGRESS = 1;
    private View anchorView;

    private GestureDetector gestureDetector;

    /**
     * Set to true when the user confirms the mobile-data dialog. After that, start, resume and
     * replay on a non-Wi-Fi network go ahead without asking again.
     */
    private boolean mobileNetAllowed;
    /**
     * Cached duration in milliseconds; 0 means not known yet. setVideoPlayData resets it for each
     * new video.
     */
    private int videoDuration;

    private PlayState playState;
    /**
     * needRestore and stateBeforePause link pauseForHost to resumeForHost, so a host pause is
     * undone only once and only to the state it interrupted.
     */
    private boolean needRestore;
    private PlayState stateBeforePause;
    /**
     * True while the user drags the seek bar, so updateProgress does not move the thumb under the
     * finger.
     */
    private boolean seeking = false;
    /**
     * Position in milliseconds from the last progress poll, or -1 right after prepare or replay.
     * It is used to detect stalls (same position while playing), as the seek target in resume, as
     * the time for the frame grab, and as the value written to tagInfo on release.
     */
    private int savedPosition = -1;

    private WeakHandler messageHandler;
    private ViewGroup ccContainer;
    private FrameLayout.LayoutParams ccLayoutParams;
    private VideoSeekProgressView touchSeekView;

    private ImageView shadowView;
    private View progressContainer;
    private View replayContainer;
    private ImageView playButton;
    private TextView titleView;
    private ImageView closeButton;
    private View replayButton;
    private SeekBar seekBar;
    private ProgressBar miniProgressBar;

    private TextView progressText;

    private TextView durationText;

    private ImageView switchScreenButton;

    private NetworkReceiver networkReceiver;

    private ValumeProgressView volumeView;
    private View loadingView;
    /**
     * Progress scale shared by the seek bar, the mini bar and the touch-seek overlay: 0 to 1000
     * stands for the start to the end of the video.
     */
    private final float maxProgress = 1000f;
    private final int controlsHideDelay = 3000;
    private AudioManager audioManager;
    private int maxVolume;
    private NetTipDialog netTipDialog;

    /**
     * Surface sizes stored as "width,height". onPrepared sends prepare-done at once only when the
     * surface size matches the size at the last prepare-done. Otherwise it waits 400 ms, or until
     * surfaceChanged fires.
     */
    private String preparedSize = "";
    private String surfaceSize = "";
    private OrientationEventListener orientationListener;
    /**
     * -2 is a marker: the next sensor reading becomes the reference angle for spotting a device
     * rotation.
     */
    private int lastOrientation;
    /**
     * -999 means not captured yet. The first startPlayback stores the Activity's requested
     * orientation here, and release restores it.
     */
    private int savedOrientation = -999;
    private boolean autoOrientationEnabled = true;
    /**
     * When true, setScreenMode also switches the Activity window between full-screen and saved
     * attributes, not only the player's layout.
     */
    private boolean changeFeatureEnabled = false;
    private ViewGroup videoContainer;

    private FrameLayout.LayoutParams videoLayoutParams;
    private VideoView videoView;

    /**
     * The scroll observer and listener set by setScrollObserver. startPlayback adds the listener
     * again and stopPlayback removes it, so the player follows the anchor only while playback is
     * active.
     */
    private ViewTreeObserver viewTreeObserver;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    /**
     * Copy of the window attributes taken before entering full screen and written back on return
     * to inline mode.
     */
    private WindowManager.LayoutParams savedWindowAttributes;
    private String refer;
    private String playerPlace;
    private boolean released;
    /**
     * Makes "finishvideo" report at most once per video. replay and a switch to a new URI turn it
     * on again.
     */
    private boolean finishPending = true;
    /**
     * Changed only by setScreenMode, which onConfigurationChanged drives. isFullScreen is its
     * negation.
     */
    private boolean normalScreen = true;
    private boolean stopped;
    /**
     * visibleRect is scratch space for the anchor's global visible rect. parentRect is the
     * clipping area in global coordinates. currentRect is where the video was last placed.
     * offsetPoint is the anchor's global offset.
     */
    private Rect visibleRect;
    private Rect parentRect;
    private Rect currentRect;
    private Point offsetPoint;
    private VideoData videoData;
    private String uniqueId;
    private boolean titleEnabled = false;

    public ScreenVideoPlayer(Context context) {
        super(context);
        // "default" is the place reported until setPlayerPlace changes it. Child views are wired
        // later, in onFinishInflate.
        playerPlace = "default";
    }

    public ScreenVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerPlace = "default";
    }

    /**
     * Scales position to the 0 to 1000 range. Example: 30000 ms of 120000 ms gives 250. A duration
     * of 0 makes the double division give Infinity, or NaN at position 0, which the int cast turns
     * into Integer.MAX_VALUE or 0.
     */
    private int getPlaybackProgress() {
        return (int) (videoView.getCurrentPosition() * maxProgress * 1.0
                / getVideoDuration());
    }

    /**
     * A frame of the video, grabbed on a background thread when the surface is destroyed. It is
     * shown over the video when the surface comes back, until showVideo hides it.
     */
    private Bitmap shadowBitmap;

    /**
     * Runs once from onFinishInflate. messageHandler must exist before any code below can send
     * messages. The volume overlay is seeded from the stream, released and stopped are cleared,
     * and the orientation listener is created in a disabled state.
     */
    private void initViews() {
        videoView = (VideoView) findViewById(R.id.vp_videov);
        playButton = (ImageView) findViewById(R.id.vp_playbtn);
        progressContainer = findViewById(R.id.vp_progresscontainer);
        titleView = (TextView) findViewById(R.id.vp_title);
        closeButton = (ImageView) findViewById(R.id.vp_closebtn);
        closeButton.setOnClickListener(this);
        replayContainer = findViewById(R.id.vp_replaycontainer);
        replayButton = findViewById(R.id.vp_replay);
        seekBar = (SeekBar) findViewById(R.id.vp_progressbar);
        miniProgressBar = (ProgressBar) findViewById(R.id.vp_progressbarmini);
        progressText = (TextView) findViewById(R.id.vp_progresstext);
        durationText = (TextView) findViewById(R.id.vp_progressduration);
        switchScreenButton = (ImageView) findViewById(R.id.vp_switchscreen);
        loadingView = findViewById(R.id.vp_loading);
        shadowView = (ImageView) findViewById(R.id.vp_shadow);
        touchSeekView = (VideoSeekProgressView) findViewById(R.id.vp_touchprogresscontainer);
        volumeView = (ValumeProgressView) findViewById(R.id.vp_volumecontainer);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setZOrderMediaOverlay(true);
        videoContainer = (ViewGroup) findViewById(R.id.vp_videoContainer);
        ccContainer = (ViewGroup) findViewById(R.id.vp_videocc);

        switchScreenButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setThumb(getResources().getDrawable(
                R.drawable.videosdk_ic_seekbarthumb));
        seekBar.setThumbOffset(0);
        seekBar.setMax((int) maxProgress);
        miniProgressBar.setMax((int) maxProgress);
        playButton.setOnClickListener(this);
        messageHandler = new WeakHandler(this);
        registerNetworkReceiver();
        audioManager = (AudioManager) getContext().getSystemService(
                Context.AUDIO_SERVICE);
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeView.setProgressPer(1.0f * currentVolume / maxVolume);
        initGesture();
        released = false;
        stopped = false;
        initOrientation();
        offsetPoint = new Point();
    }

    private void initGesture() {
        // Only the video container receives touches. onTouch then passes them to the detector only
        // in full screen.
        findViewById(R.id.vp_videoContainer).setOnTouchListener(this);
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    /**
     * The sensor listener is enabled only one second after switchOrientation forces an
     * orientation. Once the device turns more than 30 degrees from the reference angle, it
     * disables itself and, if auto orientation is on, sets the Activity back to full sensor, so
     * physical rotation can take over from the forced mode.
     */
    private void initOrientation() {
        orientationListener = new OrientationEventListener(getContext(),
                SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                try {
                    if (lastOrientation == -2) {
                        lastOrientation = orientation;
                    }
                    // The angle difference wraps around 360. Example: reference 350 and reading 10
                    // give |350 - 10| = 340, and 360 - 340 = 20, which is under the threshold.
                    // Reference 0 and reading 45 give 45, which triggers.
                    int diff1 = Math.abs(lastOrientation - orientation);
                    int diff = diff1 > 180 ? 360 - diff1 : diff1;
                    if (diff > 30) {
                        disable();
                        if (autoOrientationEnabled) {
                            Activity activity = getActivity(getContext());
                            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                            }
                        }
                    }
                } catch (Exception e) {}
            }
        };
        orientationListener.disable();
    }

    private boolean isLoading() {
        return loadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the real video once frames play: it clears the black background, hides the cached
     * frame and stops the loading spinner along with its timeout.
     */
    private void showVideo() {
        videoView.setBackgroundColor(Color.TRANSPARENT);
        shadowView.setVisibility(View.GONE);
        hideLoading();
    }

    /**
     * A timeout is armed only when the loading view is newly shown and the user has not already
     * been through a timeout; resume sets the "knowTip" tag for that case. The wait is 6 s, or 12
     * s when getNetworkClass returns 1.
     */
    private void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            messageHandler.removeMessages(MSGCODE_TIMEOUT);
            final Object tag = loadingView.getTag();
            if (tag == null || !"knowTip".equals(tag)) {
                int netStyle = NetworkUtil.getNetworkClass(getContext());
                int delay = 6000;
                switch (netStyle) {
                    case 1:
                        delay = 12 * 1000;
                        break;
                    default:
                        break;
                }
                messageHandler.sendEmptyMessageDelayed(MSGCODE_TIMEOUT, delay);
            }
        }
    }

    /**
     * Requests the opposite orientation and re-enables the orientation listener shortly after.
     *
     * @return true when leaving full screen, false when entering it.
     */
    private boolean switchOrientation() {
        boolean isFullScreen;
        final Activity activity = getActivity(getContext());
        if (isFullScreen()) {
            // Only the orientation is requested here. The layout switch happens later, when the
            // resulting configuration change reaches onConfigurationChanged.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isFullScreen = false;
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The one-second delay keeps readings taken while the device turns to the
                    // forced orientation from being compared. -2 makes the first reading after the
                    // delay the new reference.
                    lastOrientation = -2;
                    if (autoOrientationEnabled && !released) {
                        orientationListener.enable();
                    }
                }
            }, 1000);

        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isFullScreen = true;
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    lastOrientation = -2;
                    if (autoOrientationEnabled && !released) {
                        orientationListener.enable();
                    }
                }
            }, 1000);

        }
        return !isFullScreen;
    }

    /**
     * Registers only when no receiver is stored yet. The receiver is bound to this view's context
     * and removed in release.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            try {
                networkReceiver = new NetworkReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter
                        .addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                getContext().registerReceiver(networkReceiver, intentFilter);
            } catch (Exception e) {}
        }
    }

    /**
     * Same walk as getWindow2, but returns the Activity itself. It is null when neither the
     * context nor any ancestor's context is an Activity.
     */
    private Activity getActivity(Context context) {
        if (!(context instanceof Activity)) {
            View tempView = this;
            while (tempView != null) {
                ViewParent parent = tempView.getParent();
                if (parent != null && parent instanceof View) {
                    tempView = (View) parent;
                    Context context1 = tempView.getContext();
                    if (context1 != null && context1 instanceof Activity) {
                        return (Activity) context1;
                    }
                } else {
                    return null;
                }
            }
            return null;
        } else {
            return (Activity) context;
        }
    }

    private void showNetTip(final OnClickListener sureListener,
            final OnClickListener cancelListener) {
        // Nothing is shown without video data. The dialog is built once, and each call binds its
        // own listeners.
        if (videoData != null) {
            if (netTipDialog == null) {
                String message = getResources().getString(
                        R.string.video_wifinet_tip);
                String tag = "APULL_ACTION_DIALOG_NET:" + videoData.duration;
                netTipDialog = new NetTipDialog(getContext(), null, message, tag);
                netTipDialog.setButtonTexts(getResources().getString(R.string.video_btn_ok), getResources()
                        .getString(R.string.video_btn_cancel));
                netTipDialog.setTitleVisibility(View.GONE);
            }
            netTipDialog.setOnConfirmClickListener(sureListener);
            netTipDialog.setOnCancelClickListener(cancelListener);
            // Any Throwable from showing the dialog is swallowed, so the request then shows
            // nothing and playback stays as the caller left it.
            try {
                netTipDialog.showAtLocation(videoView, Gravity.CENTER_HORIZONTAL
                        | Gravity.CENTER_VERTICAL, 0, 0);
            } catch (Throwable e) {}
        }
    }

    /**
     * Inline mode puts back the layout params built by applySizes, so applySizes must have run
     * first. Full screen stretches both containers to MATCH_PARENT. With changeFeatureEnabled,
     * entering full screen copies the window attributes before applying full-screen flags, and
     * leaving restores that copy, or clears full screen if no copy exists. All exceptions are
     * swallowed.
     */
    private void setScreenMode(boolean normalScreen) {
        try {
            if (normalScreen) {
                this.normalScreen = true;
                ccContainer
                        .setLayoutParams(ccLayoutParams);
                videoContainer.setLayoutParams(videoLayoutParams);
                switchScreenButton.setSelected(false);
                if (changeFeatureEnabled) {
                    final Activity activity = getActivity(getContext());
                    if (savedWindowAttributes != null) {
                        activity.getWindow().setAttributes(savedWindowAttributes);
                    } else {
                        ViewUtils.clearFullScreen(activity);
                    }
                }
                closeButton.setVisibility(View.GONE);
            } else {
                this.normalScreen = false;
                ccContainer
                        .setLayoutParams(new FrameLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT));
                videoContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                switchScreenButton.setSelected(true);
                titleView.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                if (changeFeatureEnabled) {
                    final Activity activity = getActivity(getContext());
                    final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                    if (attributes != null) {
                        savedWindowAttributes = new WindowManager.LayoutParams();
                        savedWindowAttributes.copyFrom(attributes);
                    }
                    ViewUtils.setFullScreen(activity);
                }
            }
        } catch (Exception e) {}
    }

    private void log(String message) {
    }

    /**
     * Starts a 300 ms fade-out and then sets GONE at once, so code that checks visibility sees the
     * hidden state right away.
     */
    private void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            AlphaAnimation lastAnimation = new AlphaAnimation(1.0f, 0.0f);
            lastAnimation.setDuration(300);
            lastAnimation.setFillAfter(false);
            view.startAnimation(lastAnimation);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Sends nothing without adInfo. CardTemplate events go to reportClickWithThree with a fixed
     * stats endpoint. Other templates go to reportClickFor with the cover URL. Both get the place
     * and the referrer suffix.
     */
    private void reportAction(String act) {
        if(videoData != null && videoData.adInfo!=null){
        if (videoData.adInfo instanceof CardTemplate) {
            SceneReporter.reportClickWithThree(getContext(),
                    (CardTemplate) videoData.adInfo, act,
                    playerPlace,"http://stats.example/reader_open/click.gif",
                    getReportRef());
        } else {
            SceneReporter.reportClickFor(getContext(),
                    videoData.adInfo, act, playerPlace, videoData.coverUrl,getReportRef());
        }
        }
    }

    /**
     * setFillAfter(true) keeps the view at full opacity when the 300 ms fade-in ends.
     */
    private void showView(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            AlphaAnimation lastAnimation = new AlphaAnimation(0.0f, 1.0f);
            lastAnimation.setDuration(300);
            lastAnimation.setFillAfter(true);
            view.startAnimation(lastAnimation);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a "&referer=" query suffix, or null when no referrer was set.
     */
    private String getReportRef() {
        return null == refer ? null : "&referer=" + refer;
    }

    /**
     * Returns milliseconds and caches the first positive value. It prefers VideoView's duration
     * and falls back to the parsed duration text times 1000, so a parsed 120 becomes 120000. If
     * videoData is null or parsing throws, the exception is swallowed and the value from
     * getDuration, which is not positive, is returned.
     */
    private int getVideoDuration() {
        if (videoDuration > 0) {
            return videoDuration;
        }
        videoDuration = videoView.getDuration();
        if (videoDuration > 0) {
            return videoDuration;
        }
        try {
            videoDuration = TimeFormatUtil.parseDuration(videoData.duration) * 1000;
        } catch (Exception e) {}
        return videoDuration;
    }

    /**
     * Called on every anchor scroll. It reads the anchor's visible rect and global offset again,
     * and setPosition then moves the video or stops it.
     */
    public void updatePosition() {
        if (anchorView != null) {
            boolean validAnchor = anchorView.getGlobalVisibleRect(visibleRect,
                    offsetPoint);
            setPosition(validAnchor, visibleRect, offsetPoint);
        }
    }

    /**
     * Reports "finishvideo" only while finishPending is set, and clears it first so a second call
     * does nothing until the flag is set again.
     */
    public void reportFinished(long current) {
        if (finishPending) {
            finishPending = false;
            if (videoData != null) {
                reportAction("finishvideo");
            }
        }
    }

    /**
     * contentRect is where the video goes, playerRect is the clipping area, and scrollLimitRect is
     * the decor bounds, all in global coordinates. The control container takes the player rect's
     * size at the bottom, with margins that keep it inside the decor. The video is placed inside
     * it with margins relative to the player rect. Example: player (0,100,1080,1920) and content
     * (0,300,1080,908) give a 1080 by 608 video with top margin 200.
     */
    public void applySizes(Rect contentRect, Rect playerRect,
            Rect scrollLimitRect) {
        if (contentRect != null) {
            log("initSize");
            // The caller's Rect object is kept, not copied, so later changes to it affect
            // setPosition. currentRect is a copy.
            parentRect = playerRect;
            currentRect = new Rect(contentRect);
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (parentRect != null) {
                width = parentRect.width() == 0 ? LayoutParams.MATCH_PARENT
                        : parentRect.width();
                height = parentRect.height() == 0 ? LayoutParams.MATCH_PARENT
                        : parentRect.height();
            }
            ccLayoutParams = new FrameLayout.LayoutParams(
                    width, height);
            ccLayoutParams.gravity = Gravity.BOTTOM;
            if (scrollLimitRect != null && scrollLimitRect.height() > 0) {
                // Each margin is clamped at 0, so a player rect wider or lower than the decor gets
                // no negative margin.
                ccLayoutParams.bottomMargin = Math.max(0,
                        scrollLimitRect.bottom - parentRect.bottom);

                ccLayoutParams.leftMargin = Math.max(0, parentRect.left
                        - scrollLimitRect.left);
                ccLayoutParams.rightMargin = Math.max(0,
                        scrollLimitRect.right - parentRect.right);
            }
            ccContainer.setLayoutParams(ccLayoutParams);

            int width2 = contentRect.width() == 0 ? LayoutParams.MATCH_PARENT
                    : contentRect.width();
            int height2 = contentRect.height() == 0 ? LayoutParams.MATCH_PARENT
                    : contentRect.height();
            videoLayoutParams = new FrameLayout.LayoutParams(width2,
                    height2);
            if (parentRect != null) {
                videoLayoutParams.leftMargin = contentRect.left - parentRect.left;
                videoLayoutParams.topMargin = contentRect.top - parentRect.top;
                videoLayoutParams.rightMargin = parentRect.right - contentRect.right;
            }
            videoContainer.setLayoutParams(videoLayoutParams);
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Every Throwable from the UI work below is swallowed, so one failed message does not stop
        // later ones.
        try {
            switch (msg.what) {
                case MSGCODE_TIMEOUT:
                    // A load timeout pauses playback and tags the loading view "hasTip". The next
                    // resume changes that tag to "knowTip", which stops showLoading from arming
                    // more timeouts.
                    pause();
                    getResources().getString(R.string.video_error_timeout);
                    loadingView.setTag("hasTip");
                    break;
                case MSGCODE_COMPLETED:
                    playState = PlayState.COMPLETED;
                    // Clears every pending message and runnable, including progress polling, the
                    // auto-hide and the wait for the first frame, before the completed screen is
                    // drawn with both bars full.
                    messageHandler.removeCallbacksAndMessages(null);
                    showView(replayContainer);
                    progressContainer.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    miniProgressBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    seekBar.setProgress((int) maxProgress);
                    miniProgressBar.setProgress((int) maxProgress);
                    if (isFullScreen()) {
                        toggleFullScreen();
                    }
                    break;
                case MSGCODE_PREPARDONE:
                    log("handlemsg MSGCODE_PREPARDONE");
                    // Stores the surface size for onPrepared's next check, and sets savedPosition
                    // to -1 so the first poll only records a position and does not flag a stall.
                    preparedSize = surfaceSize;
                    savedPosition = -1;
                    updateProgress();
                    playState = PlayState.PLAYING;
                    messageHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Checks every 2 s. While the last poll saw position 0 and the player
                            // is still at 0, it waits again. Any other reading reveals the video.
                            // The first-frame info event in onPrepared can reveal it sooner.
                            if (savedPosition == 0
                                    && savedPosition == videoView
                                            .getCurrentPosition()) {
                                messageHandler.postDelayed(this, 2000);
                            } else {
                                showVideo();
                            }
                        }
                    }, 2000);
                    break;
                case ScreenVideoPlayer.MSGCODE_UPDATEPROGRESS:
                    updateProgress();
                    break;
                case ScreenVideoPlayer.MSGCODE_HIDECONTROL:
                    // Fades out the large controls and shows the thin mini progress bar in their
                    // place. The close button hides at once.
                    hideView(progressContainer);
                    hideView(playButton);
                    if (titleView.getVisibility() == View.VISIBLE) {
                        hideView(titleView);
                    }
                    closeButton.setVisibility(View.GONE);
                    miniProgressBar.setVisibility(View.VISIBLE);
                    break;
                case ScreenVideoPlayer.MSGCODE_SHOWCONTROL:
                    // The title and close button come back only when the title is enabled, and the
                    // close button only in full screen.
                    progressContainer.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    miniProgressBar.setVisibility(View.GONE);
                    if (titleEnabled) {
                        titleView.setVisibility(View.VISIBLE);
                        if (isFullScreen()) {
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        } catch (Throwable e) {}
    }

    /**
     * 附着一个player到view上
     * 
     * @param view
     *            player附着的view
     * @param parentRect
     *            父布局的坐标范围
     */
    public void attachToView(View view, Rect parentRect) {
        anchorView = view;
        if (visibleRect == null) {
            visibleRect = new Rect();
        }
        anchorView.getGlobalVisibleRect(visibleRect);
        // An anchor with no Activity window makes getWindow2 return null, so this line throws.
        final ViewGroup decorView = (ViewGroup) getWindow2(anchorView).getDecorView();
        // 可见区域被裁剪时，按锚点视图的完整高度补齐
        if (visibleRect.height() < anchorView.getHeight()) {
            // Example: the anchor is 600 px tall and its visible part is 100 to 400. A visible top
            // above the parent top means the clipped part is at the top, so top becomes 400 - 600
            // = -200. Otherwise the bottom is extended to top + 600.
            if (visibleRect.top < parentRect.top) {
                visibleRect.top = visibleRect.bottom - anchorView.getHeight();
            } else {
                visibleRect.bottom = visibleRect.top + anchorView.getHeight();
            }
        }

        final Rect decorRect = new Rect();
        decorView.getGlobalVisibleRect(decorRect);
        applySizes(visibleRect, parentRect, decorRect);
        // Removing first means a repeat attach to the same anchor does not register the scroll
        // listener twice.
        anchorView.getViewTreeObserver().removeOnScrollChangedListener(anchorScrollListener);
        anchorView.getViewTreeObserver().addOnScrollChangedListener(anchorScrollListener);
        setScrollObserver(anchorView.getViewTreeObserver(), anchorScrollListener);
        // Added to the decor view so the player floats over the whole window. setPosition then
        // moves it to the anchor.
        decorView.addView(this);
        if (anchorView != null) {
            boolean validAnchor = anchorView.getGlobalVisibleRect(visibleRect,
                    offsetPoint);
            setPosition(validAnchor, visibleRect, offsetPoint);
        }
    }

    /**
     * Stores the observer and listener for startPlayback to register again and for stopPlayback to
     * remove.
     */
    public void setScrollObserver(ViewTreeObserver viewTreeObserver,
            ViewTreeObserver.OnScrollChangedListener scrollChangedListener) {
        this.viewTreeObserver = viewTreeObserver;
        this.scrollChangedListener = scrollChangedListener;
    }

    public void startVideo(VideoData videoInfo) {
        if (videoInfo.videoUri != null) {
            videoView.setVideoURI(videoInfo.videoUri);
            // VideoView remembers start and seekTo calls made before preparation and applies them
            // once prepared, so both can be issued right after setVideoURI.
            videoView.start();
            if (videoInfo.resumePosition > 0) {
                videoView.seekTo(videoInfo.resumePosition);
                videoInfo.resumePosition = 0;
            }
            playState = PlayState.PREPARING;
        }
    }

    /**
     * Works only inline. When the anchor's visible height is at most 3/5 of the video height, or
     * the anchor is not visible, playback that is still preparing is stopped and the container
     * hidden, and playback that is playing is paused. The container is then moved to the anchor's
     * offset relative to parentRect.
     */
    public void setPosition(boolean validAnchor, Rect currentRect,
            Point offsetPoint) {
        if (!isFullScreen()) {
            boolean visible = false;
            // A zero offset with a full-height rect moves the player 100 px past the parent edge
            // it was last nearest. Example: parent top 150 and a 600 px video give y = 150 - 600 -
            // 100 = -550.
            if (offsetPoint.x == 0 && offsetPoint.y == 0
                    && currentRect.height() == videoContainer.getHeight()) {
                if (this.currentRect.top < parentRect.top) {
                    offsetPoint.y = parentRect.top
                            - this.currentRect.height() - 100;
                } else if (this.currentRect.bottom > parentRect.bottom) {
                    offsetPoint.y = parentRect.bottom + 100;
                }
            }
            if (currentRect != null) {
                try {
                    // Example: container 600 px, visible height 350, and 350 <= 3 * 600 / 5 = 360,
                    // so the stop or pause branch runs.
                    visible = currentRect.bottom - currentRect.top <= 3
                            * videoContainer.getHeight() / 5;
                    if (visible || !validAnchor) {
                        switch (playState) {
                            case PREPARING:
                            case PREPARED:
                                log("setPosition status === stop -> reset");
                                stopPlayback();
                                videoContainer.setVisibility(View.GONE);
                                break;
                            case PLAYING:
                                log("setPosition status === pause");
                                pause();
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {}

                // The rect passed in is rewritten to the container's size at the anchor offset.
                // layout moves the view now, and the margins keep it there through the next layout
                // pass.
                currentRect.left = offsetPoint.x;
                currentRect.top = offsetPoint.y;
                currentRect.right = currentRect.left + videoContainer.getWidth();
                currentRect.bottom = currentRect.top
                        + videoContainer.getHeight();
                this.currentRect.set(currentRect);
                int left = currentRect.left - parentRect.left;
                int top = currentRect.top - parentRect.top;
                videoContainer.layout(left, top,
                        left + videoContainer.getWidth(),
                        top + videoContainer.getHeight());
                LayoutParams layoutParams = (LayoutParams) videoContainer
                        .getLayoutParams();
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
            }
        }
    }

    public boolean matchesUniqueId(String uniqueId) {
        return this.uniqueId.equals(uniqueId);
    }

    /**
     * Does nothing after completion, where the replay button is the way back. Otherwise playing
     * pauses, paused resumes with the network check and reports "continuevideo", and any other
     * state starts playback with the check.
     */
    public void togglePlayPause() {
        if (playState != PlayState.COMPLETED) {
            if (videoView != null && videoView.isPlaying()) {
                pause();
            } else {
                if (isPaused()) {
                    resumeWithNetCheck();
                    reportAction("continuevideo");
                } else {
                    startWithNetCheck();
                }
            }
        }
    }

    /**
     * Does nothing when already paused or completed. It cancels the auto-hide and progress polling
     * so the controls stay up and the bars stay still, shows the play icon, and reports
     * "stopvideo".
     */
    public void pause() {
        if (playState != PlayState.COMPLETED
                && playState != PlayState.PAUSING) {
            hideLoading();
            messageHandler.removeMessages(MSGCODE_HIDECONTROL);
            messageHandler.removeMessages(MSGCODE_UPDATEPROGRESS);
            playButton.setImageResource(R.drawable.videosdk_ic_videoplay);
            messageHandler.sendEmptyMessage(MSGCODE_SHOWCONTROL);
            videoView.pause();
            playState = PlayState.PAUSING;
            if (videoData != null) {
                reportAction("stopvideo");
            }
        }
    }

    public boolean isPaused() {
        return playState == PlayState.PAUSING;
    }

    public boolean isPlaying() {
        return playState == PlayState.PLAYING;
    }

    public boolean isCompleted() {
        return playState == PlayState.COMPLETED;
    }

    /** Playback has begun and not ended: playing or paused. */
    public boolean isStarted() {
        return isPlaying() || isPaused();
    }

    /**
     * With no network it only shows a toast. On an unaccepted non-Wi-Fi network it asks first;
     * confirm records consent. Either path replays from the start when completed and resumes
     * otherwise.
     */
    public void resumeWithNetCheck() {
        boolean hasNet = NetworkUtil.isNetworkAvailable(getContext());
        if (!hasNet) {
            String message = getResources().getString(R.string.video_error_net);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            boolean isNetWifi = NetworkUtil.isWifi(getContext());
            if (!isNetWifi && !mobileNetAllowed) {
                showNetTip(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (playState == PlayState.COMPLETED) {
                            replay();
                        } else {
                            resume();
                        }
                        mobileNetAllowed = true;
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        pause();
                    }
                });
            } else {
                if (playState == PlayState.COMPLETED) {
                    replay();
                } else {
                    resume();
                }
            }
        }
    }

    /**
     * Empty hook called at the start of startWithNetCheck, before the network check.
     */
    public void onPlayRequested() {

    }

    /**
     * Empty hook called from onError, except when extra is -1005 or -1004.
     */
    public void onPlayFailed() {

    }

    public int getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        // 0 when the video view is missing.
        return 0;
    }

    public String getUniqueId() {
        if (uniqueId != null) {
            return uniqueId;
        }
        // An empty string when no id has been set.
        return "";
    }

    public VideoData getVideoData() {
        return videoData;
    }

    /**
     * Sentinel that matches the initial value of savedOrientation, meaning the host orientation
     * has not been captured.
     */
    private final int savedOrientationFlag = -999;

    /**
     * Only a toast without network, and no state change. After a load timeout, the "hasTip" tag
     * becomes "knowTip" so showLoading stops arming timeouts. If the player reports position 0
     * while a position was saved, it seeks back, for example to savedPosition 45000. It then hides
     * the controls after 3 s and restarts progress polling.
     */
    public void resume() {
        boolean hasNet = NetworkUtil.isNetworkAvailable(getContext());
        if (!hasNet) {
            String message = getResources().getString(R.string.video_error_net);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            final Object tag = loadingView.getTag();
            if (tag != null && "hasTip".equals(tag)) {
                loadingView.setTag("knowTip");
            }
            playState = PlayState.PLAYING;
            videoView.start();
            if (savedPosition > 0 && videoView.getCurrentPosition() == 0) {
                videoView.seekTo(savedPosition);
            }
            hideView(playButton);
            messageHandler.sendEmptyMessageDelayed(MSGCODE_HIDECONTROL,
                    controlsHideDelay);
            updateProgress();
            playButton.setImageResource(R.drawable.videosdk_ic_videopause);
        }
    }

    /**
     * Unlike the resume and replay checks, cancelling the dialog here shows the play button,
     * because nothing has started yet.
     */
    public void startWithNetCheck() {
        onPlayRequested();
        boolean hasNet = NetworkUtil.isNetworkAvailable(getContext());
        if (!hasNet) {
            String message = getResources().getString(R.string.video_error_net);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            boolean inWifi = NetworkUtil.isWifi(getContext());
            if (!inWifi && !mobileNetAllowed) {
                showNetTip(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        startPlayback();
                        mobileNetAllowed = true;
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPlayButton();
                    }
                });
            } else {
                startPlayback();
            }

        }
    }

    /**
     * Black, with no controls and the loading view shown. The play button is INVISIBLE, so it
     * still takes up its layout space.
     */
    public void showInitialState() {
        playState = PlayState.INITED;
        videoView.setBackgroundColor(Color.BLACK);
        progressContainer.setVisibility(View.GONE);
        miniProgressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing without videoData and a URI. Clearing released and stopped lets stopPlayback
     * and release run again for this start. The surface callback is removed before it is added so
     * it is not registered twice. The first call also captures the host orientation for release to
     * restore, and then allows full-sensor rotation.
     */
    public void startPlayback() {
        if (videoData != null && videoData.videoUri != null) {
            released = false;
            stopped = false;
            videoContainer.setVisibility(View.VISIBLE);
            playState = PlayState.PREPARING;
            progressContainer.setVisibility(View.VISIBLE);
            if (titleEnabled) {
                titleView.setVisibility(View.VISIBLE);
                if (isFullScreen()) {
                    closeButton.setVisibility(VISIBLE);
                }
            }

            miniProgressBar.setVisibility(View.GONE);
            videoView.setBackgroundColor(Color.BLACK);
            hideView(replayContainer);
            playButton.setVisibility(View.GONE);
            playButton.setImageResource(R.drawable.videosdk_ic_videopause);

            // The callback keeps surfaceSize up to date for onPrepared and swaps in the cached
            // frame when the surface is recreated.
            videoView.getHolder().removeCallback(surfaceCallback);
            videoView.getHolder().addCallback(surfaceCallback);
            messageHandler.sendEmptyMessageDelayed(MSGCODE_HIDECONTROL,
                    controlsHideDelay);
            if (viewTreeObserver != null && scrollChangedListener != null) {
                viewTreeObserver
                        .removeOnScrollChangedListener(scrollChangedListener);
                viewTreeObserver.addOnScrollChangedListener(scrollChangedListener);
            }
            showLoading();

            if (videoData.videoUri != null) {
                startVideo(videoData);
            }
            if (autoOrientationEnabled) {
                final Activity activity = getActivity(getContext());
                if (savedOrientation == savedOrientationFlag) {
                    savedOrientation = activity.getRequestedOrientation();
                }
                if (savedOrientation != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }

            }
            reportAction("playvideo");
        }
    }

    /**
     * On an unaccepted non-Wi-Fi network, confirm replays and records consent. No cancel action is
     * passed.
     */
    public void replayWithNetCheck() {
        boolean hasNet = NetworkUtil.isNetworkAvailable(getContext());
        if (!hasNet) {
            String message = getResources().getString(R.string.video_error_net);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            boolean inWifi = NetworkUtil.isWifi(getContext());
            if (!inWifi && !mobileNetAllowed) {
                showNetTip(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        replay();
                        mobileNetAllowed = true;
                    }
                }, null);
            } else {
                replay();
            }
        }
    }

    /**
     * Sets finishPending again so this run can report "finishvideo". It restarts, seeks to 0 and
     * sets savedPosition to -1 so the first poll does not count as a stall, then marks PLAYING.
     * Exceptions are swallowed.
     */
    public void replay() {
        try {
            finishPending = true;
            progressContainer.setVisibility(View.VISIBLE);
            if (titleEnabled) {
                titleView.setVisibility(View.VISIBLE);
                if (isFullScreen()) {
                    closeButton.setVisibility(VISIBLE);
                }
            }
            miniProgressBar.setVisibility(View.GONE);
            hideView(playButton);
            hideView(replayContainer);
            videoView.getHolder().removeCallback(surfaceCallback);
            videoView.getHolder().addCallback(surfaceCallback);
            messageHandler.sendEmptyMessageDelayed(MSGCODE_HIDECONTROL,
                    controlsHideDelay);
            playButton.setImageResource(R.drawable.videosdk_ic_videopause);
            videoView.start();
            videoView.seekTo(0);
            savedPosition = -1;
            updateProgress();
            playState = PlayState.PLAYING;
            if (videoData != null) {
                reportAction("replayvideo");
            }
        } catch (Exception e) {}
    }

    /**
     * Runs once until startPlayback clears stopped. The finish report comes first, while the
     * position can still be read. Removing the scroll listener means the player stops following
     * the anchor, and clearing all messages ends polling and timeouts.
     */
    public void stopPlayback() {
        try {
            if (!stopped) {
                reportFinished(videoView.getCurrentPosition());
                videoView.stopPlayback();
                if (viewTreeObserver != null && scrollChangedListener != null) {
                    viewTreeObserver
                            .removeOnScrollChangedListener(scrollChangedListener);
                }
                messageHandler.removeCallbacksAndMessages(null);
                stopped = true;
            }
        } catch (Exception e) {}
    }

    public void showPlayButton() {
        playButton.setImageResource(R.drawable.videosdk_ic_videoplay);
        playButton.setVisibility(View.VISIBLE);
        // Also hides the loading view, since after an error or a declined dialog nothing is
        // loading.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.vp_playbtn) {
                togglePlayPause();
            } else if (view.getId() == R.id.vp_replay) {
                replayWithNetCheck();
            } else if (view.getId() == R.id.vp_switchscreen) {
                // The full-screen button and the close button both flip the orientation.
                // onConfigurationChanged then changes the layout.
                toggleFullScreen();
            } else if (view.getId() == R.id.vp_closebtn) {
                toggleFullScreen();
            }
        } catch (Exception e) {}
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Removing before sending keeps a single completion message, even if completion is
        // reported twice.
        messageHandler.removeMessages(MSGCODE_COMPLETED);
        messageHandler.sendEmptyMessage(MSGCODE_COMPLETED);
        log("onCompletion");
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            try {
                // The layout follows the orientation actually in effect: portrait means inline,
                // and any other orientation means full screen.
                setScreenMode(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
            } catch (Exception e) {}
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the player from its parent releases everything. release is guarded, so its own
        // delayed removal triggers no second release.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The toast and UI reset are posted, not run inline. Clearing all messages stops polling,
        // the timeout and the wait for the first frame after an error.
        messageHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    String message = getResources().getString(
                            R.string.video_error_notsupport);
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT)
                            .show();
                    showPlayButton();
                    messageHandler.removeCallbacksAndMessages(null);
                    videoView.setBackgroundColor(Color.BLACK);
                } catch (Exception e) {}
            }
        });
        if (extra != -1005
                && extra != -1004) {
            onPlayFailed();
        }
        // Returning true tells VideoView the error is handled, so it shows no error dialog of its
        // own.
        return true;
    }

    @Override
    protected void onFinishInflate() {
        // Layout preview tools get no wiring, because initViews needs the system services and
        // views that exist only at runtime.
        if (!isInEditMode()) {
            initViews();
            super.onFinishInflate();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            // Reveals the video 100 ms after the first frame is rendered. That is usually before
            // the 2 s check queued by prepare-done.
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    boolean handled = false;
                    log("onInfo what ==" + what);
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        messageHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                showVideo();
                            }
                        }, 100);
                        handled = true;
                    }

                    return handled;
                }
            });
            // Preparation that finishes after the user paused or after completion leaves the state
            // alone, so a pause made during preparation is not undone.
            if (playState != PlayState.PAUSING
                    && playState != PlayState.COMPLETED) {
                log("onPrepared currentStatus ==" + playState);
                playState = PlayState.PREPARED;
                messageHandler.removeMessages(MSGCODE_PREPARDONE);
                if (surfaceSize.equals(preparedSize)) {
                    messageHandler.sendEmptyMessage(MSGCODE_PREPARDONE);
                } else {
                    messageHandler.sendEmptyMessageDelayed(MSGCODE_PREPARDONE,
                            400);
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        if (fromUser) {
            // Only user drags seek. Example: progress 250 in a 120000 ms video seeks to 30000 ms.
            int msec = (int) (progress / maxProgress * getVideoDuration());
            videoView.seekTo(msec);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
    }

    /**
     * surfaceChanged sends prepare-done at once when the player is waiting in PREPARED, instead of
     * after 400 ms. surfaceCreated shows the cached frame. surfaceDestroyed drops the old frame
     * and, unless released, grabs a new one at savedPosition on a background thread for the next
     * surfaceCreated.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder arg0, int format, int width,
                int height) {
            surfaceSize = width + "," + height;
            if (playState == PlayState.PREPARED) {
                messageHandler.removeMessages(MSGCODE_PREPARDONE);
                messageHandler.sendEmptyMessage(MSGCODE_PREPARDONE);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
                shadowView.setImageBitmap(shadowBitmap);
                shadowView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            try {
                if (shadowBitmap != null) {
                    shadowView.setImageBitmap(null);
                    shadowBitmap.recycle();
                    shadowBitmap = null;
                }
                if (!released && videoData != null && videoData.videoUri != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (videoData != null && videoData.videoUri != null) {
                                shadowBitmap = BitmapUtil.getVideoFrame(
                                        videoData.videoUri.toString(), savedPosition * 1000);
                            }
                        }
                    }).start();
                }
            } catch (Throwable e) {
                if (debugMode) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Keeps the floating player aligned with its anchor on every scroll of the anchor's view tree.
     */
    private final ViewTreeObserver.OnScrollChangedListener anchorScrollListener = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            if (videoContainer != null && anchorView != null) {
                updatePosition();
            }
        }
    };

    /**
     * After release, the last polled position is written into this object's viewType field.
     */
    private VideoInfo tagInfo;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Inline mode returns false, so the container consumes no touches outside full screen.
        boolean consumed = false;
        try {
            if (isFullScreen()) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger commits a touch-seek preview: it seeks, syncs the
                        // seek bar, hides the overlay and resumes if paused. The volume overlay is
                        // hidden on every lift. The up event still goes to the detector
                        // afterwards.
                        if (touchSeekView.getVisibility() == View.VISIBLE) {
                            int msec = (int) (touchSeekView.getProgress()
                                    / maxProgress * getVideoDuration());
                            videoView.seekTo(msec);
                            seekBar.setProgress(touchSeekView.getProgress());
                            touchSeekView.setVisibility(View.GONE);
                            if (!videoView.isPlaying()) {
                                resume();
                            }
                        }
                        volumeView.setVisibility(View.GONE);
                        break;
                }
                consumed = gestureDetector.onTouchEvent(event);
            }
        } catch (Exception e) {}
        return consumed;
    }

    /**
     * Ignored after completion. While playing or paused, visible controls hide at once, and hidden
     * controls show and hide again after 3 s. In any other state a tap starts playback, unless the
     * loading view is already showing.
     */
    public void toggleControls() {
        if (playState != PlayState.COMPLETED) {
            if (playState == PlayState.PLAYING || isPaused()) {
                if (progressContainer.getVisibility() == View.VISIBLE) {
                    messageHandler.sendEmptyMessage(MSGCODE_HIDECONTROL);
                } else {
                    messageHandler.removeMessages(MSGCODE_HIDECONTROL);
                    messageHandler.sendEmptyMessage(MSGCODE_SHOWCONTROL);
                    messageHandler.sendEmptyMessageDelayed(MSGCODE_HIDECONTROL,
                            controlsHideDelay);
                }
            } else {
                if (!isLoading()) {
                    startWithNetCheck();
                }
            }
        }
    }

    /**
     * Runs every 500 ms while progress is at most 1000. It skips the bars during a drag, and
     * reports "finishvideo" once within 3 s of the end. If the position equals the last poll while
     * playing, it shows loading, for example two polls both at 12000. Movement after that hides
     * loading again.
     */
    public void updateProgress() {
        int progress = getPlaybackProgress();
        if (!seeking) {
            seekBar.setProgress(progress);
            miniProgressBar.setProgress(progress);
        }
        int poistion = videoView.getCurrentPosition();
        progressText.setText(TimeFormatUtil.formatTime(poistion));
        int secondaryProgress = (int) (maxProgress * videoView
                .getBufferPercentage() / 100f);
        seekBar.setSecondaryProgress(secondaryProgress);
        miniProgressBar.setSecondaryProgress(secondaryProgress);
        if (progress <= maxProgress) {
            messageHandler.removeMessages(MSGCODE_UPDATEPROGRESS);
            messageHandler.sendEmptyMessageDelayed(MSGCODE_UPDATEPROGRESS, 500);
        }
        if (finishPending && getVideoDuration() - poistion <= 3000) {
            log("reportVideoPlayTime setSeekProgress currentPosition==="
                    + poistion);
            reportFinished(videoView.getCurrentPosition());
        }
        if (playState != PlayState.PAUSING) {
            if (savedPosition == videoView.getCurrentPosition()
                    && playState == PlayState.PLAYING) {
                showLoading();
            } else if (loadingView.getVisibility() == View.VISIBLE
                    && savedPosition > 0) {
                hideLoading();
            }
            savedPosition = videoView.getCurrentPosition();
        }
    }

    /**
     * The timeout is cancelled even when the view is already hidden, so no stale timeout pauses
     * playback later.
     */
    public void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        messageHandler.removeMessages(MSGCODE_TIMEOUT);
    }

    /**
     * Runs once. Order: leave full screen, restore the host orientation captured by startPlayback,
     * store the position in tagInfo, stop playback, unregister the receiver, disable the sensor,
     * hide the video, remove the view 400 ms later, free the frame, clear the shared
     * ContainerNews9 reference if it points here, and drop pending messages.
     */
    public void release() {
        try {
            if (!released) {
                released = true;
                if (isFullScreen()) {
                    switchOrientation();
                }
                if (savedOrientation != savedOrientationFlag) {
                    Activity activity = getActivity(getContext());
                    if (activity != null) {
                        if (activity.getRequestedOrientation() != savedOrientation) {
                            activity.setRequestedOrientation(savedOrientation);
                        }
                    }
                }
                if (tagInfo != null) {
                    tagInfo.viewType = savedPosition;
                }
                log("destory");
                stopPlayback();
                if (networkReceiver != null) {
                    getContext().unregisterReceiver(networkReceiver);
                    networkReceiver = null;
                }
                if (orientationListener != null) {
                    orientationListener.disable();
                }
                videoContainer.setVisibility(View.GONE);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getParent() != null) {
                            ((ViewGroup) getParent()).removeView(ScreenVideoPlayer.this);
                        }
                    }
                }, 400);
                if (shadowBitmap != null) {
                    shadowBitmap.recycle();
                    shadowBitmap = null;
                }
                if (ContainerNews9.VIDEOPLAYER == this) {
                    ContainerNews9.VIDEOPLAYER = null;
                }
                if (messageHandler != null) {
                    messageHandler.removeCallbacksAndMessages(null);
                }
            }
        } catch (Exception e) {}
    }

    public void setAutoOrientationEnable(boolean enabled) {
        this.autoOrientationEnabled = enabled;
    }

    public void setOnShareClick(OnClickListener onShareClickListener) {
        View shareButton = findViewById(R.id.vp_reshare);
        if (shareButton != null) {
            shareButton.setOnClickListener(onShareClickListener);
        }
    }

    public void setPlayerPlace(String place) {
        this.playerPlace = place;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setShowTitleEnable(boolean enable) {
        titleEnabled = enable;
        // Disabling hides the title at once. Enabling only lets later control shows and starts
        // display it.
        if (!titleEnabled && titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns on the window-level full-screen handling in setScreenMode.
     */
    public void setSupportChangeFeture(boolean supportChangeFeture) {
        changeFeatureEnabled = supportChangeFeture;
    }

    public void setTempleteInfoData(VideoInfo videoInfo) {
        this.tagInfo = videoInfo;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * A null argument is ignored. Switching to a different URI reports "finishvideo" for the old
     * one if still pending and sets the flag again. The same object or the same URI keeps the
     * flag. A null old URI throws into the catch, which skips the report, but the new data is
     * still stored and the duration cache reset.
     */
    public void setVideoPlayData(VideoData videoData) {
        if (videoData != null) {
            try {
                if (this.videoData != null && this.videoData != videoData
                        && !this.videoData.videoUri.equals(videoData.videoUri)) {
                    if (finishPending) {
                        reportFinished(videoView.getCurrentPosition());
                    }
                    finishPending = true;
                }
            } catch (Throwable e) {}
            this.videoData = videoData;
            videoDuration = 0;

            durationText.setText("" + videoData.duration);
            titleView.setText(videoData.videoTitle);
        }
    }

    public boolean isFullScreen() {
        return !normalScreen;
    }

    /**
     * Only requests the other orientation. The layout changes when the configuration change
     * arrives.
     */
    public void toggleFullScreen() {
        switchOrientation();
    }

    /**
     * Leaves full screen if the player is in it.
     *
     * @return true when full screen was left, false otherwise.
     */
    public boolean backIfFullScreen() {
        if (isFullScreen()) {
            toggleFullScreen();
            return true;
        }
        return false;
    }

    /**
     * Records the state before pausing. needRestore is set even if playback was already paused, so
     * resumeForHost will still consume it.
     */
    public void pauseForHost() {
        try {
            stateBeforePause = playState;
            pause();
            needRestore = true;
        } catch (Exception e) {}
    }

    /**
     * Resumes only if the host pause interrupted PLAYING. Otherwise, when the surface has gone,
     * the video view is painted black instead of showing its last content.
     */
    public void resumeForHost() {
        try {
            if (needRestore) {
                needRestore = false;

                if (stateBeforePause == PlayState.PLAYING) {
                    resumeWithNetCheck();
                } else {
                    SurfaceHolder holder = videoView.getHolder();
                    if (holder != null && !holder.getSurface().isValid()) {
                        videoView.setBackgroundColor(Color.BLACK);
                    }
                }
            }
        } catch (Exception e) {}
    }
}
