package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.testing.Apps;
import com.melrilor.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Gestures: a drawn shape opens its site; the settings add a shape with its site. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    @After
    public void forget() {
        Apps.forget();
    }

    private static Gesture stroke(float x0, float y0, float dx, float dy) {
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            points.add(new GesturePoint(x0 + i * dx, y0 + i * dy, i * 20));
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }

    private static Gesture vee() {
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            points.add(new GesturePoint(20 + i * 25, 100 + Math.abs(i - 5) * 30, i * 20));
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }

    /** The main screen with the shipped shapes and sites copied as its first run copies them (a session kept from another test skips that). */
    private static MainActivity firstRun() {
        MainActivity main = Apps.main(null);
        Apps.until(() -> main.getFileStreamPath("gesture.ini").length() > 0);
        AppUtils.copyAssetToFile(main, "gestures", null, false);
        AppUtils.copyAssetToFile(main, "gesture.ini", null, false);
        return main;
    }

    /** Job 58: the shipped top-to-bottom shape opens its site in the browser. */
    @Test
    public void drawnGestureOpensSite() {
        MainActivity main = firstRun();
        main.openGsActivity();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        GSActivity gs = (GSActivity) Apps.next();
        gs.onGesturePerformed(null, stroke(310, 120, 0, 40));
        assertTrue(gs.isFinishing());
        shadowOf(main).receiveResult(started, shadowOf(gs).getResultCode(), shadowOf(gs).getResultIntent());
        assertTrue(Apps.until(() -> BrowserSession.getInstance().getCurrentPage() != null
                && "https://sina.cn".equals(BrowserSession.getInstance().getCurrentPage().mUrl)));
    }

    /** Job 59: a shape drawn and named in the settings is listed, and the gesture screen then opens its site. */
    @Test
    public void createdGestureIsListedAndOpensItsSite() {
        MainActivity main = firstRun();
        main.openGsActivity();
        GSActivity gs = (GSActivity) Apps.next();
        gs.onGsSetClick(null);
        Intent toPrefs = shadowOf(gs).getNextStartedActivityForResult().intent;
        GesturePreferences prefs = (GesturePreferences) Apps.next();
        Apps.until(() -> prefs.findViewById(R.id.gs_addButton).isEnabled());
        int shipped = prefs.getListAdapter().getCount();
        prefs.addGesture(null);
        Intent toCreate = shadowOf(prefs).getNextStartedActivityForResult().intent;
        CreateGestureActivity create = (CreateGestureActivity) Apps.next();
        GestureOverlayView overlay = create.findViewById(R.id.gestures_overlay);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 20 + i * 25, 100 + Math.abs(i - 5) * 30, 0));
        }
        ((EditText) create.findViewById(R.id.gesture_name)).setText("news");
        ((EditText) create.findViewById(R.id.gesture_url)).setText("http://news.example/");
        create.addGesture(null);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        shadowOf(prefs).receiveResult(toCreate, Activity.RESULT_OK, null);
        Apps.until(() -> prefs.findViewById(R.id.gs_addButton).isEnabled());
        assertEquals(shipped + 1, prefs.getListAdapter().getCount());

        prefs.setResult(Activity.RESULT_OK);
        prefs.finish();
        shadowOf(gs).receiveResult(toPrefs, Activity.RESULT_OK, null);
        gs.onGesturePerformed(null, vee());
        assertEquals("http://news.example/", shadowOf(gs).getResultIntent().getStringExtra("EXTRA_ID_URL"));
    }
}
