/*
 * Shows one video's detail screen: a player at the top, a list header with title, play count, vote
 * counts, tags and publisher, and a list holding related videos followed by comments. Loading runs
 * as a chain: loadVideo fetches video info in the background and publishes progress steps that
 * bind the header, start playback and show votes. The playback step calls loadRelated, whose
 * listener posts the list through messenger to onMessage, which fills the related rows and then
 * starts loadComments. The adapter is shared by both parts, and its current view type records the
 * index where comments begin. A separate handler ticks every ten seconds and adds page time only
 * while pageState is 3.
 */
package com.qihoo360.videosdk.page;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.b.d_2;
import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.comment.CommentCache;
import com.qihoo360.videosdk.comment.CommentInfo;
import com.qihoo360.videosdk.comment.CommentMenu;
import com.qihoo360.videosdk.comment.InfoPageCommentBar;
import com.qihoo360.videosdk.comment.model.CommentData;
import com.qihoo360.videosdk.comment.model.CommentList;
import com.qihoo360.videosdk.control.NotifyFlags;
import com.qihoo360.videosdk.control.PageTimeReporter;
import com.qihoo360.videosdk.data.SceneListLoader;
import com.qihoo360.videosdk.data.SceneReporter;
import com.qihoo360.videosdk.request.SceneRequest;
import com.qihoo360.videosdk.data.share.model.ShareSource;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.template.model.item.RelatedVideo;
import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.share.ShareDialog;
import com.qihoo360.videosdk.share.ShareInfo;
import com.qihoo360.videosdk.data.comment.CommentStore;
import com.qihoo360.videosdk.ui.common.AvatarIconView;
import com.qihoo360.videosdk.ui.common.NetErrorView;
import com.qihoo360.videosdk.ui.drag.DragLayout;
import com.qihoo360.videosdk.util.CountFormatUtil;
import com.qihoo360.videosdk.util.DeviceIdUtil;
import com.qihoo360.videosdk.util.DisplayUtils;
import com.qihoo360.videosdk.util.NetworkUtil;
import com.qihoo360.videosdk.util.TimeFormatUtil;
import com.qihoo360.videosdk.video.adapter.CommentRelateAdapter;
import com.qihoo360.videosdk.video.comment.CommentApi;
import com.qihoo360.videosdk.video.comment.HttpUtil;
import com.qihoo360.videosdk.video.comment.ViewUtils;
import com.qihoo360.videosdk.video.comment.VideoApi;
import com.qihoo360.videosdk.video.model.VideoInfo;
import com.qihoo360.videosdk.video.view.SimpleRefreshListView;
import com.qihoo360.videosdk.video.widget.ScreenVideoPlayer;
import com.qihoo360.videosdk.video.widget.WeakHandler;
import com.qihoo360.videosdk.view.helper.IntentHelper;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频详情页
 */
public class NewsVideoPage extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, InfoPageCommentBar.CommentDoneListener,
        SimpleRefreshListView.OnLoadNextPageListener, WeakHandler.MessageListener {

    /**
     * Holds the page only through a weak reference, so delayed messages queued on it don't keep
     * the Activity reachable; once the page has been collected, messages are dropped.
     */
    static class WeakPageHandler extends Handler {

        private final WeakReference<NewsVideoPage> pageRef;

        public WeakPageHandler(NewsVideoPage page) {
            super();
            pageRef = new WeakReference<NewsVideoPage>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the page is gone the message is ignored and no new one is queued, so the
            // ten-second cycle ends here.
            NewsVideoPage page = pageRef.get();
            if (null == page) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // 定时上报页面停留时间
                    removeMessages(0);
                    page.refreshPeriodically();
                    // Re-queues itself, so refreshPeriodically runs every 10 000 ms from the first
                    // message sent in onCreate; the removeMessages call before it keeps at most
                    // one what-0 message pending.
                    sendEmptyMessageDelayed(0, 10 * 1000);
                    break;
            }
        }
    }

    /**
     * Message code linking loadRelated's listener to the matching case in onMessage; as a final
     * int with a constant initializer it can be used as a switch label.
     */
    private final int relatedMsgWhat = 0xF1;
    /** 是否调试模式(调试模式下显示异常的错误日志信息) */
    private boolean debugMode = VideoSDK.isDebug();

    /** 折叠状态 */
    private boolean collapsed = true;

    /**
     * Root content view built in onCreate; onConfigurationChanged turns its first drag axis on in
     * portrait and off in landscape, and a drag that settles with finish set closes the page.
     */
    private DragLayout slideLayout;

    private ViewGroup videoContainer;
    /**
     * Replaced by resetVideoPlayer each time a video is opened; the previous instance is released
     * first.
     */
    private ScreenVideoPlayer videoPlayer;

    private SceneCommData sceneData;
    /**
     * Card read from the launch intent; it supplies the first video URL, the scene fields copied
     * into share data, and it is passed to the adapter and as the player's ad info.
     */
    private CardTemplate feedItem;
    private SimpleRefreshListView listView;
    private CommentRelateAdapter adapter;
    private NetErrorView netErrorView;
    private InfoPageCommentBar commentBar;
    /**
     * Delivers the related-video list from loadRelated's listener to onMessage on this page.
     */
    private WeakHandler messenger;

    /**
     * Assigned inside loadVideo's doInBackground before progress 1 is published; the progress
     * callbacks, loadComments, voting and sharing all read it afterwards.
     */
    private VideoInfo currentVideo;
    /**
     * These two are stored only when a load fails or no connection is available, so the retry
     * button in the error view can call loadVideo again with the same arguments.
     */
    private String currentVideoUrl;
    private BaseTemplate currentFeed;

    /**
     * Used both as the adapter's empty text and as a placeholder row added by setViewState(2);
     * onCommentDone removes that row when a comment is posted.
     */
    private String emptyCommentText = "暂无评论";
    /**
     * Locally cached comments for the current video; if their count changes after
     * CommentCache.merge, hasNewComments is set and the list is saved when another video is opened
     * or the page is destroyed.
     */
    private List<CommentData> comments;
    /**
     * Limits the local-cache merge to the first comment load of each video; onItemClick clears it
     * before opening a related video.
     */
    private boolean commentsLoaded;
    private boolean hasNewComments;
    /**
     * commentPage starts at 1, returns to 1 when playback data for a video arrives, and grows by
     * one after each page that reports more; hasMoreComments decides whether onLoadNextPage
     * requests another page.
     */
    private boolean hasMoreComments = true;
    private int commentPage = 1;

    /**
     * Kept so a running instance can be detected or cancelled; onDestroy cancels all four.
     */
    private AsyncTask<String, Integer, Object> commentLoadTask;
    private AsyncTask<String, Integer, VideoInfo> videoLoadTask;
    private AsyncTask<String, Integer, com.qihoo360.videosdk.video.model.ActionResult> voteTask;
    private AsyncTask<String, Integer, Object> extraTask;
    /**
     * Passed to the player as the resume position of the first video shown; related videos opened
     * later start from the beginning.
     */
    private int startPosition; // 视频断点播放的位置

    private TextView titleView;
    private ImageView titleArrow;
    private TextView playCountView;
    private TextView zanView;
    private View zanAnimView;
    private TextView caiView;
    private View caiAnimView;
    private View descriptionView;
    private TextView publishTimeView;
    private TextView tagView;

    /** 自媒体信息展示条 */
    private View zmtContainer;
    private View zmtDivider;
    private AvatarIconView zmtAvatar;
    private TextView zmtName;
    private View zmtLoading;
    private List<BaseTemplate> relatedItems;
    /**
     * Order matters here: initCommentBar and initHeader run first because initHeader creates
     * titleView and adds the header to listView before the adapter is set, as older ListView
     * versions require. If the intent carries no card, the method returns before the adapter and
     * player are created and nothing is loaded.
     */
    private void initViews() {
        videoContainer = (ViewGroup) findViewById(R.id.vinfo_videocontainer);
        listView = (SimpleRefreshListView) findViewById(R.id.vinfo_listview);
        initCommentBar();
        findViewById(R.id.vinfo_closebtn).setOnClickListener(this);
        findViewById(R.id.vinfo_playbtn).setOnClickListener(this);
        findViewById(R.id.vinfo_thumbcontainer).setOnClickListener(this);
        initHeader();
        messenger = new WeakHandler(this);
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnLoadNextPageListener(this);
        feedItem = (CardTemplate) IntentHelper.getTemplate(getIntent());
        if (feedItem == null) {
            return;
        }
        if (getIntent() != null) {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                startPosition = b.getInt("key_start_position", 0);
            }
        }

        adapter = new CommentRelateAdapter(this, null, feedItem);
        listView.setAdapter(adapter);
        // The player must exist before loading starts, since loadVideo's onPreExecute calls
        // showInitialState on it.
        resetVideoPlayer();
        titleView.setText(feedItem.title);

        // When the network isn't ready yet, loading waits 500 ms once; loadInitialData then checks
        // connectivity itself and shows the error state if still disconnected.
        if (!NetworkUtil.isNetworkReady(this)) {
            titleView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadInitialData();
                }
            }, 500);
        } else {
            loadInitialData();
        }
    }

	/**
	 * Related rows shown before and after the user taps the more row: with 10 related items, 4
	 * items plus the more row are shown, and expanding inserts items 4 to 7 for 8 in all.
	 */
	private final int collapsedRelatedCount = 4;
	private final int expandedRelatedCount = 8;
    /**
     * A null video returns without clearing, so the previous list stays. Otherwise the adapter is
     * emptied of related rows and comments alike, and the related list is requested by
     * extInfo.relateUrl when present, else by the video's wapUrl.
     */
    private void loadRelated(VideoInfo video) {
        if (video == null) {
            return;
        }

        // The listener only forwards the list through messenger, so all adapter work happens in
        // onMessage rather than in the loader callback.
        SceneListLoader.SceneListListener listener = new SceneListLoader.SceneListListener() {

            @Override
            public void onSceneListLoaded(SceneRequest request, List<BaseTemplate> list, int count) {
                Message msg = messenger.obtainMessage(relatedMsgWhat);
                msg.obj = list;
                msg.sendToTarget();
            }
        };
        adapter.clear();
        adapter.notifyDataSetChanged();
        if (video.extInfo != null && !TextUtils.isEmpty(video.extInfo.relateUrl)) {

            SceneListLoader.loadSceneListById(this, video.extInfo.relateUrl, listener);
        } else {
            SceneListLoader.loadSceneList(this, video.wapUrl, listener);
        }
    }

    /**
     * Comments are requested after the related list is handled even when it is null, empty or the
     * cast throws, so comment rows always come after the related rows in the adapter.
     */
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
        case relatedMsgWhat:
            try {
                relatedItems = (List<BaseTemplate>)msg.obj;
                if (relatedItems != null && relatedItems != null && relatedItems.size() > 0) {
                    // While collapsed, a list longer than 4 shows its first 4 items and a "查看更多"
                    // row, e.g. 6 items give 5 rows; once expanded, up to 8 items are shown and no
                    // more row is added.
                    if (collapsed) {
                        if (relatedItems.size() > collapsedRelatedCount) {
                            adapter.addAll(relatedItems.subList(0, collapsedRelatedCount));
                            adapter.add("查看更多");
                        } else {
                            adapter.addAll(relatedItems);
                        }
                    } else {
                        if (relatedItems.size() > expandedRelatedCount) {
                            adapter.addAll(relatedItems.subList(0, expandedRelatedCount));
                        } else {
                            adapter.addAll(relatedItems);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Records the row count after the related part, more row included, as the
                    // index where comments start; onCommentDone inserts there and the comment
                    // button scrolls there. With 6 related items collapsed, this is 5.
                    adapter.setCurrentViewType(adapter.getCount());
                    // Brings the list back to the header for the newly opened video.
                    listView.setSelection(0);
                }
            } catch (Exception ignor) {}

            loadComments();
            break;
        }
    }

    /**
     * Releases any previous player and creates a new one from a rect with top 0 and bottom equal
     * to the videoinfo_videoheight dimension, then adds it to videoContainer with auto-orientation
     * on and its title hidden until landscape.
     */
    private void resetVideoPlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }

        int h;
        Rect rect = new Rect();
        h = (int)getResources().getDimension(R.dimen.videoinfo_videoheight);
        rect.top = 0;
        rect.bottom = h;
        videoPlayer = ScreenVideoPlayer.createPlayer(this, rect);
        videoPlayer.setAutoOrientationEnable(true);
        videoPlayer.setSupportChangeFeture(true);
        videoPlayer.setShowTitleEnable(false);
        videoPlayer.setPlayerPlace("v_detail");
        // The player's share button is routed to onClick, whose vp_reshare branch shares with the
        // finish-player channel.
        videoPlayer.setOnShareClick(this);
        videoContainer.addView(videoPlayer);
    }

    /**
     * The bar is hidden when login isn't supported, and onConfigurationChanged shows it again in
     * portrait only if login is supported.
     */
    private void initCommentBar() {
        commentBar = (InfoPageCommentBar)findViewById(R.id.vinfo_commentbar);
        commentBar.setCommentDoneListener(this);
        commentBar.setCommentBtnClickL(this);
        commentBar.setOnShareClick(this);
        if (!VideoSDK.isSupportLogin()) {
            commentBar.setVisibility(View.GONE);
        }
    }

    private void initHeader() {
        View headerView = View.inflate(this, R.layout.videosdk_view_videoinfo_header, null);
        titleView = (TextView)headerView.findViewById(R.id.vinfo_titlev);
        titleArrow = (ImageView)headerView.findViewById(R.id.vinfo_titlearraw);
        playCountView = (TextView)headerView.findViewById(R.id.vinfo_playcount);
        zanView = (TextView)headerView.findViewById(R.id.vinfo_zan);
        caiView = (TextView)headerView.findViewById(R.id.vinfo_cai);
        zanAnimView = headerView.findViewById(R.id.vinfo_zananiview);
        caiAnimView = headerView.findViewById(R.id.vinfo_caianiview);
        descriptionView = headerView.findViewById(R.id.vinfo_ptimecontainer);
        publishTimeView = (TextView)headerView.findViewById(R.id.vinfo_ptime);
        tagView = (TextView)headerView.findViewById(R.id.vinfo_tagv);
        zanView.setOnClickListener(this);
        caiView.setOnClickListener(this);
        headerView.findViewById(R.id.vinfo_titlecontainer).setOnClickListener(this);

        Drawable drawable = getResources().getDrawable(R.drawable.videosdk_ic_cai_selector);
        // Both vote icons are drawn at two thirds of their intrinsic size, e.g. a 48×48 drawable
        // gets bounds 0,0,32,32; integer division rounds down.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3, drawable.getIntrinsicHeight() * 2 / 3);
        caiView.setCompoundDrawables(drawable, null, null, null);

        drawable = getResources().getDrawable(R.drawable.videosdk_ic_zan_selector);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3, drawable.getIntrinsicHeight() * 2 / 3);
        zanView.setCompoundDrawables(drawable, null, null, null);

        listView.addHeaderView(headerView);
        netErrorView = (NetErrorView)headerView.findViewById(R.id.vinfo_neterror);
        // Retry works only with a connection; otherwise it shows a toast and the error view stays.
        // It reloads the URL and card remembered at the last failure and re-enables paging.
        netErrorView.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isConnected(NewsVideoPage.this)) {
                    Toast.makeText(NewsVideoPage.this, R.string.video_error_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                loadVideo(currentVideoUrl, currentFeed);
                listView.setPullLoadEnable(true);
            }
        });

        zmtContainer = headerView.findViewById(R.id.vinfo_zmtcontainer);
        zmtDivider = headerView.findViewById(R.id.vinfo_zmtdivider);
        zmtAvatar = (AvatarIconView)headerView.findViewById(R.id.vinfo_zmtAvatar);
        zmtLoading = headerView.findViewById(R.id.vinfo_zmtloading);
        zmtName = (TextView)headerView.findViewById(R.id.vinfo_zmtname);
        zmtAvatar.setOnClickListener(this);
        zmtName.setOnClickListener(this);
    }

    /**
     * Without a connection it stores the card's URL and card for the retry button, shows the error
     * state and turns paging off; otherwise it loads the card's video directly.
     */
    private void loadInitialData() {
        if (!NetworkUtil.isConnected(this)) {
            currentVideoUrl = feedItem.videoUrl;
            currentFeed = feedItem;
            setViewState(1);
            listView.setPullLoadEnable(false);
        } else {
            loadVideo(feedItem.videoUrl, feedItem);
        }
    }

	/**
	 * Loads one comment page for currentVideo, starting at commentPage, and appends it to the
	 * adapter after the related rows.
	 */
	private void loadComments() {
        // A request still pending or running makes this call a no-op, so repeated scroll-triggered
        // calls can't start overlapping page loads.
        if (commentLoadTask != null && commentLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        
        commentLoadTask = new AsyncTask<String, Integer, Object>() {

            @Override
            protected Object doInBackground(String... params) {
                CommentList result = null;
                try {
                    // firstPageSize (5) is the page size for every request, not only the first.
                    result = CommentApi.getComments(NewsVideoPage.this, 1, null, currentVideo.wapUrl,
                            currentVideo.rptId, commentPage, firstPageSize);

                    // On the first load for a video the locally cached comments are merged into
                    // the server result; if the cached list's size changes during the merge, the
                    // merged list must be saved later.
                    if (!commentsLoaded) {
                        commentsLoaded = true;
                        comments = CommentCache.loadLocal(NewsVideoPage.this, currentVideo.wapUrl);
                        if (comments != null && comments.size() > 0) {
                            int size = comments.size();
                            result.comments = CommentCache.merge(result.comments, comments);
                            if (size != comments.size()) {
                                hasNewComments = true;
                            }
                        }
                    }
                    // The total is raised to at least the number of comments in hand and to the
                    // stored count, e.g. a server total of 3 with 5 comments and a stored count of
                    // 7 gives 7.
                    if (result.totalCount < result.comments.size()) {
                        result.totalCount = result.comments.size();
                    }
                    int count = CommentStore.getCommentCount(currentVideo.wapUrl);
                    result.totalCount = Math.max(result.totalCount, count);
                } catch (Throwable e) {

                }
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                try {
                    // The row count before adding lets the code tell whether this load added
                    // anything. If commentPage is still 1 and no row was added, e.g. a first page
                    // with hasMore 0 and no comments, the empty placeholder row is shown and the
                    // player's loading indicator is hidden; a first page reporting more has
                    // already moved commentPage to 2.
                    int oldCount = adapter.getCount();
                    if (result != null) {
                        setViewState(0);
                        CommentList r = (CommentList)result;
                        // 返回正常
                        if (r.errorCode == 0) {
                            adapter.addAll(r.comments);
                            adapter.notifyDataSetChanged();

                            commentBar.setCommentNum(r.totalCount);
                            CommentStore.saveCommentCount(currentVideo.wapUrl, r.totalCount);

                            // hasMore 0 ends paging with footer state 2; any other value sets
                            // footer state 1 and advances to the next page. A non-zero errorCode
                            // also ends paging.
                            if (r.hasMore == 0) {
                                listView.setFooterState(2);
                                hasMoreComments = false;
                            } else {
                                listView.setFooterState(1);
                                commentPage++;
                            }
                        } else {
                            listView.setFooterState(2);
                            hasMoreComments = false;
                        }
                    } else {
                        listView.setFooterState(2);
                    }
                    
                    // 有视频但没有评论
                    if (commentPage == 1 && oldCount >= adapter.getCount()) {
                        listView.setFooterState(2);
                        hasMoreComments = false;
                        setViewState(2);
                        videoPlayer.hideLoading();
                    }
                } catch (Exception ignor) {
                }

                super.onPostExecute(result);
            }
        };
        commentLoadTask.execute("");
    }

    /**
     * State 0 hides the error view and sets the empty text; state 1 shows the error view, clears
     * the list and shows the player's play button; state 2 adds the empty-comment placeholder row
     * unless the error view is showing.
     */
    private void setViewState(int state) {
        if (state == 0) {
            netErrorView.setVisibility(View.GONE);
            adapter.setEmptyText(emptyCommentText);
            adapter.notifyDataSetChanged();
            
        } else if (state == 1) {
            netErrorView.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
            if (videoPlayer != null) {
                videoPlayer.showPlayButton();
            }
           
        } else if (state == 2) {
            if (netErrorView.getVisibility() != View.VISIBLE) {
                if (adapter != null) {
                    adapter.setEmptyText(emptyCommentText);
                    adapter.add(emptyCommentText);
                    adapter.notifyDataSetChanged();
                }
            }
            
        }
    }

    /**
     * Called by the list when it wants the next page; once the last page has been seen it only
     * sets footer state 2 again.
     */
    @Override
    public void onLoadNextPage() {
        if (hasMoreComments) {
            loadComments();
        } else {
            listView.setFooterState(2);
        }
    }

    /**
     * A comment posted from the bar is listed first among the comments, in place of the empty row.
     */
    @Override
    public void onCommentDone(CommentData comment) {
        adapter.remove(emptyCommentText);
        // The insert index is the comment start recorded after the related rows, e.g. 5 when four
        // related items and the more row are shown.
        adapter.addAllAt(Collections.singletonList(comment), adapter.getCurrentViewType());
        adapter.notifyDataSetChanged();
    }

    /**
     * One handler for every clickable view on the page, the player's share button and the comment
     * bar; any exception thrown by a branch is caught and ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.vinfo_closebtn) {
                // 点击了顶部关闭按钮
                if (videoPlayer != null && videoPlayer.isFullScreen()) {
                    videoPlayer.toggleFullScreen();
                } else {
                    finish();
                }
                
            } else if (v.getId() == R.id.vinfo_playbtn || v.getId() == R.id.vinfo_thumbcontainer) {
                // 点击了播放按钮
                if (videoPlayer == null) {
                    resetVideoPlayer();
                }
                videoPlayer.toggleControls();
                
            } else if (v.getId() == R.id.cbar_commenticon) {
                // 点击了底部的评论按钮
                int firstPos = listView.getFirstVisiblePosition();
                // Jumps to the comments only when their start index lies below the visible range;
                // e.g. with rows 0 to 6 visible and comments starting at 10, it selects the header
                // count plus 10, capped at the adapter's last row. Otherwise it scrolls to the
                // top.
                int position = adapter.getCurrentViewType();
                int lastPos = listView.getLastVisiblePosition();
                if (position > firstPos && position > lastPos) {
                    position = Math.max(0, listView.getHeaderViewsCount() + position);
                    position = Math.min(position, adapter.getCount() - 1);
                    listView.setSelection(position);
                    // After 200 ms, if the last adapter row has become visible, the footer is set
                    // to state 2.
                    listView.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            if (listView.getLastVisiblePosition() >= adapter.getCount() - 1) {
                                listView.setFooterState(2);
                            }
                        }
                    }, 200);
                } else {
                    listView.setSelection(0);
                }
                
            } else if (v.getId() == R.id.vinfo_zan) {
                // 点击了赞
                if (currentVideo != null && currentVideo.extInfo != null) {
                    voteVideo(currentVideo.extInfo.zcAdd, 1);
                }
                
            } else if (v.getId() == R.id.vinfo_cai) {
                // 点击了踩按钮
                if (currentVideo != null && currentVideo.extInfo != null) {
                    voteVideo(currentVideo.extInfo.zcAdd, 2);
                }
                
            } else if (v.getId() == R.id.cbar_sharebtn) {
                // 点击了底部的分享按钮
                reportShare("detail_bottom_video");
                
            } else if (v.getId() == R.id.vp_reshare) {
                // 点击了播放器分享按钮
                reportShare("detail_finishplayer_video");
                
            } else if (v.getId() == R.id.vinfo_titlecontainer) {
                // 点击了标题
                if (descriptionView.getVisibility() == View.VISIBLE) {
                    descriptionView.setVisibility(View.GONE);
                    titleArrow.setSelected(false);
                    
                } else {
                    // The description area opens only when there is something to show: tags or a
                    // publish time above zero.
                    if (currentVideo.tags != null || currentVideo.publishTime > 0) {
                        descriptionView.setVisibility(View.VISIBLE);
                        titleArrow.setSelected(true);
					}
                }
            }

        } catch (Exception e) {

        }
    }
    /**
     * Builds share data from currentVideo and feedItem and opens the share dialog anchored on
     * listView; channel tells which button started it. Before a video has loaded, nothing happens.
     */
    private void reportShare(String channel) {
        if (currentVideo != null) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.title = currentVideo.title;
            shareInfo.shareUrl = currentVideo.extInfo != null ? currentVideo.extInfo.shareUrl : null;
            shareInfo.url = shareInfo.shareUrl;
            shareInfo.content = currentVideo.content;
            shareInfo.type = "v_sj";
            // The report link carries the Uri-encoded wapUrl, the SDK sign, the device uid and
            // device set to 0.
            shareInfo.claimUrl = "http://report.video.example/report/detail?url=" + Uri.encode(currentVideo.wapUrl) + "&sign="
                    + VideoSDK.getSign() + "&uid=" + DeviceIdUtil.getUid(this) + "&device=0";
            try {
                shareInfo.firstImageUrl = currentVideo.imgUrl;
            } catch (Throwable e) {

            }
            shareInfo.source = new ShareSource();
            shareInfo.source.scene = feedItem.scene;
            shareInfo.source.subscene = feedItem.subscene;
            shareInfo.source.referScene = feedItem.referScene;
            shareInfo.source.referSubscene = feedItem.referSubscene;
            shareInfo.source.stype = feedItem.stype;
            try {
                // The one-argument URLEncoder.encode uses the platform default charset, UTF-8 on
                // Android.
                shareInfo.source.url = URLEncoder.encode(currentVideo.wapUrl);
            } catch (Throwable e) {

            }
            shareInfo.channel = channel;
            ShareDialog.create(this, listView, true).show2(shareInfo);
        }
    }

    /**
     * Portrait shows the comment bar when login is supported, enables the first drag axis, shows
     * the close button and hides the player title; any other orientation hides the bar and close
     * button, disables dragging and shows the title.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (newConfig != null) {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (VideoSDK.isSupportLogin()) {
                        commentBar.setVisibility(View.VISIBLE);
                    }
                    slideLayout.setAxisEnabled(true, false);
                    findViewById(R.id.vinfo_closebtn).setVisibility(View.VISIBLE);
                    videoPlayer.setShowTitleEnable(false);
                } else {
                    commentBar.setVisibility(View.GONE);
                    slideLayout.setAxisEnabled(false, false);
                    findViewById(R.id.vinfo_closebtn).setVisibility(View.GONE);
                    videoPlayer.setShowTitleEnable(true);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取视频的播放地址以及点赞数、踩数
     */
	private void loadVideo(final String url, final BaseTemplate feed) {
        // Cancels the running video task first so only the newest request publishes. Progress
        // values split the UI work: 1 binds the header, 2 prepares comments and playback and
        // starts the related list, 3 shows votes; 4 is also published, but onProgressUpdate has no
        // branch for it.
        ViewUtils.cancelTasks(true, videoLoadTask);
        videoLoadTask = new AsyncTask<String, Integer, VideoInfo>() {

            @Override
            protected void onPreExecute() {
                // Resets the player and hides the error view before the background fetch begins.
                videoPlayer.showInitialState();
                setViewState(0);
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                try {
                    // Runs on the UI thread; every branch reads currentVideo, which doInBackground
                    // set before publishing.
                    int type = values[0];
                    if (type == 1) {
                        // 显示视频标题/播放次数/时间/标签/发布者信息
                        bindVideoInfo(currentVideo);
                    } else if (type == 2) {
                        // 开始播放视频
                        commentPage = 1;
                        // 评论栏
                        if (commentBar != null) {
                            commentBar.setData(currentVideo.wapUrl, currentVideo.rptId, new CommentInfo(currentVideo.title,
                                    currentVideo.extInfo != null ? currentVideo.extInfo.shareUrl : null));
                        }
                        // The comment bar and adapter are pointed at the new video's wapUrl and
                        // rptId before any comments load.
                        adapter.setSource(currentVideo.wapUrl, currentVideo.rptId);
                        if (currentVideo.uri != null) {
                            ScreenVideoPlayer.VideoData data = new ScreenVideoPlayer.VideoData();
                            data.coverUrl = currentVideo.wapUrl;
                            data.videoUri = currentVideo.uri;
                            // duration is multiplied by 1000 before formatting, e.g. 95 becomes
                            // 95000.
                            data.duration = TimeFormatUtil.formatDuration(currentVideo.duration * 1000);
                            // The intent's start position is applied once and then zeroed.
                            if (startPosition > 0) {
                                data.resumePosition = startPosition;
                                startPosition = 0;
                            }
                            data.videoTitle = currentVideo.title;
                            data.adInfo = feedItem;
                            videoPlayer.setVideoPlayData(data);
                            // feedItem.url follows the playing video, including after a related
                            // video is opened.
                            feedItem.url = currentVideo.wapUrl;
                            videoPlayer.startWithNetCheck();
                            hasMoreComments = true;
                        } else {
                            // 播放器加载状态恢复
                            videoPlayer.hideLoading();
                            Toast.makeText(NewsVideoPage.this, "视频播放失败", Toast.LENGTH_SHORT).show();
                        }
                        // 加载相关推荐
                        loadRelated(currentVideo);
                    } else if (type == 3) {
                        // 加载点赞/踩

                        zanView.setText(currentVideo.extInfo.zanCount + "");
                        caiView.setText(currentVideo.extInfo.caiCount + "");
                        zanView.setSelected(false);
                        caiView.setSelected(false);
                        // A stored vote of 1 or 2 re-selects zan or cai; voteVideo uses the
                        // selected state to block a second vote.
                        int vote = CommentStore.getVote(currentVideo.wapUrl);
                        if (vote == 1) {
                            zanView.setSelected(true);
                        } else if (vote == 2) {
                            caiView.setSelected(true);
                        }
                    }
                } catch (Exception e) {
                    if (debugMode) {
                        e.printStackTrace();
                    }
                }
                super.onProgressUpdate(values);
            }

            @Override
            protected VideoInfo doInBackground(String... params) {
                VideoInfo r = null;
                try {
                    // Runs on a worker thread; all UI changes are deferred to onProgressUpdate
                    // through publishProgress.
                    r = VideoApi.getVideoInfo(url);
                    feed.toJsonString();
                    if (r != null && r.errorCode == 0) {
                        currentVideo = r;//缓存起来，在onProgressUpdate里面使用
                        this.publishProgress(1); // 1表示显示标题

                        try {
                            // "|" is sent as %7C, and the response's data.url becomes the play URI
                            // unless it is empty or the text "null". Progress 2 is published only
                            // if this block reaches that line, so an exception here skips playback
                            // setup and the related list.
                            String json = HttpUtil.getText(r.playLink.replace("|", "%7C"), false);
                            JSONObject tempj = new JSONObject(json);
                            String realUrl = tempj.optJSONObject("data").optString("url");
                            if (!TextUtils.isEmpty(realUrl) && !"null".equals(realUrl)) {
                                r.uri = Uri.parse(realUrl);
                            }
                            this.publishProgress(2); // 2表示开始播放
                        } catch (Exception e) {
                            if (debugMode) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // Counts are zeroed first so that a missing zcGet still shows 0 and 0;
                            // otherwise they come from the zan and cai fields of the first element
                            // of the data array.
                            currentVideo.extInfo.zanCount = 0;
                            currentVideo.extInfo.caiCount = 0;
                            if (!TextUtils.isEmpty(r.extInfo.zcGet)) {
                                String json = HttpUtil.getText(r.extInfo.zcGet, false);
                                JSONObject jsonObj = new JSONObject(json);
                                JSONArray arr = jsonObj.optJSONArray("data");
                                JSONObject obj1 = arr.optJSONObject(0);
                                currentVideo.extInfo.zanCount = obj1.optInt("zan");
                                currentVideo.extInfo.caiCount = obj1.optInt("cai");
                            }
                            this.publishProgress(3); // 3表示显示点赞、踩
                        } catch (Exception e) {
                            if (debugMode) {
                                e.printStackTrace();
                            }
                        }

                        // 加载视频发布者信息
                        if (currentVideo.publisher != null && currentVideo.publisher.attGet != null) {
                            currentVideo.publisher.isFollowed = CommentApi.checkFavorite(NewsVideoPage.this,
                                    currentVideo.publisher.attGet);
                            if (currentVideo.publisher.isFollowed) {
                                CommentApi.addPending(currentVideo.publisher.id);
                            } else {
                                CommentApi.removePending(currentVideo.publisher.id);
                            }
                        }
                        // Reached only after the video info succeeded, whatever the outcome of the
                        // play-link and vote requests.
                        this.publishProgress(4); // 视频获取成功
                    }
                } catch (Exception e) {
                    
                }
                return r;
            }

            @Override
            protected void onPostExecute(VideoInfo result) {
                try {
                    VideoInfo r = result;
                    // errorCode 0 means success; a null result or any other code stores the url
                    // and feed for retry, shows the error state, hides the player's loading and
                    // shows a toast.
                    if (r != null && r.errorCode == 0) {
                        setViewState(0);
                    } else {
                        currentVideoUrl = url;
                        currentFeed = feed;
                        setViewState(1);
                        if (videoPlayer != null) {
                            videoPlayer.hideLoading();
                        }
                        Toast.makeText(NewsVideoPage.this, "视频播放失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    
                }
                super.onPostExecute(result);
            }

        };
        videoLoadTask.execute("");
    }

    /**
     * 显示视频标题/播放量/时间等信息
     */
    private void bindVideoInfo(VideoInfo info) {
        if (info == null) {
            return;
        }
        titleView.setText(info.title);
        playCountView.setText(CountFormatUtil.formatCount(this, info.playCount) + "次播放");
        descriptionView.setVisibility(View.GONE);
        titleArrow.setSelected(false);

        // 发布时间
        if (info.publishTime > 0) {
            publishTimeView.setVisibility(View.VISIBLE);
            // publishTime is passed to SimpleDateFormat.format as a millisecond timestamp and
            // formatted in the default time zone.
            String raw = new SimpleDateFormat("yyyy年MM月dd日").format(info.publishTime);
            raw = raw + "发布";
            publishTimeView.setText(raw);
            
        } else {
            publishTimeView.setVisibility(View.GONE);
        }

        // 标签
        if (info.tags != null && info.tags.size() > 0) {
            String label = "标签：";
            StringBuilder labelBuilder = new StringBuilder(label);
            for (String tag : info.tags) {
                labelBuilder.append(tag).append(" ");
            }
            SpannableString ss = new SpannableString(labelBuilder);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#406599"));
            // Only the tags after the "标签：" prefix are colored; e.g. tags a and b give "标签：a b "
            // with the span from index 3 to the end.
            ss.setSpan(span, label.length(), labelBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(ss);
        } else {
            tagView.setVisibility(View.GONE);
        }

        if (info.publisher != null) {

            zmtContainer.setVisibility(View.VISIBLE);
            zmtDivider.setVisibility(View.VISIBLE);
            zmtAvatar.reset();
            // The avatar is measured at 36 dp converted to pixels for this display.
            zmtAvatar.setDefaultMeasurement(DisplayUtils.dipToPx(this, 36.0F));
            d_2.a().a(info.publisher.pic, zmtAvatar);
            zmtName.setText(info.publisher.name);
        } else {
            zmtContainer.setVisibility(View.GONE);
            zmtDivider.setVisibility(View.GONE);
        }
    }
    /**
     * 对视频点赞或踩
     * 
     * @param videoId 点赞/踩的资源ID
     * @param voteType 1-赞；2-踩
     */
	private void voteVideo(final String videoId, final int voteType) {
        if (caiView.isSelected()) {
            // 之前已经踩过，不能再点赞
            Toast.makeText(this, "已踩过", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (zanView.isSelected()) {
            // 之前已经赞过
            Toast.makeText(this, "已赞过", Toast.LENGTH_SHORT).show();
            return;
        }
        
        try {
            CommentStore.recordVote(currentVideo.wapUrl, voteType);
            if (voteType == 1) {
                zanView.setSelected(true);
                // Integer.valueOf throws on non-numeric text; the catch then skips the count
                // update and animation, but the request below is still sent.
                int count = Integer.valueOf(zanView.getText().toString());
                count += 1;
                zanView.setText(String.valueOf(count));
            } else {
                caiView.setSelected(true);
                int count = Integer.valueOf(caiView.getText().toString());
                count += 1;
                caiView.setText(String.valueOf(count));
            }
            showScoreAnimation(voteType);
        } catch (Exception ignor) {
        }

        // A vote is sent only when no earlier vote task is still running; the local state above
        // has already been updated either way.
        if (voteTask == null || voteTask.getStatus() == AsyncTask.Status.FINISHED) {
            voteTask = new AsyncTask<String, Integer, com.qihoo360.videosdk.video.model.ActionResult>() {

                @Override
                protected com.qihoo360.videosdk.video.model.ActionResult doInBackground(String... params) {
                    return VideoApi.sendAction(videoId, voteType);
                }

                @Override
                protected void onPostExecute(com.qihoo360.videosdk.video.model.ActionResult result) {
                    super.onPostExecute(result);
                }
            };
            voteTask.execute(new String[] {
                    ""
            });
        }
    }

    /**
     * Shows the matching overlay, plays videosdk_add_score_anim and after 500 ms clears the
     * animation and sets the overlay INVISIBLE, so it keeps its layout space.
     */
    private void showScoreAnimation(int type) {
        if (type == 1) {
            zanAnimView.setVisibility(View.VISIBLE);
            AnimationSet animSet = (AnimationSet)AnimationUtils.loadAnimation(this, R.anim.videosdk_add_score_anim);
            // 动画播放完后，使之处于播放完毕后的状态
            animSet.setFillAfter(true);
            animSet.setFillBefore(true);

            zanAnimView.startAnimation(animSet);
            zanAnimView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    zanAnimView.clearAnimation();
                    zanAnimView.setVisibility(View.INVISIBLE);
                }
            }, 500);
        } else if (type == 2) {
            caiAnimView.setVisibility(View.VISIBLE);
            AnimationSet animSet = (AnimationSet)AnimationUtils.loadAnimation(this, R.anim.videosdk_add_score_anim);
            // 动画播放完后，使之处于播放完毕后的状态
            animSet.setFillAfter(true);
            animSet.setFillBefore(true);
            caiAnimView.startAnimation(animSet);
            caiAnimView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    caiAnimView.clearAnimation();
                    caiAnimView.setVisibility(View.INVISIBLE);
                }
            }, 500);
        }
    }

    /**
     * Back first leaves full screen when the player reports that it did so; otherwise it falls
     * through to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && videoPlayer != null && videoPlayer.backIfFullScreen()) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Only state 3 lets refreshPeriodically add time.
     */
    private int pageState = 0; // 1 - 即将打开/正创建
                               // 2- 后台
                               // 3- 前台
                               // 4- 关闭/销毁
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageState = 1;
        sceneData = IntentHelper.getSceneData(getIntent());
        if (sceneData != null && NotifyFlags.isShowOnTop(sceneData.scene, sceneData.subscene)) {
            // Scenes marked to show on top also appear over the lock screen and dismiss the
            // keyguard.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            lp.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        if (sceneData != null && NotifyFlags.isShowFullscreen(sceneData.scene, sceneData.subscene)) {
            // 全屏显示
            getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        try {
            getWindow().setFormat(PixelFormat.TRANSPARENT);
            // ADJUST_NOTHING keeps the layout fixed when the keyboard opens, and the keyboard
            // starts hidden.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } catch (Exception ignor) {
        }

        View v = View.inflate(this, R.layout.videosdk_activity_videoinfo, null);
        slideLayout = new DragLayout(this);
        slideLayout.addView(v);
        slideLayout.setAxisEnabled(true, false);
        // onSettled with finish true closes the page, e.g. after the user drags it away.
        slideLayout.setChangeListener(new DragLayout.DragListener() {

            @Override
            public void onSettled(boolean finish) {
                if (finish) {
                    finish();
                }
            }
        });

        setContentView(slideLayout);
        initViews();
        // Starts the page-time loop; later ticks are re-queued by WeakPageHandler itself.
        handler.sendEmptyMessageDelayed(0, 10 * 1000);// 上报页面停留时间
    }
	@Override
    protected void onPause() {
        // State 2 stops time reporting while ticks keep arriving.
        pageState = 2;
        try {
            if (videoPlayer != null) {
                videoPlayer.pauseForHost();
            }
        } catch (Exception ignor) {
        }
        super.onPause();
    }

     /**
      * Page size sent with every comment request.
      */
     private final int firstPageSize = 5;
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            position -= listView.getHeaderViewsCount();
            int code = adapter.getLocalViewType(position);
            if (code == 1) {
                CommentData comment = (CommentData)adapter.getItem(position);
                CommentInfoPage.open(this, 0, comment, currentVideo.wapUrl, currentVideo.rptId, comment.topFlag == 0);
            } else if (code == 2) {
                if (!NetworkUtil.isConnected(this)) {
                    Toast.makeText(this, R.string.video_error_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                resetVideoPlayer();
                RelatedVideo item = (RelatedVideo)adapter.getItem(position);

                // Before switching videos, merged comments of the old video are cached, and
                // commentsLoaded is cleared so the new video's cache is merged on its first load.
                if (hasNewComments && currentVideo != null) {
                    CommentCache.saveLocal(this, currentVideo.wapUrl, comments);
                    hasNewComments = false;
                }
                commentsLoaded = false;
                loadVideo(item.extra, item);
                SceneReporter.reportClickDetailed(this, feedItem, "relate", "v_detail", "http://openapi.video.example/srv/c", item.dislikeCount, "");
                videoPlayer.setRefer("relate");
            } else if (code == 3) {
                // 点击了查看更多
                adapter.removeAt(position);
                // Expanding replaces the more row with items from index 4, up to index 8: 6
                // related items insert items 4 and 5 and set the comment start to 6, while 12
                // items insert items 4 to 7 and set it to 8.
                if (relatedItems.size() > expandedRelatedCount) {
                    adapter.addAllAt(relatedItems.subList(collapsedRelatedCount, expandedRelatedCount), position);
                    adapter.setCurrentViewType(expandedRelatedCount);
                } else if (relatedItems.size() > collapsedRelatedCount) {
                    adapter.addAllAt(relatedItems.subList(collapsedRelatedCount, relatedItems.size()), position);
                    adapter.setCurrentViewType(relatedItems.size());
                } 
                // Later related lists for this page show up to 8 items with no more row.
                collapsed = false;
                adapter.notifyDataSetChanged();
            } else if (code == 4) {
                //点击添加评论
                if (VideoSDK.isSupportLogin()) {
                    commentBar.openComment();
                }
            }
        } catch (Exception e) {
            if (debugMode) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only comment rows open a menu, yet true is returned for every long press, so no click
     * follows any of them.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            position -= listView.getHeaderViewsCount();
            int code = adapter.getLocalViewType(position);
            if (code == 1) {
                CommentData comment = (CommentData)adapter.getItem(position);
                CommentMenu menu = new CommentMenu(this);
                menu.setItem(comment);
                menu.show();
            }
        } catch (Exception ignor) {
        }
        return true;
    }

    /**
     * Sets pageState 4, so any tick that still fires adds nothing. Releases the player, caches
     * merged comments not yet saved and cancels every task.
     */
    @Override
    protected void onDestroy() {
        pageState = 4;
        try {
            if (videoPlayer != null) {
                videoPlayer.release();
            }

            // 如果有需缓存的新评论,就存起来吧
            if (hasNewComments && currentVideo != null) {
                CommentCache.saveLocal(this, currentVideo.wapUrl, comments);
            }
            
            ViewUtils.cancelTasks(true, commentLoadTask, videoLoadTask, voteTask, extraTask);
        } catch (Exception ignor) {
        }
        if (sceneData != null) {
            // Resets the page-time record for the launch scene.
            PageTimeReporter.reset(sceneData, 3);
        }
        super.onDestroy();
    }

    /**
     * State 3 re-enables time reporting; the player resumes, the comment bar refreshes and the
     * list redraws.
     */
    @Override
    protected void onResume() {
        pageState = 3;
        super.onResume();
        try {
            if (videoPlayer != null) {
                videoPlayer.resumeForHost();
            }
            if (commentBar != null) {
                commentBar.refresh();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ignor) {
        }
    }

    /**
     * Created when the page is constructed, before onCreate queues the first tick.
     */
    private final WeakPageHandler handler = new WeakPageHandler(this);

    /**
     * Each tick adds 10 only while the page is in the foreground; a page kept in front for 35 s
     * gets three ticks, adding 30.
     */
    private void refreshPeriodically() {
        if (sceneData != null && pageState == 3) {// 页面状态为前台
            PageTimeReporter.addPageTime(sceneData, 3, 10);
        }
    }
}
