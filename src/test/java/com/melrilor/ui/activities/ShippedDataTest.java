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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrilor.model.VoiceDatabaseManager;
import com.melrilor.model.items.NineNetItem;
import com.melrilor.model.items.VoiceBadItem;
import com.melrilor.model.items.ZakerNewsItem;
import com.melrilor.model.items.VoiceGameItem;
import com.melrilor.model.items.VoiceItem;
import com.melrilor.util.IniConfig;
import com.melrilor.util.VoiceMatcher;

import org.json.JSONObject;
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
import java.util.List;
import java.util.Scanner;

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

    private static String asset(Context context, String name) throws Exception {
        try (Scanner scanner = new Scanner(context.getAssets().open(name), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Jobs 6, 29-30, 35, 46: the shipped pages and lists read the way their readers read them. */
    @Test
    public void shippedListsParseAsTheirReadersExpect() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (int type = 0; type < 10; type++) {
            List<NineNetItem> items = new Gson().fromJson(asset(context, "defnav/nav_" + type + ".json"),
                    new TypeToken<List<NineNetItem>>() {}.getType());
            assertTrue(items.get(0).url.startsWith("http"));
        }
        JSONObject card = new JSONObject(asset(context, "card_1"));
        assertTrue(Integer.parseInt(card.getString("icon_size")) > 0);
        assertEquals("百度", new org.json.JSONArray(card.getString("navi_item")).getJSONObject(0).getString("textstring"));
        ZakerNewsItem zaker = new Gson().fromJson(asset(context, "card_zaker"), ZakerNewsItem.class);
        assertTrue(zaker.data.list.get(0).api_url.startsWith("http://iphone.myzaker.com/"));
        List<VoiceBadItem> hide = new Gson().fromJson(asset(context, "voicehide"),
                new TypeToken<List<VoiceBadItem>>() {}.getType());
        assertEquals(1, hide.size());
        assertTrue(String.format(asset(context, "startpage/error.html"), "http://a.example/").contains("http://a.example/"));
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
        // The manager is a process-wide singleton; an earlier test's MainActivity may have opened it on its own files.
        java.lang.reflect.Field kept = VoiceDatabaseManager.class.getDeclaredField("instance");
        kept.setAccessible(true);
        kept.set(null, null);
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
