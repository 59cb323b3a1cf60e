package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.melrilor.model.VoiceDatabaseManager;
import com.melrilor.model.items.VoiceGameItem;
import com.melrilor.model.items.VoiceItem;
import com.melrilor.testing.Apps;
import com.melrilor.util.AppUtils;
import com.melrilor.util.VoiceMatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The data the app ships in its assets, read by the first commit's own readers. */
@RunWith(RobolectricTestRunner.class)
public class ShippedDataTest {

    /** Job 46: spoken commands resolve through the shipped voice database, sub-lists and games included. */
    @Test
    public void voiceCommandsResolveFromTheShippedDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.copyAssetToFile(context, "voice", new File(context.getFilesDir().getParent(), "databases/voice").getPath(), true);
        // The manager is a process-wide singleton; an earlier test's MainActivity may have opened it on its own files.
        Apps.forget();
        VoiceDatabaseManager db = VoiceDatabaseManager.getInstance(context).open();
        VoiceItem open = VoiceMatcher.findVoiceItem(db, 0, "打开", "百度", "打开百度");
        assertEquals("百度", open.getVName());
        assertEquals(3, open.getTp());
        assertEquals("百度", open.getMatchStr());
        VoiceItem search = VoiceMatcher.findVoiceItem(db, 0, "搜索", "天气", "搜索天气");
        assertEquals(0, search.getTp());
        assertEquals("天气", search.getMatchStr());
        VoiceGameItem game = VoiceMatcher.matchVoiceGame(db, "玩贪吃蛇吧", "玩贪吃蛇吧");
        assertEquals(1, game.getGId());
        assertEquals("吧", game.getMatchStr());
        db.close();
    }
}
