package com.melrilor.ui.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.android.smbrowser52.R;
import com.melrilor.entity.DownloadItem;
import com.melrilor.model.DownloadDatabase;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Job 17: a file the page offers is downloaded in ranges into the downloads folder; pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    public static final String URL = "http://files.example/report.bin?size=300000";

    /** The file's bytes as the stand-in server makes them. */
    public static byte[] served(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) ((i * 31L + 7) & 0xFF);
        }
        return bytes;
    }

    /** Runs the looper until the download of url is finished in download.db (at most 20 s). */
    public static DownloadItem finished(MainActivity main, String url, String name) {
        DownloadItem item = null;
        for (int i = 0; i < 200 && (item == null || !item.isFinish()); i++) {
            Apps.realIdle(100);
            item = DownloadDatabase.getInstance(main).getDownloadItem(url, name);
        }
        return item;
    }

    @Test
    public void pageDownloadIsConfirmedAndSaved() throws Exception {
        MainActivity main = Apps.page("http://a.example/");
        shadowOf(MainActivity.getCurrentWebView2()).getDownloadListener()
                .onDownloadStart(URL, "ua", "attachment; filename=\"report.bin\"", "application/octet-stream", 300000);
        Dialog confirm = Apps.dialog();
        confirm.findViewById(R.id.positiveButton).performClick();

        assertTrue(finished(main, URL, "report.bin").isFinish());
        File file = new File(FileUtils.getDownloadDir(), "report.bin");
        assertArrayEquals(served(300000), Files.readAllBytes(file.toPath()));
    }

    /** A file already saved under the name (the header's path dropped) is replaced only after asking. */
    @Test
    public void existingFileIsDownloadedAgainAfterAsking() throws Exception {
        MainActivity main = Apps.page("http://a.example/");
        File file = new File(FileUtils.getDownloadDir(), "again.bin");
        Files.write(file.toPath(), "old".getBytes());
        String url = "http://files.example/again.bin?size=20000";
        main.handleDownload(url, "attachment; filename=\"../up/again.bin\"", "application/octet-stream");
        Apps.dialog().findViewById(R.id.positiveButton).performClick();

        assertTrue(finished(main, url, "again.bin").isFinish());
        assertArrayEquals(served(20000), Files.readAllBytes(file.toPath()));
    }
}
