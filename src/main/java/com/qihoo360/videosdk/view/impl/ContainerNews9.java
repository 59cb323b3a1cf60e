/*
 * Shows a news card with a thumbnail, title and footer, and plays the item's video either inline
 * inside the card or on a separate video page. initView creates the child views once, and
 * updateView binds a CardTemplate to them. On a tap, onClick either prepares the shared player and
 * starts it from cached VideoInfo, or asks loadVideo to fetch the info on a background task and
 * start playback when it returns. One ScreenVideoPlayer sits in a static field shared by every
 * card of this class, and it is tagged with the owning item's uniqueId. Each card compares that id
 * before reusing or releasing the player, and the card's lifecycle, tab and back callbacks are
 * forwarded to it.
 */
package com.qihoo360.videosdk.view.impl;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.data.SceneReporter;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.data.share.source.ShareSourceBuilder;
import com.qihoo360.videosdk.util.TimeFormatUtil;
import com.qihoo360.videosdk.util.DeviceIdUtil;
import com.qihoo360.videosdk.page.lifecycle.ItemRemovable;
import com.qihoo360.videosdk.page.lifecycle.TabSelectionDispatcher;
import com.qihoo360.videosdk.page.lifecycle.LifecycleListener;
import com.qihoo360.videosdk.page.lifecycle.PageLifecycleRegistry;
import com.qihoo360.videosdk.cache.template.NewsItemParser;
import com.qihoo360.videosdk.video.model.VideoCache;
import com.qihoo360.videosdk.video.model.VideoInfo;
import com.qihoo360.videosdk.video.comment.HttpUtil;
import com.qihoo360.videosdk.video.comment.SdkLog;
import com.qihoo360.videosdk.video.comment.ViewUtils;
import com.qihoo360.videosdk.video.comment.VideoApi;
import com.qihoo360.videosdk.video.widget.ScreenVideoPlayer;
import com.qihoo360.videosdk.share.ShareInfo;
import com.qihoo360.videosdk.share.ShareUtil;
import com.qihoo360.videosdk.share.ShareDialog;
import com.qihoo360.videosdk.view.BaseSceneView;
import com.qihoo360.videosdk.view.navigation.Navigator;
import com.qihoo360.videosdk.view.news.NewsItemBinder;

import org.json.JSONObject;

public class ContainerNews9 extends BaseSceneView implements View.OnClickListener, ItemRemovable {

    private static final boolean debug = VideoSDK.isDebug();

    public ContainerNews9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews9(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerNews9(Context context, BaseTemplate templete) {
        super(context, templete);
    }

    private ViewGroup rootLayout;
    private TextView titleView;
    private CardTemplate newsItem;
    private ImageView imageView;
    private LinearLayout displayLayout;
    private ImageView fromIconView;
    private TextView sourceView;
    private TextView commentView;
    private TextView timeView;
    protected TextView durationView;
    protected ImageView playButton;
    private View ignoreView;
    private View footerView;
    private boolean showFromIcon;
    private boolean showFrom;
    private boolean showComment;
    private boolean showTime;
    protected TextView replayButton;
    protected TextView screenSwitchButton;
    protected SeekBar progressBar;
    private RelativeLayout videoContainer;
    private VideoInfo videoInfo;
    /**
     * Allocated once in initView and handed to every createAttached call in prepareVideoPlayer.
     */
    private Rect playerRect;
    /**
     * Created lazily on the first bind and reused afterwards, so each later bind registers this
     * same instance under the new item's keys.
     */
    private LifecycleListener lifecycleListener;
    /**
     * Time of the last accepted click, used by isFastClick; clicks that arrive less than
     * clickInterval (500) apart are dropped.
     */
    private long lastClickTime;
    private long clickInterval = 500L;
    private boolean playRequested = false;

    /**
     * Returns without touching the views when the input is null, is not a CardTemplate, or is the
     * very instance already bound.
     */
    @Override
    public void updateView(BaseTemplate templete) {
        if (templete == null) {
            return;
        }
        if (!(templete instanceof CardTemplate)) {
            return;
        }
        if (templete == this.newsItem) {
            return;
        }
        // When the card is rebound to a different item, the cached videoInfo is cleared. The
        // shared player is released if it belongs to the previous item or carries no id, so it
        // does not keep playing inside a card that now shows other content.
        if (newsItem != null && !TextUtils.equals(newsItem.uniqueId, templete.uniqueId)) {
            videoInfo = null;
            if (VIDEOPLAYER != null && (TextUtils.isEmpty(VIDEOPLAYER.getUniqueId()) || VIDEOPLAYER.matchesUniqueId(newsItem.uniqueId))) {
                VIDEOPLAYER.release();
            }
        }
        setVisibility(View.VISIBLE);
        this.newsItem = (CardTemplate) templete;
        if (lifecycleListener == null) {
            // Only onTimer does work here: it refreshes the relative time text on each tick. The
            // other callbacks are deliberately empty, and onBackPressed never consumes the event.
            lifecycleListener = new LifecycleListener() {
                @Override
                public void onTimer() {
                    NewsItemBinder.bindTime((CardTemplate) newsItem, getContext(), timeView, themeStyle);
                }

                @Override
                public void onDestroy() {

                }

                @Override
                public void onResume() {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onFocus(final boolean isFocus) {

                }

                @Override
                public boolean onBackPressed() {
                    return false;
                }
            };
        }
        // Registration happens on every bind, keyed by the item's scene, subscene and uniqueId, so
        // a rebound card also receives timer ticks for its new item.
        PageLifecycleRegistry.register(newsItem.scene, newsItem.subscene, newsItem.uniqueId, lifecycleListener);

        // Each flag is true only when its field is exactly "1", so "0", "true" or a missing field
        // all hide that part. Without a display object, all four parts are shown.
        if (newsItem.display != null) {//有display部分信息的单独处理
            String fromicon = newsItem.display.optString("fromicon");
            if (!TextUtils.isEmpty(fromicon) && fromicon.equals("1")) {
                showFromIcon = true;
            } else {
                showFromIcon = false;
            }
            String from = newsItem.display.optString("from");
            if (!TextUtils.isEmpty(from) && from.equals("1")) {
                showFrom = true;
            } else {
                showFrom = false;
            }
            String time = newsItem.display.optString("time");
            if (!TextUtils.isEmpty(time) && time.equals("1")) {
                showTime = true;
            } else {
                showTime = false;
            }
            String cmt = newsItem.display.optString("cmt");
            if (!TextUtils.isEmpty(cmt) && cmt.equals("1")) {
                showComment = true;
            } else {
                showComment = false;
            }
        } else {
            showFromIcon = true;
            showFrom = true;
            showTime = true;
            showComment = true;
        }

        NewsItemBinder.loadThumbnail(newsItem, getContext(), imageView);
        // bindItemViews returns the footer view. It is stored and passed back on the next bind so
        // the same footer can be reused.
        footerView = NewsItemBinder.bindItemViews(newsItem, getContext(), displayLayout, fromIconView,
                sourceView, timeView, commentView, showFromIcon, showFrom, showTime, showComment, footerView,
                themeStyle);
        NewsItemBinder.bindTitle(newsItem, getContext(), titleView,
                NewsItemBinder.calculateTextWidth(getContext(), getTemplate(), null), themeStyle);
        NewsItemBinder.limitMaxWidth(getContext(), getTemplate(), displayLayout, sourceView, ignoreView);
        NewsItemBinder.setJumpExtra(newsItem, 3, null);
        NewsItemBinder.bindClickListeners(newsItem, getContext(), rootLayout, ignoreView, titleView,
                ContainerNews9.this);

        // The duration comes from "totalTimeStr" in the decoded extra JSON. A single-digit minute
        // gets a leading zero: "3:45" has ':' at index 1 and becomes "03:45", while "12:05" stays
        // as it is. A JSON parse error is swallowed, and an empty totalTimeStr leaves the view's
        // visibility unchanged.
        if (durationView != null) {
            if (newsItem != null && !TextUtils.isEmpty(newsItem.getDecodedExData())) {
                try {
                    JSONObject extra = new JSONObject(newsItem.getDecodedExData());
                    String totalTimeStr = extra.optString("totalTimeStr");
                    if (!TextUtils.isEmpty(totalTimeStr)) {
                        if (totalTimeStr.indexOf(":") == 1)
                            totalTimeStr = "0" + totalTimeStr;
                        durationView.setText(totalTimeStr);
                        durationView.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable e) {
                }
            } else {
                durationView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Inflates the layout into this view and caches the children; updateView and onClick rely on
     * these fields being set here.
     */
    @Override
    public void initView(BaseTemplate templete) {

        inflate(getContext(), R.layout.videosdk_container_news_9, ContainerNews9.this);

        rootLayout = (ViewGroup) findViewById(R.id.news_root_layout_9);
        titleView = (TextView) findViewById(R.id.news_title_9);
        imageView = (ImageView) findViewById(R.id.news_image_9A);
        durationView = (TextView) findViewById(R.id.news_video_duration);
        playButton = (ImageView) findViewById(R.id.news_video_playbtn);
        replayButton = (TextView) findViewById(R.id.news_video_replay);
        screenSwitchButton = (TextView) findViewById(R.id.news_video_screenswitch9);
        progressBar = (SeekBar) findViewById(R.id.news_video_progressbar);
        displayLayout = (LinearLayout) findViewById(R.id.news_display_9);
        fromIconView = (ImageView) findViewById(R.id.news_fromicon_9);
        sourceView = (TextView) findViewById(R.id.news_source_9);
        commentView = (TextView) findViewById(R.id.news_comment_9);
        timeView = (TextView) findViewById(R.id.news_time_9);
        ignoreView = findViewById(R.id.news_ignore_9);
        // Only the play button and the video container get this view as their listener here; the
        // root and title get listeners from bindClickListeners in updateView.
        playButton.setOnClickListener(this);
        videoContainer = (RelativeLayout) findViewById(R.id.news_videocontainer_9);
        videoContainer.setOnClickListener(this);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.videosdk_ic_replay);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        replayButton.setCompoundDrawables(drawable, null, null, null);
        playerRect = new Rect();
    }

    /**
     * Handles taps on the play button and video container, and the share button inside the player,
     * which receives this view as its share listener in prepareVideoPlayer. Any exception is
     * swallowed.
     */
    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            return;
        }

        try {

            if ((v.getId() == R.id.news_video_playbtn || (v.getId() == R.id.news_videocontainer_9))) {

                try {
                    BaseTemplate template = getTemplate();
                    // Inline play needs all four conditions: the item does not disable it, the SDK
                    // supports focus, the template channel is "video", and the container is
                    // attached to a window. If any fails, the card opens the video page instead.
                    if (!newsItem.disableInlinePlay && VideoSDK.isSupportFocus() && "video".equals(template.channel)
                            && ScreenVideoPlayer.hasWindow(videoContainer)) {
                        if (prepareVideoPlayer()) {
                            // VideoInfo is cached by uniqueId. A cached entry with a uri plays at
                            // once; otherwise the info is fetched through loadVideo.
                            videoInfo = VideoCache.getInstance().get(template.uniqueId);
                            if (videoInfo != null && videoInfo.uri != null) {
                                ScreenVideoPlayer.VideoData data = new ScreenVideoPlayer.VideoData();
                                data.videoUri = videoInfo.uri;
                                data.duration = TimeFormatUtil.formatTime(videoInfo.duration * 1000);
                                data.coverUrl = newsItem.url;
                                data.videoTitle = videoInfo.title;
                                data.adInfo = newsItem;
                                VIDEOPLAYER.setVideoPlayData(data);
                                VIDEOPLAYER.setTempleteInfoData(videoInfo);
                                // A tap on the container always toggles play and pause. A tap on
                                // the play button toggles only after playback has started; before
                                // that it starts playback with a network check.
                                if (v.getId() == R.id.news_videocontainer_9) {
                                    VIDEOPLAYER.togglePlayPause();
                                } else if (VIDEOPLAYER.isStarted()) {
                                    VIDEOPLAYER.togglePlayPause();
                                } else {
                                    VIDEOPLAYER.startWithNetCheck();
                                }
                            } else {
                                loadVideo(((CardTemplate) template).videoUrl);
                            }
                        }
                        // Runs even when prepareVideoPlayer fails, so the click is still reported.
                        reportExposure();
                    } else {
                        // Marks the item as read and recolors its title before leaving the list.
                        newsItem.nativeTextStyle = 1;
                        NewsItemParser.markAsRead(newsItem);
                        NewsItemBinder.applyTitleColor(getContext(), newsItem, titleView, themeStyle);
                        int currentPosition;
                        // If the shared player is showing this item, its current position is
                        // handed to the video page and the inline player is released, so playback
                        // continues from the same point there. Otherwise the page starts at 0.
                        if (VIDEOPLAYER != null && VIDEOPLAYER.matchesUniqueId(getTemplate().uniqueId)) {
                            currentPosition = VIDEOPLAYER.getCurrentPosition();
                            VIDEOPLAYER.release();
                        } else {
                            currentPosition = 0;
                        }
                        Navigator.openNewsVideoPage(getContext(), newsItem, currentPosition);
                        reportExposure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (v.getId() == R.id.vp_reshare) {
                StringBuilder builder = new StringBuilder();
                String sign = VideoSDK.getSign();
                String packageName = getContext().getPackageName();
                String deviceId = DeviceIdUtil.getDeviceId(getContext());
                builder.append("?sign=").append(sign).append("&to=&sid=").append(packageName).append("&wid=").append(deviceId);

                // The share link and the page link are both the item's url; the dialog is anchored
                // to the tapped view.
                ShareInfo info = new ShareInfo();
                info.shareUrl = newsItem.url;
                info.url = info.shareUrl;
                info.title = newsItem.title;
                info.type = "video";
                info.firstImageUrl = ShareUtil.stripAfterPipe(newsItem.imageUrl);
                info.source = ShareSourceBuilder.build(newsItem);
                info.channel = "list";
                ShareDialog dialog = ShareDialog.create(getContext(), v, false);
                dialog.show2(info);

            }

        } catch (Exception e) {
        }
    }

    // Ignores a click that follows the previous one within clickInterval.
    private boolean isFastClick() {
        // Only accepted clicks move lastClickTime. With taps every 300 ms, the tap at 0 is
        // accepted, the one at 300 is dropped (gap 300 < 500), and the one at 600 is accepted (gap
        // 600).
        long now = SystemClock.uptimeMillis();
        boolean fast;
        if (Math.abs(now - lastClickTime) < clickInterval) {
            fast = true;
        } else {
            lastClickTime = now;
            fast = false;
        }
        return fast;
    }

    @Override
    public BaseTemplate getTemplate() {
        return newsItem;
    }

    @Override
    public boolean onBackPressed() {
        if (VIDEOPLAYER != null) {
            return VIDEOPLAYER.backIfFullScreen();
        }
        return false;
    }

    @Override
    public void onTimer() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onFocus(final boolean isFocus) {
        if (!isFocus) {
            if (VIDEOPLAYER != null) {
                VIDEOPLAYER.release();
            }
        }
    }

    @Override
    public void onImageEnableChange(boolean enable) {
        NewsItemBinder.loadThumbnail(newsItem, getContext(), imageView);
    }

    @Override
    public void onPause() {
        if (VIDEOPLAYER != null) {
            VIDEOPLAYER.pauseForHost();
        }
    }

    @Override
    public void onResume() {
        if (VIDEOPLAYER != null) {
            VIDEOPLAYER.resumeForHost();
        }
    }

    @Override
    public void onThemeChanged() {
        NewsItemBinder.bindTitle(newsItem, getContext(), titleView, NewsItemBinder.calculateTextWidth(getContext(),
                getTemplate(), null), themeStyle);
        NewsItemBinder.applyGrayTextColor(getContext(), sourceView, themeStyle);
        NewsItemBinder.applyGrayTextColor(getContext(), commentView, themeStyle);
        NewsItemBinder.applyGrayTextColor(getContext(), timeView, themeStyle);
    }

    /**
     * One player reference shared by every instance of this card. Its uniqueId records which item
     * it belongs to.
     */
    public static ScreenVideoPlayer VIDEOPLAYER;
    /**
     * The pending fetch; it is cancelled before a new one starts.
     */
    private AsyncTask<String, Integer, VideoInfo> loadTask;

    /**
     * Reuses the shared player if it already belongs to this item, only refreshing its position.
     * Otherwise it releases the player and creates one attached to videoContainer. Returns false
     * only when createAttached yields null.
     */
    private boolean prepareVideoPlayer() {
        boolean success = true;
        if (VIDEOPLAYER != null) {
            if (!VIDEOPLAYER.matchesUniqueId(getTemplate().uniqueId)) {
                VIDEOPLAYER.release();
                VIDEOPLAYER = null;
            }
        }

        if (VIDEOPLAYER != null) {
            VIDEOPLAYER.updatePosition();
        } else {
            VIDEOPLAYER = ScreenVideoPlayer.createAttached(getContext(), videoContainer, playerRect);
            if (VIDEOPLAYER != null) {
                VIDEOPLAYER.setPlayerPlace("list");
                boolean supportOri = VideoSDK.isSupportAutoOrientation();
                VIDEOPLAYER.setAutoOrientationEnable(supportOri);
                VIDEOPLAYER.setShowTitleEnable(true);
                VIDEOPLAYER.setSupportChangeFeture(true);
                VIDEOPLAYER.setUniqueId(getTemplate().uniqueId);
                // Playback-page share taps come back to onClick with the vp_reshare id.
                VIDEOPLAYER.setOnShareClick(this);
                String simpleName = ScreenVideoPlayer.class.getSimpleName();
                // Registers this card for page lifecycle under the player's class name, and for
                // tab changes, so pause, resume, focus and tab events reach the shared player.
                PageLifecycleRegistry.register(newsItem.scene, newsItem.subscene, simpleName, this);
                TabSelectionDispatcher.registerTabListener(newsItem.scene, newsItem.subscene, newsItem.uniqueId, this);

            } else {
                success = false;
            }
        }
        return success;
    }

    /**
     * Runs two network steps off the main thread: getVideoInfo, then a request to playLink whose
     * JSON carries the stream address. The requested id is captured first so a late result can be
     * matched against the current item.
     */
    private void loadVideo(final String url) {
        ViewUtils.cancelTasks(true, loadTask);
        final String requestedId = getTemplate().uniqueId;
        this.loadTask = new AsyncTask<String, Integer, VideoInfo>() {

            @Override
            protected VideoInfo doInBackground(String... arg0) {

                VideoInfo info = null;
                try {
                    info = VideoApi.getVideoInfo(url);
                    // The stream address is only fetched when getVideoInfo reports errorCode 0; a
                    // nonzero code is returned as is and leads to the failure toast.
                    if (info != null && info.errorCode == 0) {
                        videoInfo = info;
                        try {

                            // Each '|' is percent-encoded as "%7C" before the request, because a
                            // raw pipe is not allowed in a URL.
                            String request = HttpUtil.getText(info.playLink.replace("|", "%7C"), false);
                            JSONObject json = new JSONObject(request);
                            JSONObject data = json.optJSONObject("data");
                            // The stream address is read from "data.url". If any step here fails,
                            // the result is dropped, so the failure toast shows.
                            info.uri = Uri.parse(data.optString("url"));
                        } catch (Exception e) {
                            if (SdkLog.DEBUG)
                                e.printStackTrace();
                            info = null;
                        }
                    }
                } catch (Exception e) {
                }
                return info;
            }

            @Override
            protected void onPostExecute(VideoInfo result) {
                try {
                    // A null result or a nonzero errorCode hides the loading state and shows a
                    // short toast.
                    if (VIDEOPLAYER == null || !VIDEOPLAYER.matchesUniqueId(requestedId)
                            || newsItem == null || !TextUtils.equals(newsItem.uniqueId, requestedId)) {
                        return;
                    }
                    if (result != null && result.errorCode == 0) {
                        videoInfo = result;

                        // With errorCode 0 but no uri, neither playback nor the toast happens.
                        if (videoInfo.uri != null) {

                            ScreenVideoPlayer.VideoData data = new ScreenVideoPlayer.VideoData();
                            data.videoUri = videoInfo.uri;
                            data.duration = TimeFormatUtil.formatTime(videoInfo.duration * 1000);
                            data.videoTitle = videoInfo.title;
                            data.adInfo = newsItem;
                            VIDEOPLAYER.setVideoPlayData(data);
                            VIDEOPLAYER.setTempleteInfoData(videoInfo);

                            VIDEOPLAYER.startWithNetCheck();

                        }
                    } else {
                        if (VIDEOPLAYER != null) {
                            VIDEOPLAYER.hideLoading();
                        }
                        Toast.makeText(getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
                super.onPostExecute(result);
            }

            @Override
            protected void onPreExecute() {

                // Puts the player into its initial state on the main thread before the background
                // work begins.
                VIDEOPLAYER.showInitialState();

                super.onPreExecute();
            }

        };
        loadTask.execute("");
    }

    @Override
    public void onTabSelected(int index, String id) {
        if (VIDEOPLAYER != null) {
            VIDEOPLAYER.release();
        }
    }

    /**
     * Reports the click at most once per template object: clickReported is set after the first
     * report, so later taps on the same item skip it.
     */
    private void reportExposure() {
        CardTemplate template = newsItem;
        if (template.clickReported == false) {
            SceneReporter.reportClickWithTwo(this.getContext(), template,
                    "",
                    "http://openapi.feed.example/srv/c",
                    "&where=list");
            template.clickReported = true;
        }
    }
}
