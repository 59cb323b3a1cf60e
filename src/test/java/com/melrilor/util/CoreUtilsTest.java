package com.melrilor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.melrilor.entity.DownloadInfo;
import com.melrilor.model.items.LocationItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/** Rules the news keys, the file explorer, the download queue and the location picker rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A news category name becomes its pinyin key (NewsFragment). */
    @Test
    public void chineseTextIsJoinedAsPinyin() {
        assertEquals("xinwennews", SegmentUtils.segmentAndJoin("新闻 News", null).toLowerCase(Locale.ENGLISH));
        assertEquals("xin wen", SegmentUtils.segmentAndJoin("新闻", " ").toLowerCase(Locale.ENGLISH));
    }

    /** The explorer lists folders first, then files by size; stats and delete cover a whole tree. */
    @Test
    public void explorerSortsCountsAndDeletes() throws Exception {
        File dir = tmp.newFolder("d");
        File big = write(new File(dir, "b.txt"), 30);
        File small = write(new File(dir, "a.txt"), 10);
        File sub = new File(dir, "z");
        sub.mkdir();
        write(new File(sub, "c.txt"), 5);

        File[] files = {big, sub, small};
        FileUtils.sortFiles(files, 1, true);
        assertArrayEquals(new File[]{sub, small, big}, files);
        assertArrayEquals(new float[]{45f, 3f}, FileUtils.getFileStats(dir), 0f);

        FileUtils.deleteFile(dir.getPath());
        assertFalse(dir.exists());
    }

    /** A download offered by DownloadTaskManager is the one DownloadManager's poller takes. */
    @Test
    public void offeredDownloadReachesThePoller() {
        DownloadQueue offered = DownloadQueue.InstanceHolder.getInstance();
        DownloadInfo info = new DownloadInfo();
        offered.taskUrls.add("http://files.example/a.apk");
        offered.taskQueue.offer(info);
        offered.taskMap.put("http://files.example/a.apk", info);

        DownloadQueue polled = DownloadQueue.DownloadQueueHolder.getInstance();
        assertSame(info, polled.queue.poll());
        assertSame(info, polled.downloadsByKey.remove("http://files.example/a.apk"));
        assertEquals(true, polled.pendingKeys.remove("http://files.example/a.apk"));
    }

    /** The picker's own position: one fix from the location client, as a LocationItem. */
    @Test
    public void locationFixBecomesLocationItem() {
        System.setProperty("standin.location.latitude", "39.9");
        System.setProperty("standin.location.longitude", "116.4");
        System.setProperty("standin.location.city", "Beijing");
        final LocationItem[] fix = new LocationItem[1];
        LocationHelper.startLocation(RuntimeEnvironment.getApplication(), new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(LocationItem item) {
                fix[0] = item;
            }
        });
        ShadowLooper.idleMainLooper();
        for (String key : new String[]{"latitude", "longitude", "city"}) {
            System.clearProperty("standin.location." + key);
        }
        assertEquals(39.9, fix[0].getLatitude(), 0);
        assertEquals("Beijing", fix[0].getCity());
    }

    private static File write(File file, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }
}
