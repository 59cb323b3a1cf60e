package com.melrilor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/** Rules the news keys and the file explorer rest on. */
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

    private static File write(File file, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }
}
