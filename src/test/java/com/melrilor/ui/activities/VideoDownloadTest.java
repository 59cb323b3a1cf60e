package com.melrilor.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.android.smbrowser52.R;
import com.melrilor.testing.Apps;
import com.melrilor.ui.components.DownloadTest;
import com.melrilor.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Job 21: a video site's page is parsed, its video offered by the bouncing icon, chosen and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {

    static final String VIDEO = "http://v.qq.com/x/clip.mp4?size=120000";

    @Test
    public void pageVideoIsFoundChosenAndDownloaded() throws Exception {
        MainActivity main = Apps.page(VIDEO);
        View icon = main.findViewById(R.id.VideoDownState);
        main.checkPageVideos(VIDEO);
        for (int i = 0; i < 300 && icon.getTag() == null; i++) {
            Apps.realIdle(100);
        }
        icon.performClick();
        AlertDialog chooser = (AlertDialog) Apps.dialog();
        assertEquals(1, chooser.getListView().getCount());
        chooser.getListView().performItemClick(null, 0, 0);

        assertTrue(DownloadTest.finished(main, VIDEO, "clip.mp4").isFinish());
        File file = new File(FileUtils.getDownloadDir(), "clip.mp4");
        assertArrayEquals(DownloadTest.served(120000), Files.readAllBytes(file.toPath()));
    }

    /** A video site's page the parser doesn't support, and a page of another site, show no video icon. */
    @Test
    public void pagesWithoutVideosHideTheIcon() {
        MainActivity main = Apps.page("http://v.qq.com/x/page.html");
        View icon = main.findViewById(R.id.VideoDownState);
        icon.setVisibility(View.VISIBLE);
        main.checkPageVideos("http://v.qq.com/x/page.html");
        assertTrue(Apps.until(() -> icon.getVisibility() == View.GONE));
        assertEquals(null, icon.getTag());

        icon.setVisibility(View.VISIBLE);
        main.checkPageVideos("http://a.example/page.html");
        assertEquals(View.GONE, icon.getVisibility());
    }
}
