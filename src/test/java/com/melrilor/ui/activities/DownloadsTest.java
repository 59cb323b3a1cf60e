package com.melrilor.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.android.smbrowser52.R;
import com.melrilor.entity.DownloadItem;
import com.melrilor.model.DownloadDatabase;
import com.melrilor.testing.Apps;
import com.melrilor.ui.components.DownloadTest;
import com.melrilor.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Job 18: the downloads screen lists a running download, pauses it and resumes it to the end. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    static final String URL = "http://files.example/slow.bin?size=400000&slow=40";

    /** The state button of the first row of the downloads screen's list, as its adapter makes it. */
    static View stateButton(DownloadsActivity downloads) {
        ExpandableListView list = (ExpandableListView) downloads.findViewById(R.id.download_List);
        for (int i = 0; i < 50 && (list.getExpandableListAdapter() == null || list.getExpandableListAdapter().getChildrenCount(0) == 0); i++) {
            Apps.realIdle(100);
        }
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return adapter.getChildView(0, 0, false, null, list).findViewById(R.id.DownloadRow_StateBtn);
    }

    static int state(MainActivity main) {
        DownloadItem item = DownloadDatabase.getInstance(main).getDownloadItem(URL, "slow.bin");
        return item == null ? -1 : item.getFileState();
    }

    @Test
    public void downloadIsPausedAndResumed() throws Exception {
        MainActivity main = Apps.page("http://a.example/");
        main.handleDownload(URL, null, "application/octet-stream");
        Apps.dialog().findViewById(R.id.positiveButton).performClick();
        Apps.realIdle(1500);
        main.onMenuItem(0, 5);
        DownloadsActivity downloads = (DownloadsActivity) Apps.next();

        stateButton(downloads).performClick();
        for (int i = 0; i < 50 && state(main) != 3; i++) {
            Apps.realIdle(100);
        }
        assertEquals(3, state(main));
        DownloadItem paused = DownloadDatabase.getInstance(main).getDownloadItem(URL, "slow.bin");
        assertTrue(paused.getCompeleteSize() > 0 && paused.getCompeleteSize() < 400000);

        stateButton(downloads).performClick();
        assertTrue(DownloadTest.finished(main, URL, "slow.bin").isFinish());
        File file = new File(FileUtils.getDownloadDir(), "slow.bin");
        assertArrayEquals(DownloadTest.served(400000), Files.readAllBytes(file.toPath()));

        // A touch on the finished tab shows the finished list.
        downloads.findViewById(R.id.down_finishtext).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(1, ((ViewPager) downloads.findViewById(R.id.down_viewpager)).getCurrentItem());
    }

    /** The hot-downloads tab loads the vendor's page; a file it offers is downloaded after confirming. */
    @Test
    public void hotDownloadsPageOffersFiles() throws Exception {
        MainActivity main = Apps.main(null);
        DownloadsActivity downloads = Apps.launch(DownloadsActivity.class,
                new android.content.Intent(main, DownloadsActivity.class).putExtra("EXTRA_ID_OPEN", 2));
        com.melrilor.ui.components.CustomWebView hot = null;
        for (int i = 0; i < 50 && (hot == null || shadowOf(hot).getLastLoadedUrl() == null); i++) {
            Apps.realIdle(100);
            hot = (com.melrilor.ui.components.CustomWebView) downloads.findViewById(R.id.webview);
        }
        assertEquals("http://m.site.example/hotdown/", shadowOf(hot).getLastLoadedUrl());

        String url = "http://files.example/hot.bin?size=30000";
        shadowOf(hot).getDownloadListener().onDownloadStart(url, "ua", null, "application/octet-stream", 30000);
        Apps.dialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(DownloadTest.finished(main, url, "hot.bin").isFinish());
    }
}
