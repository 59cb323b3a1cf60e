/*
 * Runs the downloads screen, whose DownloadView pager holds three pages: active downloads,
 * finished downloads and a web page. onCreate fills the view's tabs, cursor and pages and then
 * applies the launch intent, and onNewIntent applies later intents the same way. Between onResume
 * and onPause the activity listens on the EventBus, and system download notifications are
 * cancelled and turned off. onEvent uses download events to update the progress bar, size text and
 * state button of a row in the active list. Clicks on finished items and context menu choices lead
 * to openFile, installApk or DownloadTaskManager actions, keyed by the download URL and local
 * path.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.huohou.media.SystemUiHelper;
import com.melrilor.event.EventListener;
import com.melrilor.event.EventBus;
import com.melrilor.model.adapter.DownloadListAdapter;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;
import com.melrilor.util.SystemInfo;
import com.melrilor.entity.DownloadItem;
import com.melrilor.entity.DownloadMsg;
import com.melrilor.ui.components.CustomViewPager;
import com.melrilor.ui.components.DownloadView;
import com.melrilor.ui.components.DownloadView$11;
import com.melrilor.ui.components.DownloadView$12;
import com.melrilor.ui.components.DownloadView$13;
import com.melrilor.ui.components.DownloadView$14;
import com.melrilor.ui.components.DownloadView$15;
import com.melrilor.ui.components.DownloadTaskManager;
import com.melrilor.ui.components.DeleteFinishedTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Events reach onEvent only while the activity is registered, which is from onResume until
 * onPause.
 */
public class DownloadsActivity extends BaseActivity implements EventListener {

    /**
     * Set in onCreate from the layout. onEvent and onCreateOptionsMenu use it without a null
     * check, so they depend on onCreate having run first.
     */
    private DownloadView downloadView;

    private static final String TAG = DownloadsActivity.class.getSimpleName();

    /**
     * Returns the simple class name, which is also the tag used for every log call in this class.
     */
    @Override
    protected final String getPageName() {
        return TAG;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, because Android rejects
        // feature requests once content has been added.
        if (SystemUiHelper.hasSmartBar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            SystemUiHelper.hideNavigationBar(getWindow().getDecorView());
        }
        setContentView(R.layout.downloads_activity);
        this.downloadView = (DownloadView) findViewById(R.id.downloadview);
        // The finish button listener expects the clicked view's tag to hold the row's
        // DownloadItem.
        this.downloadView
                .setOnFinishBtnClickListener(new FinishClickListener());

        // set up the tabs, cursor and pages of the download view
        DownloadView view = this.downloadView;
        // The activity fills the view's fields directly, and it sets context before creating the
        // listeners that take this activity.
        view.context = this;
        LayoutInflater inflater = LayoutInflater.from(this);
        // With attachToRoot set to true, download_main_view becomes a child of the DownloadView,
        // so the findViewById calls on view below can find the tabs and the cursor.
        inflater.inflate(R.layout.download_main_view, view, true);
        view.downTab = (TextView) view.findViewById(R.id.down_downtext);
        view.finishTab = (TextView) view.findViewById(R.id.down_finishtext);
        view.webTab = (TextView) view.findViewById(R.id.down_hotdowntext);
        view.cursorImage = (ImageView) view.findViewById(R.id.down_currimg);
        view.findViewById(R.id.down_back).setOnClickListener(
                new DownloadView$13(view, this));
        view.findViewById(R.id.down_explorer).setOnClickListener(
                new DownloadView$15(view));
        view.refreshStorageInfo();
        // A single TabTouchListener, an inner class bound to this view, handles all three tabs.
        DownloadView.TabTouchListener touchListener = view.new TabTouchListener();
        view.downTab.setOnTouchListener(touchListener);
        view.finishTab.setOnTouchListener(touchListener);
        view.webTab.setOnTouchListener(touchListener);
        // The list, the pager and each page are created only when missing, so instances that
        // already exist on the view are reused.
        if (view.pageViews == null) {
            view.pageViews = new ArrayList<>();
        }
        if (view.viewPager == null) {
            view.viewPager = (CustomViewPager) view
                    .findViewById(R.id.down_viewpager);
        }
        if (view.downloadPage == null) {
            // Inflating with a null root leaves the page detached, so the pager adapter can add it
            // later, but the XML root's layout params are not applied.
            view.downloadPage = (LinearLayout) inflater.inflate(
                    R.layout.download_list_view, null);
        }
        if (view.finishPage == null) {
            view.finishPage = (LinearLayout) inflater.inflate(
                    R.layout.download_finish_list_view, null);
        }
        if (view.webPage == null) {
            view.webPage = (RelativeLayout) inflater.inflate(
                    R.layout.hot_webview, null);
            view.webPage.setTag(Integer.valueOf(0));
            view.errorView = (TextView) view.webPage
                    .findViewById(R.id.hot_load_error);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.cursorImage
                .getLayoutParams();
        if (layoutParams != null) {
            // The cursor takes one third of the screen less the padding, using integer math. For
            // example, a screenWidth of 1080 and a cursorPadding of 60 give 360 - 60 = 300 px.
            layoutParams.width = view.screenWidth / 3 - view.cursorPadding;
            view.cursorImage.setLayoutParams(layoutParams);
        }
        Matrix matrix = new Matrix();
        // cursorPadding / 3 is integer division done before the value becomes a float. A padding
        // of 60 shifts the image 20 px, and a padding of 10 shifts it 3 px.
        matrix.postTranslate(view.cursorPadding / 3, 0.0F);
        view.cursorImage.setImageMatrix(matrix);
        view.setCursorImg(0);
        // The order of these adds fixes the pager indexes: 0 is downloading, 1 is finished and 2
        // is web. onCreateOptionsMenu checks index 1 and onEvent checks index 0.
        view.pageViews.add(view.downloadPage);
        view.pageViews.add(view.finishPage);
        view.pageViews.add(view.webPage);
        view.pagerAdapter = view.new DownloadPagerAdapter(view.pageViews);
        // Existing listeners are cleared first so the pager ends up with exactly one
        // DownloadView$14 listener.
        view.viewPager.clearOnPageChangeListeners();
        view.viewPager.addOnPageChangeListener(new DownloadView$14(view));
        view.viewPager.setAdapter(view.pagerAdapter);

        // Runs after the adapter is attached, so setPageTo has pages to move to.
        handleIntent(getIntent());
        // The call is skipped when MainActivity.instance is null.
        if (MainActivity.instance != null) {
            MainActivity.instance.setTabUnread(0, 5, false);
        }
    }

    /**
     * Reads the page index from EXTRA_ID_OPEN (default 0) and the type from EXTRA_ID_OPEN_TYPE
     * (default -1). When the intent is null or the type is negative, DownloadView$11 is posted on
     * the view's handler to run 600 ms later. For example, an intent with EXTRA_ID_OPEN=1 and no
     * type calls setPageTo(1) and posts the runnable, while a type of 0 posts nothing.
     */
    private void handleIntent(final Intent intent) {
        int type = -1;
        if (intent != null) {
            int id = intent.getIntExtra("EXTRA_ID_OPEN", 0);
            type = intent.getIntExtra("EXTRA_ID_OPEN_TYPE", -1);
            if (downloadView != null)
                this.downloadView.setPageTo(id);
            // The extras are removed after use so that handling the same intent again does not
            // repeat the page jump.
            intent.removeExtra("EXTRA_ID_OPEN");
            intent.removeExtra("EXTRA_ID_OPEN_TYPE");
        }
        if (downloadView != null && type < 0) {
            downloadView.handler.postDelayed(new DownloadView$11(downloadView),
                    600L);
        }
    }

    /**
     * An intent delivered to the running instance goes through the same path as the launch intent.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catching Error as well as Exception, for example NoClassDefFoundError, means a failure
        // in registering, changing notifications or selecting a page is logged instead of ending
        // onResume.
        try {
            EventBus eventDispatcher = EventBus.InstanceHolder.getInstance();
            eventDispatcher.addListener(this);

            // Download progress is cancelled and muted in the notification area while this screen
            // shows it.
            DownloadTaskManager.cancelAllNotifications();
            DownloadTaskManager.setNotificationsEnabled(false);

            if (downloadView != null)
                downloadView.selectPage(-1);
        } catch (Error ee) {
            Logger.logThrowableWithTag(TAG, ee);
        } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
        }
    }

    @Override
    protected void onPause() {
        // This mirrors onResume: the listener is removed first, and then notifications are turned
        // back on for downloads that continue while the screen is hidden.
        EventBus.InstanceHolder.getInstance().removeListener(this);
        DownloadTaskManager.setNotificationsEnabled(true);
        DownloadTaskManager.init();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles taps on a finished row. If the file still exists, a name ending in .apk goes to
     * installApk and any other file goes to openFile. If the file is gone, a notice dialog asks to
     * download it again.
     */
    public final class FinishClickListener implements View.OnClickListener {

        @Override
        public final void onClick(final View v) {
            Logger.logWithTag(TAG, "FinishStatBtnOnClickListener");
            if (v.getTag() != null) {
                final DownloadItem item = (DownloadItem) v.getTag();
                if (item != null) {

                    final String fillpath = item.getFullLocalPath();

                    if (FileUtils.fileExists(fillpath)) {
                        String name = item.getFileName();
                        // The suffix test is case-sensitive, so a name like "APP.APK" goes to
                        // openFile, where the MIME type decides.
                        if (name.endsWith(".apk")) {
                            installApk(fillpath);
                        } else {
                            openFile(fillpath);
                        }
                    } else {
                        AppUtils.showNoticeDialog(DownloadsActivity.this,
                                R.string.download_nofiletips,
                                R.string.Commons_Ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int which) {
                                        // On OK the dialog is dismissed first, and then the same
                                        // DownloadItem is given to redownloadTask.
                                        dialog.dismiss();
                                        DownloadTaskManager.getInstance(
                                                DownloadsActivity.this)
                                                .redownloadTask(item);
                                    }
                                });
                    }
                }
            }
        }

    }

    public final void openFile(final String filePath) {
        File file = new File(filePath);
        if (file.exists()) {

            String type = FileUtils.getMimeType(file);
            if (type.startsWith("video")) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)),
                        "video/*");
                startActivity(intent);
            } else if (type.startsWith("audio")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)),
                        "audio/*");
                startActivity(intent);
            } else if (type.startsWith("image")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)),
                        "image/*");
                startActivity(intent);
            } else if (type.equals("text/plain")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)),
                        "text/*");
                startActivity(intent);
            } else if (type.equals("text/html")) {
                // HTML files are not viewed here. The path is returned as EXTRA_ID_URL with
                // EXTRA_ID_NEW_TAB set, and this activity finishes.
                Intent retVal = new Intent();
                retVal.putExtra("EXTRA_ID_NEW_TAB", true);

                retVal.putExtra("EXTRA_ID_URL", filePath);

                // When the activity is hosted inside a parent activity, the result goes on the
                // parent, because the parent's result is the one the caller receives.
                if (getParent() != null) {
                    getParent().setResult(RESULT_OK, retVal);
                } else {
                    setResult(RESULT_OK, retVal);
                }

                finish();
            } else if (filePath.endsWith("apk")) {
                installApk(filePath);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)),
                        "application/*");
                startActivity(intent);
            }
        }
    }

    private void installApk(final String filePath) {
        try {
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.setAction(Intent.ACTION_VIEW);
            intent2.setDataAndType(Uri.parse("file://" + filePath),
                    "application/vnd.android.package-archive");
            startActivityForResult(intent2, 15);
            AppUtils.dismissInstallDialog(filePath);
        } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Only the finished page (index 1) gets the menu item with id 1 for removing completed
        // downloads. Returning false on the other pages means Android shows no options menu.
        if (downloadView.getViewPagerIndex() == 1) {
            super.onCreateOptionsMenu(menu);
            menu.add(
                    Menu.NONE,
                    1,
                    Menu.NONE,
                    R.string.DownloadListActivity_RemoveCompletedDownloads).setIcon(
                    R.drawable.ic_menu_delete);
            return true;
        }
        return false;
    }

    @Override
    public boolean onMenuItemSelected(final int featureid, final MenuItem item) {
        // Ids 2 to 8 get their data from the extras of the item's intent (EXTRA_ID_URL,
        // EXTRA_ID_FULLPATH). A null item, or an id not listed here, goes to super.
        if (item != null) {
            Bundle bundle = null;
            if (item.getIntent() != null) {
                bundle = item.getIntent().getExtras();
            }

            switch (item.getItemId()) {
            case 1:
                DownloadTaskManager taskManager = DownloadTaskManager
                        .getInstance(DownloadsActivity.this);
                // DeleteFinishedTask runs on a new plain thread, so deleting finished downloads
                // does not block the UI thread.
                new Thread(new DeleteFinishedTask(taskManager)).start();
                return true;
            case 2:// open
                if (bundle != null) {
                    final String fillpath = bundle
                            .getString("EXTRA_ID_FULLPATH");
                    if (!TextUtils.isEmpty(fillpath)) {
                        openFile(fillpath);
                    }
                }
                return true;
            case 3:// re download
                if (bundle != null) {
                    final String url = bundle
                            .getString("EXTRA_ID_URL");

                    final String fillpath = bundle
                            .getString("EXTRA_ID_FULLPATH");
                    if (!TextUtils.isEmpty(fillpath)) {
                        // The local name is the last path segment. For example,
                        // "/sdcard/Download/a.zip" gives "a.zip".
                        File file = new File(fillpath);
                        String localName = file.getName();
                        DownloadTaskManager.getInstance(this).redownloadTask(
                                new DownloadItem(localName, url, fillpath));
                        AppUtils.dismissInstallDialog(fillpath);
                    }
                }
                return true;
            // Ids 4 and 5 read the same extras. Id 5 deletes the file and cancels the task only
            // after the user confirms, while id 4 cancels at once. In both cases
            // dismissInstallDialog runs straight away, before any confirmation.
            case 4:// cancel
            case 5:
                if (bundle != null) {
                    final String url = bundle
                            .getString("EXTRA_ID_URL");
                    final String fillpath = bundle
                            .getString("EXTRA_ID_FULLPATH");
                    if (item.getItemId() == 5) {
                        AppUtils.showNoticeDialog(this,
                                R.string.Commons_Notice_Delete,
                                R.string.Commons_Ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int which) {
                                        dialog.dismiss();
                                        // The result of delete is ignored, and cancelTask runs
                                        // whether or not the file was removed.
                                        File file = new File(fillpath);
                                        file.delete();

                                        DownloadTaskManager.getInstance(
                                                DownloadsActivity.this)
                                                .cancelTask(url);
                                    }
                                });
                    } else {
                        DownloadTaskManager.getInstance(this).cancelTask(url);
                    }
                    AppUtils.dismissInstallDialog(fillpath);
                }
                return true;
            case 6:// pause
                if (bundle != null) {
                    final String url = bundle
                            .getString("EXTRA_ID_URL");

                    final String fillpath = bundle
                            .getString("EXTRA_ID_FULLPATH");
                    // Only the URL is used for pausing, but the request is still dropped when the
                    // path is empty.
                    if (TextUtils.isEmpty(fillpath)) {
                        return true;
                    }
                    DownloadTaskManager.getInstance(this).pauseTask(url);
                }
                return true;
            case 7:// resume
                if (bundle != null) {
                    final String url = bundle
                            .getString("EXTRA_ID_URL");

                    final String fillpath = bundle
                            .getString("EXTRA_ID_FULLPATH");

                    if (!TextUtils.isEmpty(fillpath)) {
                        // The item is built with a null name, so resumeTask gets only the URL and
                        // the path.
                        DownloadTaskManager.getInstance(this).resumeTask(
                                new DownloadItem(null, url, fillpath));
                    }
                }
                return true;
            case 8:// copy link
                if (bundle != null) {
                    String newTabUrl = bundle
                            .getString("EXTRA_ID_URL");
                    if (!TextUtils.isEmpty(newTabUrl)) {
                        // The URL is copied with the Commons_UrlCopyToastMessage text, and only
                        // when it is non-empty.
                        AppUtils.copyToClipboard(this, newTabUrl,
                                getString(R.string.Commons_UrlCopyToastMessage));
                    }
                }
                return true;
            default:
                break;
            }
        }

        return super.onMenuItemSelected(featureid, item);
    }

    @Override
    public final void onEvent(final String event, final Object data) {
        DownloadView adapter = downloadView;
        if (event.equals("EVT_DOWNLOAD_ON_START")) {
            if (adapter.viewPager != null) {
                // pendingSwitch is set on every START, but page 0 is rebuilt at once only when it
                // is the current page. The counts are refreshed in either case.
                adapter.pendingSwitch = true;
                if (adapter.viewPager.getCurrentItem() == 0) {
                    Logger.logWithTag(DownloadView.TAG, "EVT_DOWNLOAD_ON_START");
                    adapter.setupPage(adapter.viewPager, 0);
                }
                adapter.refreshDownloadCounts();
            }
        } else if (event.equals("EVT_DOWNLOAD_ON_PROGRESS")) {
            if (data != null) {
                final DownloadMsg msg = ((DownloadMsg) data);
                Logger.logWarning(DownloadView.TAG,
                        "EVT_DOWNLOAD_ON_PROGRESS:" + msg.length);
                // The search starts at the pager, so it finds the list inside the download page.
                final ExpandableListView listView = (ExpandableListView) adapter.viewPager
                        .findViewById(R.id.download_List);
                if (listView != null) {
                    DownloadListAdapter listAdapter = (DownloadListAdapter) listView
                            .getExpandableListAdapter();
                    if (listAdapter != null) {
                        final ProgressBar bar = listAdapter
                                .getProgressBar(msg.url);
                        // If the adapter returns no bar for this URL, there is no row to update
                        // and the event is dropped.
                        if (bar == null) {
                            return;
                        }
                        // msg.length is added to the bar's progress. For example, a bar at 1000
                        // and a message of 500 move to 1500, and the text becomes formatSize(1500)
                        // + "/" + formatSize(fileSize).
                        bar.incrementProgressBy(msg.length);

                        DownloadItem item = (DownloadItem) bar.getTag();
                        TextView fileSize = (TextView) DownloadView
                                .findFileInfo(bar).findViewById(
                                        R.id.downloadrow_filesize);
                        fileSize.setText(SystemInfo.formatSize(bar
                                .getProgress())
                                + "/"
                                + SystemInfo.formatSize(item == null ? 0.0F
                                        : item.getFileSize()));
                        final LinearLayout linearView = ((LinearLayout) listAdapter
                                .getStateView(msg.url));
                        // Tag 2 marks a row that already shows the downloading state, so the icon,
                        // text and item state change only on the first progress event after
                        // another state. The progress and size above are updated before this
                        // check.
                        if (linearView.getTag() == null
                                || Integer.valueOf(linearView.getTag()
                                        .toString()) == 2)
                            return;
                        // For example, a row tagged 3 that gets a progress event is retagged 2 and
                        // switches to the down_pause icon and the download_downtext label.
                        linearView
                                .setTag(2);
                        ImageView image = (ImageView) linearView
                                .findViewById(R.id.DownloadRow_StateBtnImg);
                        image.setImageResource(R.drawable.down_pause);
                        TextView stateView = (TextView) DownloadView
                                .findFileInfo(bar).findViewById(
                                        R.id.downloadrow_statetext);

                        stateView.setText(R.string.download_downtext);
                        item.setFileState(2);
                    }
                }
            }
        } else if (event.equals("EVT_DOWNLOAD_ON_PAUSE")) {
            if (data != null) {
                final DownloadMsg msg = ((DownloadMsg) data);
                Logger.logWithTag(DownloadView.TAG,
                        "EVT_DOWNLOAD_ON_PAUSE:" + msg.length);
                final ExpandableListView listView = (ExpandableListView) adapter.viewPager
                        .findViewById(R.id.download_List);
                if (listView != null) {
                    DownloadListAdapter listAdapter = (DownloadListAdapter) listView
                            .getExpandableListAdapter();
                    if (listAdapter != null) {
                        final ProgressBar bar = listAdapter
                                .getProgressBar(msg.url);
                        if (bar == null) {
                            return;
                        }

                        DownloadItem item = (DownloadItem) bar.getTag();
                        final LinearLayout linearView = ((LinearLayout) listAdapter
                                .getStateView(msg.url));
                        // Returns when the tag is missing or already 3, so a row marked with state
                        // 3 ignores repeated PAUSE events.
                        if (linearView.getTag() == null
                                || Integer.valueOf(linearView.getTag()
                                        .toString()) == 3)
                            return;

                        // The tag takes msg.state for any state, but the icon, text and item state
                        // change only when the state is 3.
                        linearView.setTag(msg.state);
                        ImageView image = (ImageView) linearView
                                .findViewById(R.id.DownloadRow_StateBtnImg);

                        if (msg.state == 3) {
                            image.setImageResource(R.drawable.down_downing);
                            TextView stateView = (TextView) DownloadView
                                    .findFileInfo(bar).findViewById(
                                            R.id.downloadrow_statetext);

                            stateView.setText(R.string.download_puasetext);
                            item.setFileState(3);
                        }
                    }
                }
            }
        } else if (event.equals("EVT_DOWNLOAD_ON_FINISHED")) {
            if (data != null) {
                DownloadMsg msg = (DownloadMsg) data;
                // The finished message is handed to DownloadView$12 through AppUtils.submitTask,
                // and onEvent returns without touching the row itself.
                AppUtils.submitTask(new DownloadView$12(adapter, msg));
            }
        } else if (event.equals("EVT_DOWNLOAD_ON_RQ_UI")) {
            if (data != null) {
                // data.toString() must be numeric text, such as the Integer 1 or "1". Other text
                // makes Integer.valueOf throw NumberFormatException.
                adapter.selectPage(Integer.valueOf(data.toString()));
                adapter.refreshStorageInfo();
            }
        }
    }
}
