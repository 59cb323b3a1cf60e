package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.smbrowser52.R;
import com.melrilor.testing.Apps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 57: the screenshot goes through the crop screen to the graffiti screen, which saves it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {

    @After
    public void forget() {
        Apps.forget();
    }

    @Test
    public void cropDoodleAndSave() {
        MainActivity main = Apps.main(null);
        main.setNewsMode(true);
        CropActivity crop = (CropActivity) Apps.next();
        assertNotNull(main.screenShotBitmap);
        Apps.tap(crop.findViewById(R.id.cropselect));
        GraffitiActivity graffiti = (GraffitiActivity) Apps.next();
        Apps.idle(300);
        File wallpapers = new File(graffiti.getFilesDir().getParentFile(), "wallpaper");
        int before = wallpapers.exists() ? wallpapers.list().length : 0;
        graffiti.findViewById(R.id.savebutton).performClick();
        assertEquals(before + 1, wallpapers.list().length);
        assertTrue(graffiti.isFinishing());
    }
}
