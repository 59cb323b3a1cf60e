/*
 * A video list card that shows a cover, title, duration, play count and source row, and either
 * plays the video inline or opens the detail page. Inline playback uses one player that all cards
 * share through the static ContainerNews9.VIDEOPLAYER. updateView binds a CardTemplate, and
 * onClick sends each tap to inline play, detail navigation or sharing. For inline play,
 * preparePlayer takes over or creates the shared player, then playback starts from the play URI
 * cached in VideoCache, or loadVideo fetches and caches that URI first. Pause, resume, focus loss,
 * tab change and destroy are forwarded to the shared player, and initView must run before
 * updateView or onClick because it looks up every view they touch.
 */
package com.qihoo360.videosdk.view.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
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
import com.qihoo360.videosdk.page.lifecycle.ItemRemovable;
import com.qihoo360.videosdk.page.lifecycle.PageLifecycleRegistry;
import com.qihoo360.videosdk.page.lifecycle.TabSelectionDispatcher;
import com.qihoo360.videosdk.share.ShareDialog;
import com.qihoo360.videosdk.share.ShareInfo;
import com.qihoo360.videosdk.share.ShareUtil;
import com.qihoo360.videosdk.util.DeviceIdUtil;
import com.qihoo360.videosdk.util.NetworkUtil;
import com.qihoo360.videosdk.util.TimeFormatUtil;
import com.qihoo360.videosdk.video.comment.HttpUtil;
import com.qihoo360.videosdk.video.comment.SdkLog;
import com.qihoo360.videosdk.video.comment.VideoApi;
import com.qihoo360.videosdk.video.comment.ViewUtils;
import com.qihoo360.videosdk.video.model.VideoCache;
import com.qihoo360.videosdk.video.model.VideoInfo;
import com.qihoo360.videosdk.video.widget.ScreenVideoPlayer;
import com.qihoo360.videosdk.view.BaseSceneView;
import com.qihoo360.videosdk.view.navigation.Navigator;
import com.qihoo360.videosdk.view.news.NewsItemBinder;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ContainerNews21 extends BaseSceneView implements View.OnClickListener, ItemRemovable {

    private static final boolean debugEnabled = VideoSDK.isDebug();
    private TextView titleText;
    private ImageView coverImage;
    protected TextView durationText;
    protected TextView replayText;

    private LinearLayout displayLayout; //新闻的显示部分布局
    private ImageView fromIcon; //news风格新闻的来源图标
    private TextView sourceText; //新闻来源
    private TextView commentCountText; //评论数量
    protected TextView timesWatchedText; //播放次数
    private RelativeLayout videoContainer;
    protected ImageView playButton;
    protected SeekBar progressBar;    //进度条
    protected TextView screenSwitchText; //全屏按钮
    /**
     * The bound card, set only by updateView; its uniqueId is what ties the shared player to this
     * card.
     */
    private CardTemplate template;
    /**
     * These four flags are recomputed on every bind from the template's display object and passed
     * to bindItemViews.
     */
    private boolean showFromIcon;
    private boolean showFrom;
    private boolean showTime;
    private boolean showComment;
    /**
     * Created empty in initView and handed to createAttached when this card creates the shared
     * player.
     */
    private Rect playerRect;
    private VideoInfo videoInfo;
    /**
     * Whatever bindItemViews returned last time; it is passed back on the next bind so the binder
     * can reuse it.
     */
    private View boundView; //DisplayView
    /**
     * The in-flight play-link fetch; loadVideo cancels it before starting another, so a card runs
     * at most one fetch at a time.
     */
    private AsyncTask<String, Integer, VideoInfo> loadTask;
    protected LinearLayout shareLayout;
    protected ImageView shareImage;
    /**
     * Taps closer together than this many milliseconds to the last accepted tap are dropped by
     * isThrottled.
     */
    private long clickIntervalMs = 500;
    private long lastClickTime;

    protected ImageView commentButton;

    public ContainerNews21(Context context, BaseTemplate template) {
        super(context, template);
    }

    public ContainerNews21(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews21(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads the comment icon, share icon and secondary font color from the theme style and applies
     * them. If the typed array cannot be obtained, the views keep their current look. The color
     * default is only used when the style lacks that attribute.
     */
    private void applyThemeIcons(int styleResId) {
        // 获取主题
        TypedArray attr = null;
        try {
            attr = getContext().getResources().obtainTypedArray(styleResId);
        } catch (Exception e) {

        }
        if (null != attr) {
            Drawable commentIcon = attr.getDrawable(R.styleable.NewsSDKTheme_newssdk_icon_comment_white);
            Drawable videoShareIcon = attr.getDrawable(R.styleable.NewsSDKTheme_newssdk_icon_videoshare_white);
            int fontColor = attr.getColor(R.styleable.NewsSDKTheme_newssdk_common_font_color_second_level,
                    0x979797);
            // The array is recycled before the views are updated; the drawables and color have
            // already been read out, so nothing later needs it.
            attr.recycle();
            commentButton.setImageDrawable(commentIcon);
            shareImage.setImageDrawable(videoShareIcon);
            commentCountText.setTextColor(fontColor);

        }
    }

    /**
     * Opens the share dialog for the bound card. The share URL is template.url plus SDK and device
     * query parameters, joined with "&" when the URL already has a "?" and with "?" otherwise;
     * e.g. "a?x=1" becomes "a?x=1&sign=…". The position argument becomes the share channel.
     */
    private void reportShare(View v, String position) {
        String urlParams = (template.url.contains("?") ? "&" : "?") + "sign=" + VideoSDK.getSign() + "&sid="
                + VideoSDK.getPkgName() + "&wid=" + DeviceIdUtil.getDeviceId(getContext()) + "&version="
                + VideoSDK.getVersion() + "&video_sdk_version=" + VideoSDK.getNewsSdkVersion() + "&market="
                + VideoSDK.getMarket();

        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shareUrl = template.url + urlParams;
        shareInfo.title = template.title;
        shareInfo.type = "v_sj";
        shareInfo.firstImageUrl = ShareUtil.stripAfterPipe(template.imageUrl);
        shareInfo.url = shareInfo.shareUrl;
        String sourceFrom = "";

        // The claim URL carries the video URL (Uri-encoded), the sign, device id, network type and
        // SDK version as query parameters.
        sourceFrom = "http://report.example/report/detail?url="+ Uri.encode(template.videoUrl) + "&sign=" + VideoSDK.getSign()
                + "&uid=" + DeviceIdUtil.getDeviceId(getContext()) + "&device=0&net=" + NetworkUtil.getNetworkType(getContext()) + "&version=" + VideoSDK.getVersion();

        shareInfo.claimUrl = sourceFrom;
        shareInfo.source = ShareSourceBuilder.build(template);
        try {
            // Replaces the builder's videoUrl with a URL-encoded copy; if encoding throws, the
            // value set by ShareSourceBuilder stays.
            shareInfo.source.videoUrl = URLEncoder.encode(template.videoUrl);
        } catch (Throwable e) {
        }

        shareInfo.channel = position;
        ShareDialog.create(getContext(), v, true).show2(shareInfo);
    }

    /**
     * Fetches the play link for url off the main thread and starts it in the shared player. The
     * item id is captured as loadId when the fetch starts, so a result that arrives after the
     * player has moved to another item is kept but not played.
     */
    private void loadVideo(final String url) {
        ViewUtils.cancelTasks(true, loadTask);
        final String loadId = getTemplate().uniqueId;
        loadTask = new AsyncTask<String, Integer, VideoInfo>() {
            @Override
            protected VideoInfo doInBackground(String... params) {
                VideoInfo info = null;
                try {
                    // First stage: video metadata; only errorCode 0 goes on to resolving the
                    // actual stream URI.
                    info = VideoApi.getVideoInfo(url);
                    if (info != null && info.errorCode == 0) {
                        videoInfo = info;
                        try {
                            // "|" is escaped as %7C so the play link can be requested as a URL;
                            // the response's data.url becomes the playable URI.
                            String textStr = HttpUtil.getText(info.playLink.replace("|", "%7C"), false);
                            JSONObject object = new JSONObject(textStr);
                            JSONObject dataObject = object.optJSONObject("data");
                            info.uri = Uri.parse(dataObject.optString("url"));
                            // Caching under loadId lets the next tap on the same item find
                            // videoInfo.uri in onClick and skip this fetch entirely.
                            VideoCache.getInstance().put(loadId, info);
                        } catch (Exception e) {
                            if(SdkLog.DEBUG) {
                                e.printStackTrace();
                            }
                            // Any failure resolving the stream turns the whole result into null,
                            // so showResult takes the failure path.
                            info = null;
                        }
                    }
                } catch (Exception e) {
                }

                return info;
            }
            @Override
            protected void onPostExecute(VideoInfo info) {
                showResult(info);
            }

            private void showResult(VideoInfo info) {
                try {
                    // On failure the player's loading indicator is hidden and a short toast
                    // reports that playback failed.
                    if (info == null || info.errorCode != 0) {
                        if(ContainerNews9.VIDEOPLAYER != null){
                            ContainerNews9.VIDEOPLAYER.hideLoading();
                        }
                        Toast.makeText(getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
                    } else {
                        videoInfo = info;
                        // Playback starts only if a URI was resolved and the shared player still
                        // belongs to the item this load was started for.
                        if (videoInfo.uri != null && ContainerNews9.VIDEOPLAYER != null
                                && ContainerNews9.VIDEOPLAYER.matchesUniqueId(loadId)) {
                            ScreenVideoPlayer.VideoData videoData = new ScreenVideoPlayer.VideoData();
                            videoData.videoUri = videoInfo.uri;
                            // The duration is multiplied by 1000 before formatting, e.g. 95
                            // becomes 95000.
                            videoData.duration = TimeFormatUtil.formatDuration(videoInfo.duration * 1000);
                            videoData.videoTitle = videoInfo.title;
                            videoData.adInfo = template;
                            ContainerNews9.VIDEOPLAYER.setVideoPlayData(videoData);
                            ContainerNews9.VIDEOPLAYER.setTempleteInfoData(videoInfo);
                            ContainerNews9.VIDEOPLAYER.startWithNetCheck();
                        }
                    }
                } catch (Exception e) {

                }
                super.onPostExecute(info);
            }

            @Override
            protected void onPreExecute() {
                // loadVideo is only called from onClick after preparePlayer returned true, so the
                // shared player is set when this runs.
                ContainerNews9.VIDEOPLAYER.showInitialState();
                super.onPreExecute();
            }
        };
        loadTask.execute("");
    }

    /**
     * Makes the shared player belong to this card and returns false only if a new player could not
     * be created.
     */
    private boolean preparePlayer(){

        // A player owned by another item is released and cleared, so the branch below creates a
        // fresh one for this card.
        if(ContainerNews9.VIDEOPLAYER != null && !ContainerNews9.VIDEOPLAYER.matchesUniqueId(getTemplate().uniqueId)){//播放器属于其他条目，先释放
            ContainerNews9.VIDEOPLAYER.release();
            ContainerNews9.VIDEOPLAYER = null;
        }
        if(ContainerNews9.VIDEOPLAYER != null){
            // A player already owned by this card is reused and only repositioned.
            ContainerNews9.VIDEOPLAYER.updatePosition();
        }else{
            // Creation can fail, e.g. when the container cannot host the player; returning false
            // makes onClick skip playback.
            ContainerNews9.VIDEOPLAYER = ScreenVideoPlayer.createAttached(getContext(), videoContainer, playerRect);
            if(ContainerNews9.VIDEOPLAYER == null){
                return false;
            }
            ContainerNews9.VIDEOPLAYER.setPlayerPlace("v_list");
            boolean isSupportAutoOrientation = VideoSDK.isSupportAutoOrientation();
            ContainerNews9.VIDEOPLAYER.setAutoOrientationEnable(isSupportAutoOrientation);
            ContainerNews9.VIDEOPLAYER.setShowTitleEnable(true);
            ContainerNews9.VIDEOPLAYER.setSupportChangeFeture(true);
            ContainerNews9.VIDEOPLAYER.setUniqueId(getTemplate().uniqueId);
            ContainerNews9.VIDEOPLAYER.setOnShareClick(this);
            // Registration happens only when the player is created, so that page lifecycle and tab
            // changes reach this card's onPause, onResume and onTabSelected.
            PageLifecycleRegistry.register(template.scene, template.subscene, ScreenVideoPlayer.class.getSimpleName(), this);
            TabSelectionDispatcher.registerTabListener(template.scene, template.subscene, template.uniqueId, this);
        }
        return true;
    }

    /**
     * Sends the list click report at most once per template, guarded by the template's
     * clickReported flag.
     */
    private void reportListShow(){
        if(!template.clickReported){
            SceneReporter.reportClickWithTwo(getContext(), template, "", "http://api.example/srv/c", "&where=v_list");
            template.clickReported = true;
        }
    }

    /**
     * Accepts a tap only if at least clickIntervalMs have passed since the last accepted one;
     * rejected taps do not move lastClickTime. E.g. accepted at 1000, a tap at 1300 is dropped
     * (300 < 500) and one at 1600 is accepted (600 ≥ 500).
     */
    private boolean isThrottled(){
        long now = SystemClock.uptimeMillis();
        if (Math.abs(now-lastClickTime) < clickIntervalMs){
            return true;
        }
        lastClickTime = now;
        return false;
    }

    @Override
    public BaseTemplate getTemplate() {
        return template;
    }

    /**
     * Inflates the card layout into this view and caches the child views that updateView, the
     * theme methods and onClick use.
     */
    @Override
    public void initView(BaseTemplate template) {
        inflate(getContext(), R.layout.videosdk_container_news_21, this);
        titleText = (TextView)findViewById(R.id.news_title_21);
        // Makes the title background partly translucent so the cover shows through behind it.
        titleText.getBackground().setAlpha(0xd2);
        coverImage = (ImageView)findViewById(R.id.news_image_21A);
        durationText = (TextView)findViewById(R.id.news_video_duration_21);
        playButton = (ImageView)findViewById(R.id.news_video_playbtn_21);
        replayText = (TextView)findViewById(R.id.news_video_replay_21);
        screenSwitchText = (TextView)findViewById(R.id.news_video_screenswitch_21);
        progressBar = (SeekBar)findViewById(R.id.news_video_progressbar_21);
        displayLayout = (LinearLayout) findViewById(R.id.news_display_21);
        fromIcon = (ImageView) findViewById(R.id.news_fromicon_21);
        sourceText = (TextView) findViewById(R.id.news_source_21);
        timesWatchedText = (TextView) findViewById(R.id.news_times_watched_21);
        commentCountText = (TextView) findViewById(R.id.news_commentNum_21);
        commentButton = (ImageView) findViewById(R.id.news_commentBtn_21);
        shareImage = (ImageView) findViewById(R.id.newssdk_shareImageBtn_21);
        shareLayout = (LinearLayout) findViewById(R.id.newssdk_share_21);
        videoContainer = (RelativeLayout)findViewById(R.id.news_videocontainer_21);
        // These four views route taps to onClick, where the id picks the action.
        videoContainer.setOnClickListener(this);
        playButton.setOnClickListener(this);
        displayLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        playerRect = new Rect();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when the shared player exists and leaves fullscreen; otherwise the
        // host handles it.
        return ContainerNews9.VIDEOPLAYER!=null && ContainerNews9.VIDEOPLAYER.backIfFullScreen();
    }

    @Override
    public void onClick(View view) {
        if(isThrottled()){
            return;
        }
        // Play button or video area: play inline or open the detail page.
        if (view.getId() == R.id.news_video_playbtn_21 || view.getId() == R.id.news_videocontainer_21){
            try {
                BaseTemplate template = getTemplate();
                // Inline play needs all four conditions: the card is not forced to the detail
                // page, the SDK supports focus, the channel is "video" and the container is
                // attached to a window. Otherwise the detail page opens.
                if (!((CardTemplate)template).forceJumpVideoDetail && VideoSDK.isSupportFocus() && "video".equals(template.channel) &&
                        ScreenVideoPlayer.hasWindow(videoContainer)) {
                    if(preparePlayer()) {
                        // A cached entry comes from an earlier loadVideo for this item; without a
                        // URI the link is fetched first.
                        videoInfo = VideoCache.getInstance().get(template.uniqueId);
                        if (videoInfo != null && videoInfo.uri != null) {//获取到播放连接
                            ScreenVideoPlayer.VideoData videoData = new ScreenVideoPlayer.VideoData();
                            videoData.videoUri = videoInfo.uri;
                            videoData.duration = TimeFormatUtil.formatDuration(videoInfo.duration * 1000);
                            videoData.coverUrl = ((CardTemplate)template).url;
                            videoData.resumePosition = videoInfo.viewType;
                            videoData.videoTitle = videoInfo.title;
                            videoData.adInfo = ((CardTemplate)template );
                            ContainerNews9.VIDEOPLAYER.setVideoPlayData(videoData);
                            ContainerNews9.VIDEOPLAYER.setTempleteInfoData(videoInfo);
                            if(view.getId() == R.id.news_videocontainer_9){

                                ContainerNews9.VIDEOPLAYER.toggleControls();
                            }else{
                                // A tap on a playing video toggles the controls, and a tap on a
                                // paused or stopped one starts or resumes playback.
                                if(ContainerNews9.VIDEOPLAYER.isPlaying()){
                                    ContainerNews9.VIDEOPLAYER.toggleControls();
                                }else{
                                    ContainerNews9.VIDEOPLAYER.togglePlayPause();
                                }
                            }


                        } else {
                            loadVideo(((CardTemplate)template).videoUrl);
                        }
                    }
                    reportListShow();
                } else {

                    // Before opening the detail page, the position is taken from the shared player
                    // if it is on this item, so the page can continue from there. A finished video
                    // hands over 0 instead, and the player is released either way.
                    int curPos = 0;
                    if(ContainerNews9.VIDEOPLAYER != null && ContainerNews9.VIDEOPLAYER.matchesUniqueId(getTemplate().uniqueId)){
                        if(!ContainerNews9.VIDEOPLAYER.isCompleted()){
                            curPos = ContainerNews9.VIDEOPLAYER.getCurrentPosition();
                        }
                        ContainerNews9.VIDEOPLAYER.release();
                    }

                    Navigator.openNewsVideoPage(getContext(), this.template, curPos);
                    reportListShow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(view.getId() == R.id.news_title_21 || view.getId() == R.id.news_display_21 || view.getId() == R.id.news_commentBtn_21) {
            int curPos = 0;
            if(ContainerNews9.VIDEOPLAYER != null && ContainerNews9.VIDEOPLAYER.matchesUniqueId(getTemplate().uniqueId)){
                curPos = ContainerNews9.VIDEOPLAYER.getCurrentPosition();
                ContainerNews9.VIDEOPLAYER.release();
            }
            Navigator.openNewsVideoPage(getContext(), template, curPos);
            SceneReporter.reportClickWithTwo(getContext(), template, "", "http://api.example/srv/c", "&where=v_list");
        } else if (view.getId() == R.id.newssdk_share_21){
            reportShare(view, "list_more_video");
        } else if (view.getId() == R.id.vp_reshare) {
            reportShare(view, "list_finishplayer_video");
        }
    }

    @Override
    public void onDestroy() {
        // Releases the shared player whatever item it belongs to.
        if(ContainerNews9.VIDEOPLAYER != null){
            ContainerNews9.VIDEOPLAYER.release();
        }
    }

    @Override
    public void onFocus(boolean focused) {
        // Losing focus stops any inline playback.
        if(!focused){
            if(ContainerNews9.VIDEOPLAYER != null){
                ContainerNews9.VIDEOPLAYER.release();
            }
        }
    }

    @Override
    public void onImageEnableChange(boolean on) {
        // Reloads the cover so the current image-loading setting takes effect.
        NewsItemBinder.loadThumbnail(template, getContext(), coverImage);
    }

    @Override
    public void onPause() {
        if(ContainerNews9.VIDEOPLAYER != null){
            // Pause and resume are passed on so the player can follow the host page.
            ContainerNews9.VIDEOPLAYER.pauseForHost();
        }
    }

    @Override
    public void onResume() {
        if(ContainerNews9.VIDEOPLAYER != null){
            ContainerNews9.VIDEOPLAYER.resumeForHost();
        }

    }


    @Override
    public void onTabSelected(int index, String tag) {
        // Switching tabs releases the shared player, so no video keeps playing on a hidden tab.
        if(ContainerNews9.VIDEOPLAYER != null){
            ContainerNews9.VIDEOPLAYER.release();
        }
    }

    @Override
    public void onThemeChanged() {
        // Re-colors the gray text and the theme icons for the new themeStyle without rebinding the
        // item.
        NewsItemBinder.applyGrayTextColor(getContext(), sourceText, themeStyle);
        NewsItemBinder.applyGrayTextColor(getContext(), commentCountText, themeStyle);
        NewsItemBinder.applyGrayTextColor(getContext(), timesWatchedText, themeStyle);
        applyThemeIcons(themeStyle);
    }

    @Override
    public void onTimer() {

    }

    @Override
    public void updateView(BaseTemplate tmp) {
        // Null input, non-CardTemplate input or the same template instance leaves the card as it
        // is, so rebinding an identical item does not reset it.
        if (tmp == null || !(tmp instanceof CardTemplate) || template == tmp) {
            return;
        }
        // The card is being recycled for a different item while a shared player exists. The player
        // is released only if it has no id or belongs to the item this card showed before; a
        // player on some other item keeps playing.
        if(template!=null && !TextUtils.equals(template.uniqueId, tmp.uniqueId) && ContainerNews9.VIDEOPLAYER != null) {
            //当前Holder显示的不是之前的条目，并且播放器已打开
            if(TextUtils.isEmpty(ContainerNews9.VIDEOPLAYER.getUniqueId()) || ContainerNews9.VIDEOPLAYER.matchesUniqueId(template.uniqueId)){
                ContainerNews9.VIDEOPLAYER.release();
            }
        }
        this.setVisibility(View.VISIBLE);
        template = (CardTemplate) tmp;

        // Each flag is true only when its key holds exactly "1"; a missing key or any other value
        // hides that part. Without a display object, all four parts are shown.
        if (template.display != null) {
            String displayFromIcon = template.display.optString("fromicon");
            if(!TextUtils.isEmpty(displayFromIcon) && displayFromIcon.equals("1")){
                showFromIcon = true;
            }else{
                showFromIcon = false;
            }

            String displayFrom = template.display.optString("from");
            if(!TextUtils.isEmpty(displayFrom) && displayFrom.equals("1")){
                showFrom = true;
            }else{
                showFrom = false;
            }

            String displayTime = template.display.optString("time");
            if(!TextUtils.isEmpty(displayTime) && displayTime.equals("1")){
                showTime = true;
            }else{
                showTime = false;
            }

            String displayCmt = template.display.optString("cmt");
            if(!TextUtils.isEmpty(displayCmt) && displayCmt.equals("1")){
                showComment = true;
            }else{
                showComment = false;
            }

        }else{
            showFromIcon = true;
            showFrom = true;
            showTime = true;
            showComment = true;
        }
        /*
         * 显示图片
         */
        NewsItemBinder.loadThumbnail(template, getContext(), coverImage);
        //applyTheme
        applyThemeIcons(themeStyle);
        // The binder fills the source row using the four flags, and the view it returns is stored
        // for reuse.
        boundView = NewsItemBinder.bindItemViews(template, getContext(), displayLayout, fromIcon,
                sourceText, null, commentCountText, showFromIcon, showFrom
                , showTime, showComment, boundView, themeStyle);

        if (titleText != null && !TextUtils.isEmpty(template.title)) {
            titleText.setText(template.title);
        }
        // The duration text comes from the totalTimeStr field of the decoded extra data, and it is
        // hidden when there is no extra data.
        if (durationText != null) {
            if (template != null
                    && !TextUtils.isEmpty(template.getDecodedExData())) {
                try {
                    JSONObject obj = new JSONObject(
                            template.getDecodedExData());
                    String timeStr = obj.optString("totalTimeStr");
                    if (!TextUtils.isEmpty("timeStr")) {
                        durationText.setText(timeStr);
                        durationText.setVisibility(View.VISIBLE);
                    }
                }catch (Throwable t){

                }
            } else {
                durationText.setVisibility(View.GONE);
            }
        }
        // The play count comes from playCnt in the same extra data. Counts longer than four digits
        // are cut to units of ten thousand with at most one decimal and the news_wan suffix,
        // without rounding. E.g. "123456" becomes "12.3", "120000" becomes "12" and "129999"
        // becomes "12.9".
        if (timesWatchedText != null) {
            if (template != null
                    && !TextUtils.isEmpty(template.getDecodedExData())) {
                try {
                    JSONObject obj = new JSONObject(template.getDecodedExData());
                    String timesWatchedStr = obj.optString("playCnt");
                    if (!TextUtils.isEmpty("timesWatchedStr")) {
                        if(timesWatchedStr.length() > 4){
                            StringBuilder sb = new StringBuilder();
                            if(timesWatchedStr.charAt(timesWatchedStr.length()-4)!='0') {
                                sb
                                        .append(timesWatchedStr.substring(0, timesWatchedStr.length() - 4))
                                        .append(".")
                                        .append(timesWatchedStr.charAt(timesWatchedStr.length() - 4));
                            }else{
                                sb
                                        .append(timesWatchedStr.substring(0, timesWatchedStr.length() - 4));
                            }

                            timesWatchedStr = sb.append(getContext().getString(R.string.news_wan)).toString();
                        }
                        timesWatchedText.setText(getContext().getString(R.string.video_timeswatched, timesWatchedStr));
                        timesWatchedText.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable t) {

                }
            } else {
                timesWatchedText.setVisibility(View.GONE);
            }
        }
        // The gray color is applied again after the play-count text is set.
        NewsItemBinder.applyGrayTextColor(getContext(), timesWatchedText, themeStyle);

    }
}
