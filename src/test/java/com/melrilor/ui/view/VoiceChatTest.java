package com.melrilor.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.smbrowser52.R;
import com.melrilor.model.VoiceNewDbHelper;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.LocatiomSelectActivityTest;
import com.melrilor.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The voice chat panel: words held to the mic are listed, stored and answered. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest {

    @After
    public void silence() {
        System.clearProperty("standin.speech.text");
    }

    static void press(View view, long holdMillis) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Apps.idle(holdMillis);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMillis, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Job 46: holding the panel's mic, the words show as the user's line and an answer card with a search link follows; commands run. */
    @Test
    public void heldMicListsTheWordsAndTheAnswer() {
        MainActivity main = Apps.main(null);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.BubbleLeftView).performClick(); // the home page's voice bubble
        Apps.idle(500);
        VoiceNew voice = MainActivity.getVoiceView();
        System.setProperty("standin.speech.text", "weather today");
        press(voice.findViewById(R.id.voice_layout), 1000);
        ListView list = voice.findViewById(R.id.voiceList);
        // the words' row, then the answer card, come from the app's pool; the first run's greetings (MainActivity$99) may come between or after
        int[] rows = new int[2];
        assertTrue(Apps.until(() -> (rows[0] = LocatiomSelectActivityTest.row(list, "weather today")) >= 0
                && (rows[1] = LocatiomSelectActivityTest.row(list, rows[0] + 1, item -> item.getType() == 6)) > 0));
        assertTrue(list.isShown());
        VoiceNewItem said = (VoiceNewItem) list.getItemAtPosition(rows[0]);
        VoiceNewItem answer = ((VoiceMessageView) LocatiomSelectActivityTest.shown(list, rows[1])).getVoiceNewItem(); // scrolled to the answer
        assertEquals(1, said.getType());
        assertEquals("weather today", said.getText());
        assertEquals(6, answer.getType());
        assertEquals("http://m.baidu.com/s?word=weather+today", answer.getUrl());
        assertTrue(VoiceNewDbHelper.getInstance(main).getIdByText("weather today") >= 0);

        // a command word and its destination: a game opens its page ($102), a call dials ($98)
        System.setProperty("standin.speech.text", "玩贪吃蛇");
        press(voice.findViewById(R.id.voice_layout), 1000);
        String game = "http://agame.browser.example/html/appinfo-appinfo-1.html";
        assertTrue(Apps.until(() -> MainActivity.getCurrentWebView2() != null && game.equals(MainActivity.getCurrentWebView2().getUrl())));
        System.setProperty("standin.speech.text", "打电话给张三");
        press(voice.findViewById(R.id.voice_layout), 1000);
        assertTrue(Apps.until(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());

        // the panel's browser button takes it away, back to the page and its bars
        Apps.tap(voice.findViewById(R.id.voice_browser_btn));
        Apps.idle(500);
        assertFalse(voice.isShown());
        assertTrue(MainActivity.getCurrentWebView2().isShown() && main.findViewById(R.id.BottomBarLayout).isShown());
    }
}
