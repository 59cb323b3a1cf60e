package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.testing.Apps;
import com.melrilor.ui.components.VoiceInput;
import com.melrilor.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Speak to search: the home search box's mic and the URL bar's mic. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    @After
    public void silence() {
        System.clearProperty("standin.speech.text");
    }

    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static String url() {
        return MainActivity.getCurrentWebView2() == null ? null : MainActivity.getCurrentWebView2().getUrl();
    }

    /** Job 45: the home mic searches the words with the chosen engine; on a page, the URL bar's mic opens redirect.portal.example/vos. */
    @Test
    public void spokenWordsAreSearched() {
        MainActivity main = Apps.main(null);
        System.setProperty("standin.speech.text", "weather");
        EditText box = main.findViewById(R.id.ud_search_edit);
        tap(box, box.getWidth() - AppUtils.dpToPx(60));
        Apps.idle(1500);
        assertEquals("http://m.baidu.com/s?word=weather", MainActivity.getCurrentWebView2().getUrl());

        System.setProperty("standin.speech.text", "news");
        float mic = MainActivity.urlEditText.getWidth() - AppUtils.dpToPx(63);
        tap(MainActivity.urlEditText, mic); // clears the address
        tap(MainActivity.urlEditText, mic); // the empty bar's mic listens
        Apps.idle(1500);
        assertEquals("http://redirect.portal.example/vos?f=browser&k=news", MainActivity.getCurrentWebView2().getUrl());
    }

    /** A tap elsewhere in the home search box while the mic listens cancels it: the words open nothing. */
    @Test
    public void tapAwayCancelsListening() {
        MainActivity main = Apps.main(null);
        System.setProperty("standin.speech.text", "weather");
        EditText box = main.findViewById(R.id.ud_search_edit);
        String before = url();
        tap(box, box.getWidth() - AppUtils.dpToPx(60));
        tap(box, box.getWidth() / 2f);
        Apps.idle(1500);
        assertEquals(before, url());
    }

    /** Silence at the home mic shows the recognizer's message and opens nothing; results join their words, bad JSON gives nothing. */
    @Test
    public void silenceOpensNothingAndResultsJoinWords() {
        MainActivity main = Apps.main(null);
        EditText box = main.findViewById(R.id.ud_search_edit);
        String before = url();
        tap(box, box.getWidth() - AppUtils.dpToPx(60));
        Apps.idle(1500);
        assertEquals(before, url());
        assertEquals("No speech was heard", ((TextView) main.findViewById(R.id.ud_search_vos_err_text)).getText().toString());

        assertEquals("今天天气", VoiceInput.JsonResultParser.parseResult(
                "{\"ws\":[{\"cw\":[{\"w\":\"今天\"},{\"w\":\"金天\"}]},{\"cw\":[{\"w\":\"天气\"}]}]}"));
        assertEquals("", VoiceInput.JsonResultParser.parseResult("not json"));
    }
}
