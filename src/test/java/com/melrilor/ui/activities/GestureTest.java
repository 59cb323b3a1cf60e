package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.testing.Apps;
import com.melrilor.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gestures: a drawn shape opens its site; the settings add a shape with its site. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    @After
    public void forget() {
        Apps.forget();
    }

    /** A finger's stroke of 11 points sent through the screen's window; a vee dips at its middle point. */
    private static void draw(Activity screen, float x0, float y0, float dx, float dy, boolean vee) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x0 + i * dx, y0 + (vee ? Math.abs(i - 5) : i) * dy, 0));
        }
    }

    /** The main screen with the shipped shapes and sites copied as its first run copies them (a session kept from another test skips that). */
    private static MainActivity firstRun() {
        MainActivity main = Apps.main(null);
        Apps.until(() -> main.getFileStreamPath("gesture.ini").length() > 0);
        AppUtils.copyAssetToFile(main, "gestures", null, false);
        AppUtils.copyAssetToFile(main, "gesture.ini", null, false);
        return main;
    }

    /** Job 58: the shipped top-to-bottom shape, drawn on the gesture screen, opens its site in the browser. */
    @Test
    public void drawnGestureOpensSite() {
        MainActivity main = firstRun();
        main.openGsActivity();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        GSActivity gs = (GSActivity) Apps.next();
        draw(gs, 160, 20, 0, 40, false);
        assertTrue(Apps.until(gs::isFinishing));
        shadowOf(main).receiveResult(started, shadowOf(gs).getResultCode(), shadowOf(gs).getResultIntent());
        assertTrue(Apps.until(() -> BrowserSession.getInstance().getCurrentPage() != null
                && "https://sina.cn".equals(BrowserSession.getInstance().getCurrentPage().mUrl)));
    }

    /** Job 59: from the gesture screen's settings, a drawn shape is added through the buttons (not without a name), listed, given another site and deleted. */
    @Test
    public void gestureIsAddedEditedAndDeleted() {
        MainActivity main = firstRun();
        main.openGsActivity();
        GSActivity gs = (GSActivity) Apps.next();
        ((ViewGroup) gs.findViewById(R.id.gestures).getParent()).getChildAt(1).performClick();
        GesturePreferences prefs = (GesturePreferences) Apps.next();
        Apps.until(() -> prefs.findViewById(R.id.gs_addButton).isEnabled());
        int shipped = prefs.getListAdapter().getCount();
        prefs.findViewById(R.id.gs_addButton).performClick();
        CreateGestureActivity create = (CreateGestureActivity) Apps.next();
        draw(create, 20, 200, 25, 30, true);
        create.findViewById(R.id.done).performClick();
        assertFalse(create.isFinishing());
        ((EditText) create.findViewById(R.id.gesture_name)).setText("news");
        ((EditText) create.findViewById(R.id.gesture_url)).setText("http://news.example/");
        create.findViewById(R.id.done).performClick();
        assertEquals(shipped + 1, reload(prefs, create).getCount());
        assertEquals(Activity.RESULT_OK, shadowOf(prefs).getResultCode()); // the gesture screen reloads them

        prefs.getListView().performItemClick(null, 0, 0);
        CreateGestureActivity edit = (CreateGestureActivity) Apps.next();
        ((EditText) edit.findViewById(R.id.gesture_url)).setText("http://news2.example/");
        edit.findViewById(R.id.done).performClick();
        assertEquals("http://news2.example/", ((GesturePreferences.GestureEntry) reload(prefs, edit).getItem(0)).url);
        prefs.getListView().performItemClick(null, 0, 0);
        CreateGestureActivity delete = (CreateGestureActivity) Apps.next();
        delete.findViewById(R.id.gs_deleteButton).performClick();
        assertEquals(shipped, reload(prefs, delete).getCount());
    }

    /** The list of the settings screen once the shape screen it started has finished OK and the list is read again. */
    private static android.widget.ListAdapter reload(GesturePreferences prefs, CreateGestureActivity create) {
        assertTrue(create.isFinishing());
        shadowOf(prefs).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), null);
        Apps.until(() -> prefs.findViewById(R.id.gs_addButton).isEnabled());
        return prefs.getListAdapter();
    }
}
