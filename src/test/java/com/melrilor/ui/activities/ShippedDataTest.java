package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.gesture.Prediction;

import com.melrilor.model.VoiceDatabaseManager;
import com.melrilor.model.items.VoiceGameItem;
import com.melrilor.model.items.VoiceItem;
import com.melrilor.util.IniConfig;
import com.melrilor.util.VoiceMatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/** The data the app ships in its assets and layouts, read by the first commit's own readers. */
@RunWith(RobolectricTestRunner.class)
public class ShippedDataTest {

    private static void copyAsset(Context context, String asset, File target) throws Exception {
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Job 58: a stroke drawn top to bottom is the shipped gesture whose site gesture.ini names. */
    @Test
    public void drawnGestureOpensItsSite() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        copyAsset(context, "gestures", context.getFileStreamPath("gestures"));
        copyAsset(context, "gesture.ini", context.getFileStreamPath("gesture.ini"));
        GestureLibrary library = GestureLibraries.fromPrivateFile(context, "gestures");
        assertTrue(library.load());
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            points.add(new GesturePoint(310, 120 + i * 40, i * 20));
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        Prediction best = library.recognize(gesture).get(0);
        assertTrue(best.score > 1.0);
        assertEquals("https://sina.cn", new IniConfig(context).getValue("sites", best.name));
    }

    /** Job 46: spoken commands resolve through the shipped voice database, sub-lists and games included. */
    @Test
    public void voiceCommandsResolveFromTheShippedDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        copyAsset(context, "voice", new File(context.getFilesDir().getParent(), "databases/voice"));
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

    /** Job 72: the cloud user picker opens on its list layout and shows the "no record" row. */
    @Test
    public void cloudUserPickerOpensWithItsList() {
        CloudUserListActivity activity = Robolectric.buildActivity(CloudUserListActivity.class).setup().get();
        assertNotNull(activity.getListView());
        assertEquals(1, activity.getListAdapter().getCount());
        assertEquals("暂无记录", ((java.util.Map<?, ?>) activity.getListAdapter().getItem(0)).get("unick"));
    }
}
