/*
 * Performs the main activity's view setup. It loads drawables, stores looked-up views in
 * MainActivity's static and instance fields, and reads the bottom-bar and wallpaper preferences.
 * It then prepares the suggestion-list arrays and adapter, makes the activity the click listener
 * of the toolbar and URL views, and creates the text watcher, cursor converter and query provider.
 * Steps that are posted to uiHandler are queued in posting order, between the direct field
 * assignments. A single try block wraps everything, so any exception stops all later steps and
 * leaves their fields unset.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.ui.components.CustomTabsView;
import com.melrilor.ui.components.CustomUrlNavView;
import com.melrilor.ui.components.NewsViewPager;

/**
 * Passes the same three arguments to the superclass but also keeps its own copies. The posted
 * inner runnables receive this instance.
 */
final class InitViewsRunnable extends MainActivity$181 {
    final MainActivity activity;
    final Bundle bundle;
    final Intent intent;

    InitViewsRunnable(MainActivity paramMainActivity, Intent paramIntent, Bundle paramBundle) {
        super(paramMainActivity, paramIntent, paramBundle);
        this.activity = paramMainActivity;
        this.intent = paramIntent;
        this.bundle = paramBundle;
    }

    @Override
    public final void run() {
        try {
            this.activity.uiHandler.post(new MainActivity$181$1(this));
            // clearIconDrawable, clearIconSpacer and emptyClearDrawable are later layered by
            // UrlFocusChangeListener and UrlTouchListener to draw the URL field's right-hand icon.
            Resources localResources = this.activity.getResources();
            this.activity.defaultBackground = localResources.getDrawable(R.drawable.spinner);
            this.activity.clearIconDrawable = localResources.getDrawable(R.drawable.ic_btn_stop);
            this.activity.clearIconSpacer = localResources.getDrawable(R.drawable.ic_btn_go);
            this.activity.homeDrawable = localResources.getDrawable(R.drawable.ic_btn_stop);
            this.activity.navIconDisabled = localResources.getDrawable(R.drawable.ic_btn_reload);
            this.activity.emptyClearDrawable = localResources.getDrawable(R.drawable.url_vos_btn);
            this.activity.initScreenMetrics();
            // These are static fields on MainActivity, so every listener in this package reads the
            // same views, for example MainActivity.urlEditText and voiceContainer.
            MainActivity.homeView = this.activity.findViewById(R.id.news_title_layout);
            MainActivity.newsPager = (NewsViewPager) this.activity.findViewById(R.id.news_viewpager);
            MainActivity.tabsView = (CustomTabsView) this.activity.findViewById(R.id.main_TabsView);
            MainActivity.voiceContainer = (RelativeLayout) this.activity.findViewById(R.id.CommLoadLinearLayout);
            MainActivity.voiceContainer.setTag("init");
            // The views looked up from here on are searched under rootView2, so rootView2 must
            // already be set before run is called.
            this.activity.homeIcon = (ImageView) this.activity.rootView2.findViewById(R.id.BubbleRightView);
            this.activity.rightBubble = (ImageView) this.activity.rootView2.findViewById(R.id.BubbleLeftView);
            this.activity.hintIconA = (ImageView) this.activity.rootView2.findViewById(R.id.tabRightView);
            this.activity.hintIconB = (ImageView) this.activity.rootView2.findViewById(R.id.tableLeftView);
            this.activity.voiceIcon = (ImageView) this.activity.rootView2.findViewById(R.id.DownState);
            this.activity.iconView = (ImageView) this.activity.rootView2.findViewById(R.id.VideoDownState);
            this.activity.voiceView2 = this.activity.rootView2.findViewById(R.id.closewin_btn);
            this.activity.micView = this.activity.rootView2.findViewById(R.id.winlist_btn);
            // iconView gets the activity as its click listener and, separately, its own touch
            // listener.
            this.activity.iconView.setOnClickListener(this.activity);
            this.activity.iconView.setOnTouchListener(new MainActivity$181$7(this));
            this.activity.uiHandler.post(new MainActivity$181$8(this));
            MainActivity.bottomPanel2 = (LinearLayout) this.activity.rootView2.findViewById(R.id.ProGress);
            this.activity.rootView = this.activity.rootView2.findViewById(R.id.night_layout);
            MainActivity.toolbarLayout = (LinearLayout) this.activity.rootView2.findViewById(R.id.BarLayout);
            MainActivity.toolbarLayout.setTag(Integer.valueOf(1));
            MainActivity.bottomToolbar = (LinearLayout) this.activity.rootView2.findViewById(R.id.BottomBarLayout);
            this.activity.bottomInputBar = (LinearLayout) this.activity.rootView2.findViewById(R.id.InputBarLayout);
            this.activity.closeView = this.activity.rootView2.findViewById(R.id.url_shortcut_btn);
            this.activity.backIcon = (ImageView) this.activity.rootView2.findViewById(R.id.url_shortcut);
            MainActivity.urlEditText = (AutoCompleteTextView) this.activity.rootView2.findViewById(R.id.UrlText);
            MainActivity.urlNavView = (CustomUrlNavView) this.activity.rootView2.findViewById(R.id.UrlNavBar);
            // Posted only after urlEditText and urlNavView have been assigned; PostInitRunnable
            // then calls MainActivity.refreshUrlNav.
            this.activity.uiHandler.post(new PostInitRunnable(this));
            // Defaults to 0 when the key is absent.
            this.activity.bottomBarId = BrowserSession.getInstance().prefs.getInt("UI_BOTTOMBAR_ID", 0);
            long l1;
            try {
                // SharedPreferences.getLong throws ClassCastException when the key holds another
                // type. The recovery path rewrites both wallpaper keys synchronously with commit.
                l1 = BrowserSession.getInstance().prefs.getLong("UI_WALL_ID", -2L);
            } catch (Exception localException) {
                // stored value has the wrong type: reset the wallpaper settings
                BrowserSession.getInstance().prefs.edit().putLong("UI_WALL_ID", -2L).putInt("UI_WALL_TYPE", 0).commit();
                l1 = -2L;
            }
            // Read after the possible reset, so the type matches the id in use.
            int i1 = BrowserSession.getInstance().prefs.getInt("UI_WALL_TYPE", 0);
            // Only ids above -3 load a wallpaper. The default -2, the value -1 and any id of 0 or
            // more all load; -3 or lower leaves MainActivity.wallPaper unchanged.
            if (l1 > -3L) {
                MainActivity.wallPaper = this.activity.loadWallPaper(l1, i1);
            }
            // A stored value of 2 becomes 0 in memory for this run only; the preference itself is
            // not rewritten here.
            if (this.activity.bottomBarId == 2) {
                this.activity.bottomBarId = 0;
            }
            this.activity.uiHandler.post(new MainActivity$181$10(this));
            this.activity.findBar = ((RelativeLayout) this.activity.rootView2.findViewById(R.id.findControls));
            this.activity.hintLayout = ((LinearLayout) this.activity.rootView2.findViewById(R.id.urlToolsLayout));
            this.activity.suggestionList = ((ListView) this.activity.rootView2.findViewById(R.id.urlDropList));
            // The two arrays pair by index: URL_SUGGESTION_TITLE goes to AutocompleteTitle and
            // URL_SUGGESTION_URL to AutocompleteUrl. They must keep the same length and order, and
            // AdapterRefreshRunnable reuses them whenever it rebuilds the adapter.
            this.activity.permissionNames = new String[]{"URL_SUGGESTION_TITLE", "URL_SUGGESTION_URL"};
            this.activity.permissionCodes = new int[]{R.id.AutocompleteTitle, R.id.AutocompleteUrl};
            this.activity.initSuggestionAdapter();
            // These views are searched in the whole window with activity.findViewById, while
            // favButton is searched inside addressBar only.
            this.activity.bottomBar = this.activity.findViewById(R.id.floatingVoice);
            this.activity.addressBar = this.activity.findViewById(R.id.url_fav_btn);
            this.activity.forwardView = this.activity.findViewById(R.id.url_edit_btn);
            this.activity.favButton = ((ImageView) this.activity.addressBar.findViewById(R.id.url_fav_btn_img));
            this.activity.titleText = ((TextView) this.activity.findViewById(R.id.url_title));
            this.activity.addressBarView = this.activity.findViewById(R.id.url_split_line);
            this.activity.maskView = this.activity.findViewById(R.id.url_refresh_btn);
            this.activity.bookmarkView = this.activity.findViewById(R.id.url_barcode_search_btn);
            this.activity.forwardIcon = ((ImageView) this.activity.findViewById(R.id.url_refresh_img));
            this.activity.actionButton = ((ImageView) this.activity.findViewById(R.id.url_barcode_search_img));
            // The activity is the shared click listener for all of these views, so its onClick
            // must tell them apart by view.
            this.activity.homeIcon.setOnClickListener(this.activity);
            this.activity.rightBubble.setOnClickListener(this.activity);
            this.activity.hintIconB.setOnClickListener(this.activity);
            this.activity.hintIconA.setOnClickListener(this.activity);
            this.activity.addressBar.setOnClickListener(this.activity);
            this.activity.forwardView.setOnClickListener(this.activity);
            this.activity.maskView.setOnClickListener(this.activity);
            this.activity.bookmarkView.setOnClickListener(this.activity);
            MainActivity.toolbarLayout.setOnClickListener(this.activity);
            MainActivity.bottomToolbar.setOnClickListener(this.activity);
            this.activity.closeView.setOnClickListener(this.activity);
            this.activity.forwardView.setOnLongClickListener(new MainActivity$181$11(this));
            // AdapterRefreshRunnable installs cursorConverter and queryProvider on each new
            // adapter. UrlTouchListener and InputBarSetupRunnable remove and re-add urlTextWatcher
            // around their own edits.
            this.activity.urlTextWatcher = new MainActivity$181$12(this);
            this.activity.cursorConverter = new MainActivity$181$13(this);
            this.activity.queryProvider = new MainActivity$181$14(this);
            this.activity.uiHandler.post(new MainActivity$181$15(this));
            this.activity.initUrlEditListeners();
            this.activity.progressBar = ((ProgressBar) this.activity.rootView2.findViewById(R.id.WebViewProgress));
            // With a maximum of 100, the progress value reads as a percentage.
            this.activity.progressBar.setMax(100);
            // BarVisibilityListener reads bottomInputBar and titleText, and InputBarSetupRunnable
            // needs bottomInputBar; all of these are assigned above.
            this.activity.initInputBar();
            this.activity.initKeyboardWatcher();
            this.activity.uiHandler.post(new MainActivity$181$2(this));
            // The task is posted only on tab 1 when the bottom toolbar exists but is hidden or
            // gone.
            if ((this.activity.currentTab == 1) && (MainActivity.bottomToolbar != null) && (MainActivity.bottomToolbar.getVisibility() != android.view.View.VISIBLE)) {
                this.activity.uiHandler.post(new MainActivity$181$3(this));
            }
            MainActivity.resetTabsLayout();
            MainActivity.updateToolbarTag();
            this.activity.uiHandler.post(new MainActivity$181$4(this));
            // View.addOnLayoutChangeListener exists only from API level 14, so on older devices
            // the tabs view gets no layout listener.
            if (Build.VERSION.SDK_INT >= 14) {
                MainActivity$181$5 local5 = new MainActivity$181$5(this);
                MainActivity.tabsView.addOnLayoutChangeListener(new MainActivity$181$5$1(local5));
            }
            this.activity.uiHandler.post(new MainActivity$181$6(this));
        } catch (Exception localException8) {
            localException8.printStackTrace();
        }
    }
}
