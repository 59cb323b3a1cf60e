package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.testing.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 75: the shortcut popup's rocket cleans memory, shows what it freed and its stars, then goes away. */
@RunWith(RobolectricTestRunner.class)
public class RocketTest {

    @Test
    public void rocketShortcutShowsMemoryFreedThenCloses() throws Exception {
        MainActivity main = Apps.main(null);
        main.findViewById(R.id.url_shortcut_btn).performClick();
        for (int i = 0; i < 100 && main.gridView.getAdapter() == null; i++) {
            Apps.idle(100);
            Thread.sleep(100); // the shortcuts load on the app's background threads
        }
        assertEquals(main.getString(R.string.url_ps_shortcut_rocket),
                ((TextView) main.gridView.getAdapter().getView(3, null, main.gridView).findViewById(R.id.tv_popwin_item)).getText().toString());
        main.gridView.performItemClick(null, 3, 3);
        TextView result = null;
        for (int i = 0; i < 60 && result == null; i++) {
            Apps.idle(100);
            Thread.sleep(100); // the clean-up waits its turn on the app's background threads
            result = main.getWindow().getDecorView().findViewById(R.id.rockte_result_text);
        }
        assertTrue(result.getText().length() > 0);
        View overlay = (View) result.getParent().getParent();
        Apps.idle(3000);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(0, ((ViewGroup) overlay).getChildCount());
    }
}
