package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.smbrowser52.R;
import com.iflytek.cloud.SpeechRecognizer;
import com.melrilor.testing.Apps;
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
        SpeechRecognizer.setSpokenText(null);
    }

    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** Job 45: the home mic searches the words with the chosen engine; on a page, the URL bar's mic opens redirect.portal.example/vos. */
    @Test
    public void spokenWordsAreSearched() {
        MainActivity main = Apps.main(null);
        SpeechRecognizer.setSpokenText("weather");
        EditText box = main.findViewById(R.id.ud_search_edit);
        tap(box, box.getWidth() - AppUtils.dpToPx(60));
        Apps.idle(1500);
        assertEquals("http://m.baidu.com/s?word=weather", MainActivity.getCurrentWebView2().getUrl());

        SpeechRecognizer.setSpokenText("news");
        float mic = MainActivity.urlEditText.getWidth() - AppUtils.dpToPx(63);
        tap(MainActivity.urlEditText, mic); // clears the address
        tap(MainActivity.urlEditText, mic); // the empty bar's mic listens
        Apps.idle(1500);
        assertEquals("http://redirect.portal.example/vos?f=browser&k=news", MainActivity.getCurrentWebView2().getUrl());
    }
}
