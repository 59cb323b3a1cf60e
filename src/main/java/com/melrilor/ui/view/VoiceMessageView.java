/*
 * Renders one conversation entry (a VoiceNewItem) as a RelativeLayout whose layout and behaviour
 * are chosen once, from the item's type, when the constructor calls bindItem. Incoming text
 * entries go on through updateLeftItem and own entries through updateRightItem, which add location
 * links, thumbnails and audio clips and, in mode 0, a one-hour question timeout and a per-sender
 * count badge. Other types build error notes, embedded web pages, app cards, linked text lists and
 * two countdown cards that launch an app or open a search when the count runs out. Image scaling,
 * decoding and audio downloads run through AppUtils.submitTask, and their results come back to the
 * UI thread through post or the shared handler. The countdowns and the question timeout share one
 * Timer and TimerTask pair, and cancelTimer releases it.
 */
package com.melrilor.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.huohou.media.VoiceRecorder;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.ui.activities.BrowserChromeClient;
import com.melrilor.ui.activities.BrowserWebViewClient;
import com.melrilor.ui.activities.DownloadStarter;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.activities.PhotoViewActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.BrowserConstants;
import com.melrilor.util.HttpHelper;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.Logger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The entry's look is fixed when it is built, because bindItem runs only from the constructor.
 * Afterwards only updateLeftItem, updateRightItem, resumeWebView and playAudio change it.
 */
public class VoiceMessageView extends RelativeLayout {
    protected final static String LOG_TAG = VoiceMessageView.class.getSimpleName();

    /**
     * Receives the item whose close control was tapped. Only the type 3 web-page entry calls it.
     */
    public interface ItemCloseListener {
        public void onItemClose(VoiceNewItem item);
    }

    ItemCloseListener closeListener;
    private Context context;

    /**
     * Holds the layout inflated for the item. setUserInfo, updateLeftItem and updateRightItem all
     * find their child views in it, so they only work after bindItem has inflated it.
     */
    private View itemView = null;

    /**
     * The handler, timer and task are shared by the type 5 and 7 countdowns, the question timeout
     * in updateLeftItem and loadAvatar. A null handler also works as a stop flag, because the
     * countdown TimerTasks post nothing once it is cleared.
     */
    private Handler handler = null;
    private Timer timer = null;
    private TimerTask timerTask = null;
    private VoiceNewItem item = null;

    private OnClickListener askClickListener = null;
    private OnClickListener acceptClickListener = null;
    private OnClickListener userClickListener = null;

    /**
     * In mode 0, updateLeftItem runs the question timeout, hooks the user click listener and shows
     * the sender badge. Any other value, such as the 1 passed by the short constructor, leaves all
     * three off.
     */
    private int mode = 0;

    /**
     * Builds in mode 1 with no listeners. Ask and accept buttons are still shown but do nothing
     * when tapped, and the user label gets no click handler.
     */
    public VoiceMessageView(Context context, VoiceNewItem item) {
        this(context, item, 1, null, null, null);
    }

    public VoiceMessageView(Context context, VoiceNewItem item, int mode, OnClickListener askClickListener, OnClickListener acceptClickListener, OnClickListener userClickListener) {
        super(context);
        this.context = context;
        this.item = item;
        this.mode = mode;
        this.askClickListener = askClickListener;
        this.acceptClickListener = acceptClickListener;
        this.userClickListener = userClickListener;
        // Has to run last, because bindItem reads the mode and the three listeners stored just
        // above.
        bindItem(item);
    }

    /**
     * Indexed directly by item type, so position n must stay the layout used by case n in
     * bindItem. Types 4, 5 and 7 share the app card layout.
     */
    private final static int[] LAYOUT_IDS = new int[] {
        R.layout.voice_left_msg_text,
        R.layout.voice_right_msg,
        R.layout.voice_left_msg_error,
        R.layout.voice_left_msg_web,
        R.layout.voice_left_app,
        R.layout.voice_left_app,
        R.layout.voice_left_many,
        R.layout.voice_left_app,
    };

    /**
     * Created lazily by updateLeftItem (left) and updateRightItem (right) for audio entries.
     * playAudio starts playback only when the drawable for the item's type exists.
     */
    public AnimationDrawable leftAudioDrawable, rightAudioDrawable;

    /**
     * Stops the speaker animation that playAudio started and rewinds it to frame 0, so the icon is
     * back at rest. It picks the drawable by item type, in the same way as playAudio.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public final void onCompletion(MediaPlayer mp) {
            if (item.getType() == 0) {
                if (leftAudioDrawable != null) {
                    leftAudioDrawable.stop();
                    leftAudioDrawable.selectDrawable(0);
                }
            } else if (item.getType() == 1) {
                if (rightAudioDrawable != null) {
                    rightAudioDrawable.stop();
                    rightAudioDrawable.selectDrawable(0);
                }
            }
        }
    };

    /**
     * Fetched from VoiceRecorder.getInstance() on the first playAudio call and kept after that.
     */
    private VoiceRecorder audioPlayer;

    WebView webView;
    /**
     * Non-null only for a type 3 item, whose bindItem case assigns it.
     */
    public WebView getmWeb() {
        return webView;
    }
    
    /**
     * The switch on item.getType() picks the layout and wiring. Every case inflates itemView
     * before calling setUserInfo or an update method, because those look up views in it. The
     * finished view is added to this layout after the switch.
     */
    @SuppressLint("CutPasteId")
    private void bindItem(final VoiceNewItem item) {
        // Default text colour and the colour used for question text with an ask button. Both are
        // read once for all cases.
        final int lineTextColor = getResources().getColor(R.color.voice_msg_left_text);
        final int lineBlueColor = getResources().getColor(R.color.voice_msg_left_text64);

        switch (item.getType()) {
            case 0: {// left text message
                itemView = LayoutInflater.from(context).inflate(LAYOUT_IDS[item.getType()], null);
                final TextView msg_txt = (TextView)itemView.findViewById(R.id.voice_msg);

                // The show-button id picks the button. 0 shows an "ask" button wired to
                // askClickListener, 1 shows an "accept" button wired to acceptClickListener, and
                // any other value shows no button, only the default colour. The button's tag
                // carries the item so the shared listener knows which entry was tapped.
                switch (item.getShowBtnId()) {
                    case 0: {
                        msg_txt.setTextColor(lineBlueColor);
                        msg_txt.setBackgroundResource(R.drawable.ic_voice_q_bg);
                        TextView btn_txt = (TextView)itemView.findViewById(R.id.voice_btn);
                        btn_txt.setTag(item);
                        btn_txt.setClickable(true);
                        btn_txt.setBackgroundResource(R.drawable.ic_voice_ask_bg);
                        btn_txt.setText(R.string.voice_i_want_ask);
                        btn_txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_ask_icon, 0, 0, 0);
                        btn_txt.setOnClickListener(askClickListener);
                        if (btn_txt.getVisibility() != View.VISIBLE)
                            btn_txt.setVisibility(View.VISIBLE);
                    }
                        break;
                    case 1: {
                        // Accepted answers (getAccept() == 1) get white text. updateLeftItem later
                        // gives them a matching background.
                        msg_txt.setTextColor(getResources().getColor(item.getAccept() == 1 ? R.color.white : R.color.voice_msg_left_text));
                        TextView btn_txt = (TextView)itemView.findViewById(R.id.voice_btn);
                        btn_txt.setTag(item);
                        btn_txt.setBackgroundResource(R.drawable.ic_voice_accept_bg);
                        btn_txt.setText(R.string.voice_i_accept);
                        btn_txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_accept_good, 0, 0, 0);
                        btn_txt.setOnClickListener(acceptClickListener);
                        if (btn_txt.getVisibility() != View.VISIBLE)
                            btn_txt.setVisibility(View.VISIBLE);
                    }
                        break;
                    default: {
                        msg_txt.setTextColor(lineTextColor);
                    }
                        break;
                }

                // The user label and text are filled first. updateLeftItem then adds timeout,
                // badge and media handling on top of them.
                setUserInfo(item);
                msg_txt.setText(item.getText());

                updateLeftItem(item);
            }
                break;

            case 1: {// right (own) message
                itemView = LayoutInflater.from(context).inflate(LAYOUT_IDS[item.getType()], null);
                TextView msg_txt = (TextView)itemView.findViewById(R.id.voice_msg);

                ImageView result = (ImageView)itemView.findViewById(R.id.voice_avatar);
                // Own messages always show the current user's avatar from MainActivity and never
                // the item's own avatar.
                loadAvatar(result, MainActivity.getAvatar());

                msg_txt.setText(item.getText());

                updateRightItem(item);
            }
                break;

            case 2: {// left error message
                itemView = LayoutInflater.from(context).inflate(LAYOUT_IDS[item.getType()], null);
                TextView msg_txt = (TextView)itemView.findViewById(R.id.voice_left_msg);
                TextView close_txt = (TextView)itemView.findViewById(R.id.voice_left_msg_close);

                setUserInfo(item);

                msg_txt.setText(item.getText());
                close_txt.setText(item.getBtnText());
                // The close text gets a click handler only when the item has a URL. Without one,
                // tapping it does nothing.
                if (!TextUtils.isEmpty(item.getUrl())) {
                    close_txt.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MainActivity.instance.loadHomeUrl(null, item.getUrl());
                        }
                    });
                }
            }
                break;

            case 3: {// left web page
                // The WebView onPause and onResume lookups are reflective and shared by every
                // instance, so they run at most once per process.
                if (!webMethodsLoaded) {
                    try {
                        webPauseMethod = WebView.class.getMethod("onPause");
                        webResumeMethod = WebView.class.getMethod("onResume");
                    } catch (SecurityException e) {
                        Logger.logWarning("CustomWebView", "loadMethods(): " + e.getMessage());
                        webPauseMethod = null;
                        webResumeMethod = null;
                    } catch (NoSuchMethodException e) {
                        Logger.logWarning("CustomWebView", "loadMethods(): " + e.getMessage());
                        webPauseMethod = null;
                        webResumeMethod = null;
                    }
                    // The flag is set even when the lookup failed. It is never retried, and
                    // resumeWebView then silently does nothing.
                    webMethodsLoaded = true;
                }

                itemView = LayoutInflater.from(context).inflate(LAYOUT_IDS[item.getType()], null);
                setUserInfo(item);

                webView = (WebView)itemView.findViewById(R.id.voiceWeb);
                final MainActivity parent = MainActivity.instance;
                final View webLoading = itemView.findViewById(R.id.web_loading);
                {
                    final WebSettings settings = webView.getSettings();
                    // JavaScript, storage and geolocation are always on. Image loading, wide
                    // viewport and overview mode come from the browser preferences and default to
                    // true when unset.
                    settings.setJavaScriptEnabled(true);
                    settings.setLoadsImagesAutomatically(BrowserSession.getInstance().prefs.getBoolean("BrowserEnableImages", true));
                    settings.setUseWideViewPort(BrowserSession.getInstance().prefs.getBoolean("BrowserUseWideViewPort", true));
                    settings.setLoadWithOverviewMode(BrowserSession.getInstance().prefs.getBoolean("BrowserLoadWithOverview", true));
                    settings.setUserAgentString(BrowserSession.getInstance().prefs.getString("BrowserUserAgent", ""));
                    settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                    settings.setAppCacheEnabled(true);
                    settings.setDatabaseEnabled(true);
                    settings.setDomStorageEnabled(true);
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                    settings.setGeolocationEnabled(true);
                    // Geolocation data lives in the app's private "geolocation" directory (mode 0
                    // is private).
                    settings.setGeolocationDatabasePath(parent.getDir("geolocation", 0).getAbsolutePath());
                    settings.setBuiltInZoomControls(false);

                    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                    webView.setDownloadListener(new DownloadStarter(parent));
                    AppUtils.readSdkInt();

                    // The page client gets the layout's loading view, so it can show and hide
                    // progress for this embedded page.
                    webView.setWebViewClient(new BrowserWebViewClient(parent, webLoading));
                    webView.setWebChromeClient(new BrowserChromeClient(parent, parent));
                }

                // Hands the item to closeListener, which must be set before the user can tap
                // close.
                itemView.findViewById(R.id.voice_left_msg_close).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeListener.onItemClose(item);
                    }
                });

                // Opens the same URL in the main browser view at full size.
                itemView.findViewById(R.id.voice_blow_up).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.instance.loadHomeUrl(null, item.getUrl());
                    }
                });

                // The view is resumed before loadUrl so its timers run while the page loads.
                resumeWebView();
                webView.loadUrl(item.getUrl());
            }
                break;

            case 4: {// app launch
                itemView = LayoutInflater.from(context).inflate(LAYOUT_IDS[item.getType()], null);
                ImageView icon = (ImageView)itemView.findViewById(R.id.app_icon);
                final TextView msg_txt = (TextView)itemView.findViewById(R.id.voice_msg);
                TextView moreView = (TextView)itemView.findViewById(R.id.more_msg);
                TextView btn_txt = (TextView)itemView.findViewById(R.id.run_app);

                setUserInfo(item);

                // The icon is read from the installed package named by the item.
                icon.setImageDrawable(AppUtils.getAppIcon(context, item.getPackageName()));
                msg_txt.setText(item.getText());
                btn_txt.setText(item.getBtnText());

                // The "more" link shows only when the item has a URL. Its click handler is set
                // either way.
                if (TextUtils.isEmpty(item.getUrl())) {
                    moreView.setVisibility(GONE);
                } else {
                    moreView.setVisibility(VISIBLE);
                }
                moreView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MainActivity.instance.loadHomeUrl(null, item.getUrl());
                    }
                });

                btn_txt.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Starts the package's launch activity with request code 20. The cast
                        // means the view must have been built with an Activity context. A package
                        // that is missing or has no launch intent leaves the tap with no effect.
                        if (item != null && !TextUtils.isEmpty(item.getPackageName())) {
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
                            if (intent != null)
                                ((Activity)context).startActivityForResult(intent, 20);
                        }
                    }
                });

            }
                break;

            case 5: {// app launch after a countdown
                itemView = LayoutInflater.from(context).inflate(LAYOUT_IDS[item.getType()], null);
                ImageView icon = (ImageView)itemView.findViewById(R.id.app_icon);
                final TextView msg_txt = (TextView)itemView.findViewById(R.id.voice_msg);
                TextView moreView = (TextView)itemView.findViewById(R.id.more_msg);
                final TextView btn_txt = (TextView)itemView.findViewById(R.id.run_app);

                setUserInfo(item);

                icon.setImageDrawable(AppUtils.getAppIcon(context, item.getPackageName()));
                msg_txt.setText(item.getText());
                // the button's tag holds the remaining countdown seconds, -1 once finished
                btn_txt.setTag(item.isQuestionTimeout() ? -1 : 4);

                if (TextUtils.isEmpty(item.getUrl())) {
                    moreView.setVisibility(GONE);
                } else {
                    moreView.setVisibility(VISIBLE);
                }
                moreView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MainActivity.instance.loadHomeUrl(null, item.getUrl());
                    }
                });

                // Each tick lowers the tag by one and shows the remaining seconds. Starting from
                // 4, the ticks show 3, 2, 1 and 0, and the fifth tick reaches -1, restores the
                // text and performs a click, which launches the app. Already timed-out items get
                // no runnable.
                final Runnable taskRunnable = item.isQuestionTimeout() ? null : new Runnable() {
                    @Override
                    public void run() {
                        int num = (Integer)btn_txt.getTag();
                        btn_txt.setTag(--num);
                        if (item != null && num >= 0) {
                            msg_txt.setText(item.getText() + context.getString(R.string.voice_left_app_run_delay, num));
                            btn_txt.setText(R.string.Commons_Cancel);
                        } else if (num < 0) {
                            msg_txt.setText(item.getText());
                            btn_txt.setText(R.string.Commons_Open);
                            btn_txt.performClick();
                        }
                    }
                };

                // The first tick runs at once and later ones follow every 1000 ms, so the launch
                // click comes about 4 seconds after the entry is built. Items already marked timed
                // out get no timer, show their plain text and launch only on tap.
                if (!item.isQuestionTimeout()) {
                    timer = new Timer();
                    timerTask = new TimerTask() {

                        @Override
                        public void run() {
                            if (handler != null)
                                handler.post(taskRunnable);
                        }
                    };
                    // The handler must exist before scheduling, or the first, immediate tick would
                    // find it null and post nothing.
                    if (handler == null)
                        handler = new Handler();
                    timer.schedule(timerTask, 0, 1000);
                }

                // Any click on an item not yet timed out marks it timed out and sets the tag to
                // -1 after the tag is read. A user tap during the countdown then cancels it, and
                // the performClick from the last tick falls through to the launch branch. Launch
                // failures, including a package with no launch intent, are swallowed.
                btn_txt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (btn_txt.getTag() != null) {
                            int num = (Integer)btn_txt.getTag();
                            if (item != null && !item.isQuestionTimeout()) {
                                btn_txt.setText(R.string.Commons_Open);
                                btn_txt.setTag(-1);
                                item.setQuestionTimeout(true);
                            }
                            if (num >= 0) {
                                // Clearing the handler also stops a tick already in progress on
                                // the timer thread, because the TimerTask posts only while the
                                // handler is non-null.
                                if (handler != null && taskRunnable != null) {
                                    handler.removeCallbacks(taskRunnable);
                                    handler = null;
                                }
                                cancelTimer();
                                msg_txt.setText(item.getText());
                                btn_txt.setText(R.string.Commons_Open);
                                btn_txt.setTag(-1);
                            } else if (item != null && !TextUtils.isEmpty(item.getPackageName())) {
                                cancelTimer();
                                try {
                                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                });
            }
            break;

            case 6: {// list of linked texts
                itemView = LayoutInflater.from(context).inflate(LAYOUT_IDS[item.getType()], null);
                TextView msg_txt = (TextView)itemView.findViewById(R.id.voice_msg);
                ImageView search_btn = (ImageView)itemView.findViewById(R.id.voice_item_search);

                setUserInfo(item);

                msg_txt.setText(item.getText());
                search_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The search url format takes the URL-encoded item text as its single argument.
                        MainActivity.instance.loadHomeUrl(null, String.format(BrowserConstants.baiduSearchUrl, Uri.encode(item.getText())));
                    }
                });

                TextView moreView = (TextView)itemView.findViewById(R.id.more_msg);
                if (TextUtils.isEmpty(item.getUrl())) {
                    moreView.setVisibility(GONE);
                } else {
                    moreView.setVisibility(VISIBLE);
                    moreView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MainActivity.instance.loadHomeUrl(null, item.getUrl());
                        }
                    });
                }

                LinearLayout textList = (LinearLayout)itemView.findViewById(R.id.textList);

                // Titles and urls are paired by index. Titles with no matching URL are still
                // listed, but their click does nothing.
                String[] titles = item.getTexts();
                final String[] urls = item.urls;
                if (titles != null) {
                    int i = 0;
                    for (String title: titles) {
                        // Copies the index into a final local so each row's listener keeps its own
                        // position, not the loop's final value.
                        final int id = i++;
                        TextView textView = (TextView)LayoutInflater.from(context).inflate(R.layout.voice_left_text_list_item, null);
                        int padding = AppUtils.dpToPx(3);
                        textView.setPadding(padding, padding, padding, padding);
                        textView.setText(title);
                        // The underline marks each row as a link.
                        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        textView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The bounds check guards against a urls array shorter than the
                                // titles, or null.
                                if (urls != null && urls.length > id) {
                                    try {
                                        Intent intent = new Intent(getContext(), MainActivity.class);
                                        // Command 2 with a URL extra asks MainActivity to open
                                        // that URL. Errors while starting it are logged, not
                                        // thrown.
                                        intent.putExtra("EXTRA_ID_COMMAND", 2);
                                        intent.putExtra("EXTRA_ID_URL", urls[id]);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        Logger.logThrowableWithTag(LOG_TAG, e);
                                    }
                                }
                            }
                        });
                        textList.addView(textView);
                    }
                }
            }
            break;

            case 7: {// web search after a countdown
                itemView = LayoutInflater.from(context).inflate(LAYOUT_IDS[item.getType()], null);
                ImageView icon = (ImageView)itemView.findViewById(R.id.app_icon);
                final TextView msg_txt = (TextView)itemView.findViewById(R.id.voice_msg);
                TextView moreView = (TextView)itemView.findViewById(R.id.more_msg);
                TextView btn_txt = (TextView)itemView.findViewById(R.id.run_app);

                // This local shadows the context field for the rest of this case, so every click
                // handler here uses getContext().
                final Context context = getContext();
                // The finishing message, built once from the item text. It is shown both when the
                // countdown ends and when the user cancels it.
                final String delayText = context.getString(R.string.voice_msg_delay_web_finish, item.getText());

                setUserInfo(item);

                icon.setImageResource(R.mipmap.ic_launcher);
                msg_txt.setText(item.getText());
                // the button's tag holds the remaining countdown seconds, -1 once finished
                btn_txt.setTag(item.isQuestionTimeout() ? -1 : 4);

                if (TextUtils.isEmpty(item.getUrl())) {
                    moreView.setVisibility(GONE);
                } else {
                    moreView.setVisibility(VISIBLE);
                }
                moreView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MainActivity.instance.loadHomeUrl(null, item.getUrl());
                    }
                });
                final TextView btn_txt2 = btn_txt;

                // Counts down from the tag the same way as the type 5 card, but shows the
                // delay-web message with the seconds left. At -1 it switches to delayText and
                // performs a click, which opens the search.
                final Runnable taskRunnable = item.isQuestionTimeout() ? null : new Runnable() {
                    @Override
                    public void run() {
                        int num = (Integer)btn_txt2.getTag();
                        btn_txt2.setTag(--num);
                        if (item != null && num >= 0) {
                            msg_txt.setText(getContext().getString(R.string.voice_msg_delay_web, item.getText(), num));
                            btn_txt2.setText(R.string.Commons_Cancel);
                        } else if (num < 0) {
                            msg_txt.setText(delayText);
                            btn_txt2.setText(R.string.Commons_Open);
                            btn_txt2.performClick();
                        }
                    }
                };

                // Fires immediately and then every second. Items already timed out skip the
                // countdown entirely.
                if (!item.isQuestionTimeout()) {
                    timer = new Timer();
                    timerTask = new TimerTask() {

                        @Override
                        public void run() {
                            if (handler != null && taskRunnable != null)
                                handler.post(taskRunnable);
                        }
                    };
                    if (handler == null)
                        handler = new Handler();
                    timer.schedule(timerTask, 0, 1000);
                }

                // A tap during the countdown marks the item timed out, reads a tag of 0 or more
                // and cancels. A tap after that, or the click from the last tick (tag -1), takes
                // the launch branch.
                btn_txt2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (btn_txt2.getTag() != null) {
                            int num = (Integer)btn_txt2.getTag();
                            if (item != null && !item.isQuestionTimeout()) {
                                btn_txt2.setText(R.string.Commons_Open);
                                btn_txt2.setTag(-1);
                                item.setQuestionTimeout(true);
                            }
                            // Cancel branch: stops posting, drops the timer and leaves the entry
                            // showing delayText with an Open button.
                            if (num >= 0) {
                                if (taskRunnable != null)
                                    handler.removeCallbacks(taskRunnable);
                                handler = null;
                                cancelTimer();
                                msg_txt.setText(delayText);
                                btn_txt2.setText(R.string.Commons_Open);
                                btn_txt2.setTag(-1);
                            } else if (item != null && !TextUtils.isEmpty(item.getText())) {
                                cancelTimer();
                                try {
                                    Intent intent = new Intent(getContext(), MainActivity.class);
                                    intent.putExtra("EXTRA_ID_COMMAND", 2);
                                    // The raw item text is substituted as the keyword parameter of
                                    // a fixed redirect URL. MainActivity opens it through command
                                    // 2 in a new or cleared task.
                                    intent.putExtra("EXTRA_ID_URL", String.format("http://redirect.example/vos?f=examplebrowser&k=%s", item.getText()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    Logger.logThrowableWithTag(LOG_TAG, e);
                                }
                            }
                        }
                    }
                });
            }
            break;
        }

        // Runs after every case, adding the inflated layout as this view's only child.
        this.addView(itemView);
    }
    
    /**
     * Plays the file or URL at path through the shared VoiceRecorder and starts the animation for
     * the item's side. It acts only for types 0 and 1, and only after an update method has created
     * that side's drawable. Otherwise the call only logs.
     */
    public final void playAudio(String path) {
        Logger.logWarning(LOG_TAG, String.format("startPlayAudio path: %s", path));
        if (audioPlayer == null) {
            audioPlayer = VoiceRecorder.getInstance();
        }

        if (item.getType() == 0) {
            if (leftAudioDrawable != null) {
                leftAudioDrawable.start();
                audioPlayer.play(getContext(), path, completionListener);
            }
        } else if (item.getType() == 1) {
            if (rightAudioDrawable != null) {
                rightAudioDrawable.start();
                audioPlayer.play(getContext(), path, completionListener);
            }
        }
    }

    /**
     * Both fields are nulled, so repeated calls, as the countdown click handlers and the timeout
     * make, do nothing after the first. purge drops the cancelled task from the timer's queue.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Static, so one reflective lookup made during the first type 3 bind serves every instance.
     * Both methods stay null if it failed.
     */
    private static boolean webMethodsLoaded = false;
    private static Method webPauseMethod = null;
    private static Method webResumeMethod = null;

    /**
     * Resumes the web view through the reflected onResume and resumes its timers.
     */
    public final void resumeWebView() {
        Logger.logWithTag("CustomWebView", "doOnResume");
        // Does nothing when the reflective method was not found or this entry has no web view. The
        // JavaScript timers are resumed only after the reflective call succeeds.
        if (webResumeMethod != null && webView != null) {
            try {
                webResumeMethod.invoke(webView);
                webView.resumeTimers();
            } catch (IllegalArgumentException e) {
                Logger.logError("CustomWebView", "doOnResume(): " + e.getMessage());
            } catch (IllegalAccessException e) {
                Logger.logError("CustomWebView", "doOnResume(): " + e.getMessage());
            } catch (InvocationTargetException e) {
                Logger.logError("CustomWebView", "doOnResume(): " + e.getMessage());
            }
        }
    }

    /**
     * Fills the sender label at the top of the entry. For qtype 0 the name comes from the item's
     * nick. Failing that, for uid of 0 or less, it is the session's default name for the item's
     * mac, and last comes a fixed default string. Any other qtype gets a fixed name and avatar.
     */
    public void setUserInfo(VoiceNewItem item) {
        TextView user_txt = (TextView)itemView.findViewById(R.id.voice_user);
        String nickname = null;
        int drawable = 0;
        if (item.getQtype() == 0) {
            if (!TextUtils.isEmpty(item.getNick()))
                nickname = item.getNick();
            else {
                if (item.uid <= 0) {
                    nickname = BrowserSession.getInstance().getDefaultUserName(context, item.mac);
                }
                if (TextUtils.isEmpty(nickname))
                    nickname = context.getString(R.string.voice_hh_def_user);
            }
            // With an avatar URL, the picture arrives asynchronously through loadAvatar and
            // drawable stays 0, so the default icon below is not set over it.
            if (!TextUtils.isEmpty(item.getAvatar())) {
                loadAvatar(user_txt, item.getAvatar());
            } else
                drawable = R.drawable.ic_voice_avatar_def;
        } else {
            drawable = R.drawable.ic_voice_avatar_hh;
            nickname = context.getString(R.string.voice_hh_ask);
        }
        
        // Empty names and a zero drawable are skipped, so the layout's own defaults remain.
        if (!TextUtils.isEmpty(nickname))
            user_txt.setText(nickname);
        if (drawable > 0)
            user_txt.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
    }

    /**
     * Loads the image at sendUrl, then shrinks it to at most 40 dp and crops it to a circle on a
     * background task. The result is posted through the handler to the target: as the image of an
     * ImageView, or as the top drawable of a TextView. Empty URLs are ignored.
     */
    private void loadAvatar(final View target, String sendUrl) {
        // Created lazily, so it binds to the looper of the thread that builds the view. The result
        // post in the background task depends on it being set here.
        if (handler == null)
            handler = new Handler();
        if (!TextUtils.isEmpty(sendUrl)) {
            ImageLoader.getInstance(context).displayImage(sendUrl, null, target, -1, -1, new ImageLoader.DisplayListener() {

                @Override
                public void onLoadFailed(View view) {
                }

                @Override
                public void onLoadComplete(final View p0, final Bitmap bitmap) {
                    try {
                        AppUtils.submitTask(new Runnable() {

                            @Override
                            public void run() {
                                try
                                {
                                    int width, height;
                                    width = height = AppUtils.dpToPx(40);
                                    Bitmap temp = null;
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        // Only images wider than 40 dp are cut down, by a centre
                                        // crop to 40 by 40. A smaller picture is rounded at its
                                        // own size.
                                        if (bitmap != null && bitmap.getWidth() > width)
                                            temp = ThumbnailUtils.extractThumbnail(bitmap, width, height);
                                        final Bitmap circle = AppUtils.makeCircleBitmap(temp != null ? temp : bitmap);
                                        if (circle != null) {
                                            // Views may only be changed on their UI thread, so the
                                            // rounded bitmap is handed back through the handler
                                            // instead of being set from the worker.
                                            handler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    if (p0 instanceof ImageView)
                                                        ((ImageView)p0).setImageBitmap(circle);
                                                    else if (p0 instanceof TextView)
                                                        ((TextView)p0).setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(context.getResources(), circle), null, null);
                                                }
                                            });
                                        }
                                    }
                                }
                                catch (Error e) {
                                    Logger.logThrowableWithTag(LOG_TAG, e);
                                }
                                catch (Exception e) {
                                    Logger.logThrowableWithTag(LOG_TAG, e);
                                }
                            }
                        });
                    } catch (Error e) {
                        Logger.logThrowableWithTag(LOG_TAG, e);
                    } catch (Exception e) {
                        Logger.logThrowableWithTag(LOG_TAG, e);
                    }
                }
            });
        }
    }

    /**
     * Decorates an incoming entry. In mode 0 it handles the ask button's lifetime, and it applies
     * accept styling, the sender click and count badge. It then picks one media form in priority
     * order: location, thumbnail, then audio. Apart from the timeout block, repeated calls reset
     * the same views.
     */
    public final void updateLeftItem(final VoiceNewItem item) {
        final TextView msg_txt = (TextView)itemView.findViewById(R.id.voice_msg);
        final View progress_layout = itemView.findViewById(R.id.voice_item_progress_layout);
        final TextView user_txt = (TextView)itemView.findViewById(R.id.voice_user);

        // In mode 0 an open question shows its ask button until it times out. Otherwise the button
        // is hidden.
        if (this.mode == 0 && item.getShowBtnId() == 0) {
            TextView btn_txt = (TextView)itemView.findViewById(R.id.voice_btn);
            final int visible = item.isQuestionTimeout() ? View.GONE : View.VISIBLE;
            if (btn_txt.getVisibility() != visible)
                btn_txt.setVisibility(visible);

            if (!item.isQuestionTimeout()) {
                // the question expires one hour after it was pushed
                long spear = 3600000 - (System.currentTimeMillis() - item.getPushTime());
                // On expiry, an item with aid of 0 or less (no answer) is removed from the session
                // list and voice input is stopped. An answered item instead hides its button and
                // is marked timed out. Either way the timer is released.
                final Runnable taskRunnable = new Runnable() {

                    @Override
                    public void run() {
                        if (item != null) {
                            Logger.logWarning(LOG_TAG, String.format("updateLeftItem mRunTimeTask taskRunnable aid:%d", item.getAid()));
                            if (item.getAid() <= 0) {
                                BrowserSession session = BrowserSession.getInstance();
                                if (session.voiceItems != null)
                                    session.voiceItems.remove(item);
                            }
                            if (item.getAid() <= 0) {
                                MainActivity.stopVoiceInput();
                            } else {
                                if (btn_txt.getVisibility() != View.GONE) {
                                    btn_txt.setVisibility(View.GONE);
                                }
                                item.setQuestionTimeout(true);
                            }
                            cancelTimer();
                        }
                    }
                };
                if (handler == null)
                    handler = new Handler(Looper.getMainLooper());
                // Example: an item pushed 20 minutes ago leaves 3,600,000 − 1,200,000 = 2,400,000
                // ms, so the task fires in 40 minutes. One pushed 70 minutes ago gives a negative
                // value, and the task is posted at once. Any earlier timer is cancelled before the
                // new one is scheduled.
                if (spear > 0) {
                    cancelTimer();

                    timer = new Timer();
                    timerTask = new TimerTask() {

                        @Override
                        public void run() {
                            if (handler != null)
                                handler.post(taskRunnable);
                        }
                    };
                    Logger.logWarning(LOG_TAG, String.format("updateLeftItem mRunTimeTask timeout:%d", spear));
                    timer.schedule(timerTask, spear);
                } else if (handler != null)
                    handler.post(taskRunnable);
            }
        } else if (item.getShowBtnId() == 1) {
            TextView btn_txt = (TextView)itemView.findViewById(R.id.voice_btn);
            if (btn_txt.getVisibility() != View.VISIBLE)
                btn_txt.setVisibility(View.VISIBLE);
            msg_txt.setBackgroundResource(item.getAccept() == 1 ? R.drawable.ic_voice_a_good_bg : R.drawable.ic_voice_gary_bg);
            msg_txt.setTextColor(item.getAccept() == 1 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.voice_msg_left_text));
        }

        // Only qtype 0 entries have a sender: the label's tag carries the item for
        // userClickListener, and a show-button id below 0 turns the bubble grey.
        if (item.getQtype() == 0) {
            user_txt.setTag(item);
            if (this.mode == 0 && item.getQtype() == 0)
                user_txt.setOnClickListener(userClickListener);
            if (item.getShowBtnId() < 0) {
                msg_txt.setBackgroundResource(R.drawable.ic_voice_gary_bg);
            }
            TextView user_txt_bot = (TextView)itemView.findViewById(R.id.voice_user_talk_num);
            if (this.mode == 0 && user_txt_bot != null) {
                int num = 0;
                BrowserSession ss = BrowserSession.getInstance();
                String mac = item.getMac();
                List<VoiceNewItem> voiceNewItems;
                // The badge counts the session's items stored under this sender's mac. A missing
                // or empty mac, or no list for it, counts as 0, and a count of 0 hides the badge.
                if (!TextUtils.isEmpty(mac) && (voiceNewItems = ss.voiceItemsByKey.get(mac)) != null)
                    num = voiceNewItems.size();
                if (num > 0) {
                    // Counts of 99 and above show as "99+". For example, 5 shows "5" and 120 shows
                    // "99+".
                    user_txt_bot.setText(((num >= 99 ? "99+" : String.valueOf(num))));
                    if (user_txt_bot.getVisibility() != View.VISIBLE)
                        user_txt_bot.setVisibility(View.VISIBLE);
                } else if (user_txt_bot.getVisibility() != View.GONE)
                    user_txt_bot.setVisibility(View.GONE);
            }
        }

        // Media entries show the loading indicator until their thumbnail or audio is ready.
        if (!TextUtils.isEmpty(item.getThumb()) || !TextUtils.isEmpty(item.getAudio())) {
            msg_txt.setTextColor(item.getAccept() == 1 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.voice_msg_left_text));
            progress_layout.setVisibility(View.VISIBLE);
        }

        // A location counts as present when the latitude is not 0 and a longitude object exists.
        // The location branch then wins over any thumbnail or audio.
        if (item.getLatitude() != 0d && item.getLongitude() != null) {
            post(new Runnable() {

                @Override
                public void run() {
                    msg_txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_share, 0, 0, 0);
                    msg_txt.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MainActivity.class);
                            // Locale.ENGLISH keeps a '.' decimal separator in the coordinates on
                            // every device locale, so the map marker URL stays parseable.
                            intent.setData(Uri.parse(String.format(Locale.ENGLISH, "http://api.map.baidu.com/marker?location=%1$f,%2$f&title=%3$s&content=%4$s&output=html&src=example", item.getLatitude(), item.getLongitude(), context.getString(R.string.voice_location_share), item.getText())));
                            context.startActivity(intent);
                        }
                    });
                }
            });
        } else if (!TextUtils.isEmpty(item.getThumb())) {
            // Thumbnails are scaled to a 96 dp width, with the height following the aspect ratio.
            final int size = AppUtils.dpToPx(96);
            ImageLoader.getInstance(context).displayImage(item.getThumb(), null, null, size, -1, new ImageLoader.DisplayListener() {

                @Override
                public void onLoadFailed(View view) {
                }

                @Override
                public void onLoadComplete(final View p0, final Bitmap bitmap) {
                    if (bitmap != null) {
                        AppUtils.submitTask(new Runnable() {

                            @Override
                            public void run() {
                                Bitmap result = bitmap;
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                // Example: with size 288 px and a 600 by 400 bitmap, ratio = 0.48
                                // and the result is 288 by 192. A bitmap already 288 wide is used
                                // as is.
                                if (width != size && width > 0) {
                                    float ratio = ((float)size) / width;
                                    result = ThumbnailUtils.extractThumbnail(bitmap, size, (int)(ratio * height));
                                }
                                final Bitmap temp = result;
                                // The scaled bitmap is applied on the UI thread, where the loading
                                // indicator is also hidden. If loading fails, the indicator stays
                                // visible.
                                post(new Runnable() {

                                    @Override
                                    public void run() {
                                        msg_txt.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), temp), null, null);
                                        msg_txt.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    Intent intent = new Intent(context, PhotoViewActivity.class);
                                                    // The photo viewer gets the item's bitmap path under
                                                    // the URL extra. The own-entry side uses the
                                                    // full-path extra instead.
                                                    intent.putExtra("EXTRA_ID_URL", item.getBmpPath());
                                                    context.startActivity(intent);
                                                } catch (Exception e) {
                                                    Logger.logThrowableWithTag(LOG_TAG, e);
                                                }
                                            }
                                        });

                                        progress_layout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                }
            });
        } else if (!TextUtils.isEmpty(item.getAudio())) {
            // The local cache path is built from the question and answer ids, so each answer's
            // audio is downloaded once and reused afterwards.
            final String audioPath = String.format(VoiceNew.questionAudioFileFormat, item.getQid(), item.getAid());
            Logger.logWarning(LOG_TAG, String.format("getView >>> item.getAudio(): %s \r\npath:%s", item.getAudio(), audioPath));
            File file = new File(audioPath);
            final Runnable onCompletion = new Runnable() {

                @Override
                public void run() {
                    if (item.getDuration() > 0)
                        msg_txt.setText("     " + item.getDuration() + "\"");
                    if (leftAudioDrawable == null)
                        leftAudioDrawable = (AnimationDrawable)getResources().getDrawable(R.drawable.left_audio_anim);
                    msg_txt.setCompoundDrawablesWithIntrinsicBounds(leftAudioDrawable, null, null, null);
                    msg_txt.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playAudio(audioPath);
                        }
                    });

                    progress_layout.setVisibility(View.GONE);
                }
            };
            // A cached file is wired at once. Otherwise it is downloaded on a background task
            // first.
            if (file.exists()) {
                post(onCompletion);
            } else {
                AppUtils.submitTask(new Runnable() {

                    @Override
                    public void run() {
                        // Only a successful download wires playback. After a failure the loading
                        // indicator stays and the entry has no click action.
                        if (HttpHelper.downloadFile(item.getAudio(), audioPath))
                            post(onCompletion);
                    }
                });
            }
        }
    }

    /**
     * Decorates an own entry. It chooses the bubble colour by qtype, then applies the first of
     * location, local picture or audio that the item has.
     */
    public final void updateRightItem(final VoiceNewItem item) {
        final TextView msg_txt = (TextView)itemView.findViewById(R.id.voice_msg);
        final View progress_layout = itemView.findViewById(R.id.voice_item_progress_layout);

        // qtype 1 entries use the green bubble and all others the default one.
        int resId = item.getQtype() == 1 ? R.drawable.ic_voice_msg_right_green_bg : R.drawable.ic_voice_msg_right_bg;
        msg_txt.setBackgroundResource(resId);
        // While either value is the marker "progress", only the loading indicator is shown and no
        // media is wired.
        if (item.getBmpPath() == "progress" || item.getAudio() == "progress") {
            progress_layout.setVisibility(View.VISIBLE);
            return;
        }
        if (item.getLatitude() != 0d && item.getLongitude() != null) {
            post(new Runnable() {

                @Override
                public void run() {
                    msg_txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_share, 0, 0, 0);
                    msg_txt.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setData(Uri.parse(String.format(Locale.ENGLISH, "http://api.map.baidu.com/marker?location=%1$f,%2$f&title=%3$s&content=%4$s&output=html&src=example", item.getLatitude(), item.getLongitude(), context.getString(R.string.voice_location_share), item.getText())));
                            context.startActivity(intent);
                        }
                    });
                }
            });
        } else if (!TextUtils.isEmpty(item.getBmpPath())) {
            // The indicator is hidden before decoding starts. A missing file or failed decode
            // leaves the bubble without a picture.
            progress_layout.setVisibility(View.GONE);
            AppUtils.submitTask(new Runnable() {

                @Override
                public void run() {
                    try
                    {
                        int size = AppUtils.dpToPx(96);
                        if (new File(item.getBmpPath()).exists()) {
                            // Decoded with sampling toward 96 dp on both sides, which keeps large
                            // camera images from being loaded at full size.
                            final Bitmap bitmap = AppUtils.decodeSampledBitmap(item.getBmpPath(), size, size);
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    if (bitmap != null) {
                                        msg_txt.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), bitmap), null, null);
                                        msg_txt.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(context, PhotoViewActivity.class);
                                                intent.putExtra("EXTRA_ID_FULLPATH", item.getBmpPath());
                                                context.startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                    catch (Error e) {
                        Logger.logThrowableWithTag(LOG_TAG, e);
                    }
                    catch (Exception e) {
                        Logger.logThrowableWithTag(LOG_TAG, e);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(item.getAudio())) {
            // Shows the duration in seconds followed by a double quote, for example 7 becomes 7".
            if (item.getDuration() > 0)
                msg_txt.setText(item.getDuration() + "\"     ");
            if (rightAudioDrawable == null)
                rightAudioDrawable = (AnimationDrawable)getResources().getDrawable(R.drawable.right_audio_anim);
            msg_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, rightAudioDrawable, null);
            msg_txt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Plays the item's audio value directly. Own clips are not cached the way
                    // incoming ones are.
                    playAudio(item.getAudio());
                }
            });

            progress_layout.setVisibility(View.GONE);
        }
    }

    public VoiceNewItem getVoiceNewItem() {
        return item;
    }

    public OnClickListener getAskClickListener() {
        return askClickListener;
    }

    /**
     * Changing the ask or accept listener after construction does not rewire buttons already
     * bound, since only bindItem assigns them. The user listener is applied again by any later
     * updateLeftItem call in mode 0.
     */
    public void setAskClickListener(OnClickListener askClickListener) {
        this.askClickListener = askClickListener;
    }

    public OnClickListener getAcceptClickListener() {
        return acceptClickListener;
    }

    public void setAcceptClickListener(OnClickListener acceptClickListener) {
        this.acceptClickListener = acceptClickListener;
    }

    public OnClickListener getUserClickListener() {
        return userClickListener;
    }

    public void setUserClickListener(OnClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }


}
