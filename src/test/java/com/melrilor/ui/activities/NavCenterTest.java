package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.android.smbrowser52.R;
import com.melrilor.model.NineDbHelper;
import com.melrilor.model.items.NineItem;
import com.melrilor.testing.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 30: sites added in the navigation center (recommended row, custom form) land in nine.db and on the home grid. */
@RunWith(RobolectricTestRunner.class)
public class NavCenterTest {

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    static List<String> urls(List<NineItem> items) {
        List<String> urls = new ArrayList<>();
        for (NineItem item : items) {
            urls.add(item.url);
        }
        return urls;
    }

    /** nine.db starts empty (its helper is a process-wide singleton that outlives a test). */
    static void clearNine() {
        NineDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("nine_list", null, null);
    }

    @Test
    public void recommendedAndCustomSitesAreAdded() {
        clearNine();
        Apps.main(null);
        NavCenterActivity nav = Apps.launch(NavCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavCenterActivity.class).putExtra("EXTRA_ID_OPEN_TYPE", 0));
        Apps.idle(1000);
        View row = nav.listAdapter.getView(0, null, nav.recommendList);
        row.findViewById(R.id.nc_r_inst).performClick();
        Apps.idle(500);
        assertTrue(nav.listAdapter.items.get(0).isadd);

        nav.titleInput.setText("Example");
        nav.urlInput.setText("http://site.example/");
        tap(nav.customPage.findViewById(R.id.nc_add));
        assertTrue(nav.isFinishing());
        Apps.idle(1500);
        List<String> saved = urls(NineDbHelper.getInstance(nav).getInstalledItems());
        assertEquals(List.of(nav.listAdapter.items.get(0).url, "http://site.example/"), saved);
        MainActivity.urlNavView.showPage(2, -1);
        Apps.idle(300);
        GridView grid = (GridView) MainActivity.urlNavView.findViewById(R.id.item_gridview);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(((NineItem) grid.getAdapter().getItem(i)).url);
        }
        assertTrue(shown.containsAll(saved));
    }

    /** The custom form refuses an empty field and a site already on the grid, and stays open. */
    @Test
    public void customFormRejectsEmptyAndDuplicate() {
        clearNine();
        Apps.main(null);
        NavCenterActivity nav = Apps.launch(NavCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavCenterActivity.class).putExtra("EXTRA_ID_OPEN_TYPE", 0));
        Apps.idle(1000);
        nav.titleInput.setText("Example");
        tap(nav.customPage.findViewById(R.id.nc_add));
        assertEquals(nav.getString(R.string.nc_input_error), ShadowToast.getTextOfLatestToast());
        NineItem saved = new NineItem(5, "Example", "http://site.example/", 0);
        saved.tp = 2;
        saved.isInst = true;
        NineDbHelper.getInstance(nav).saveItem(saved);
        nav.urlInput.setText("http://site.example/");
        tap(nav.customPage.findViewById(R.id.nc_add));
        assertEquals(nav.getString(R.string.nc_navurl_exists), ShadowToast.getTextOfLatestToast());
        assertFalse(nav.isFinishing());
        assertEquals(1, NineDbHelper.getInstance(nav).getInstalledItems().size());
    }
}
