package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrilor.testing.Apps;
import com.melrilor.util.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 69: at start the browser applies the portal's start data, finds its city by IP, takes a location fix and arms the uninstall monitor. */
@RunWith(RobolectricTestRunner.class)
public class StartupDataTest {

    @After
    public void clearFix() {
        System.clearProperty("standin.location.latitude");
        System.clearProperty("standin.location.longitude");
    }

    @Test
    public void startFindsCityLocationAndArmsUninstallMonitor() throws Exception {
        System.setProperty("standin.location.latitude", "39.9");
        System.setProperty("standin.location.longitude", "116.4");
        MainActivity.pendingUrl = ""; // a fresh process
        MainActivity.lastPageIndex = null;
        Files.write(new File(Apps.server().store, "startdata.json").toPath(), ("{\"navids\":[0,11,12,13,14,15,16,17],"
                + "\"longcard\":{\"data1\":[{\"title\":\"Express\",\"url\":\"http://m.tools.example/express\"}]}}").getBytes(StandardCharsets.UTF_8));
        MainActivity main = Apps.main(null);
        for (int i = 0; i < 100 && (MainActivity.getLocationCity().isEmpty() || MainActivity.lastPageIndex == null); i++) {
            Apps.idle(100);
            Thread.sleep(100); // the start tasks run on the app's background threads
        }
        assertEquals("北京", MainActivity.getLocationCity());
        assertEquals(39.9, MainActivity.lastLocation.getLatitude(), 1e-6);

        File observed = new File(main.getFilesDir(), "hhObseFile");
        assertEquals(observed.getPath(), MainActivity.lastPageIndex);
        String lock = new String(Files.readAllBytes(new File(main.getFilesDir(), "hhLockFile").toPath()), StandardCharsets.UTF_8);
        assertTrue(lock, lock.startsWith("http://update.example/api/m_unstat?userdata="));

        // the portal's start data: the long cards kept and shown, the changed nav slots reported
        assertTrue(Apps.until(() -> new File(FileUtils.getDataFile("longcard")).length() > 0));
        assertTrue(Apps.until(() -> MainActivity.urlNavView.cardAdapter != null && MainActivity.urlNavView.cardAdapter.cards.size() == 1));
        assertTrue(Apps.until(() -> main.getNavIds()[7] == 17));
        assertTrue(new String(Files.readAllBytes(new File(Apps.server().store, "vendor/navids.json").toPath()), StandardCharsets.UTF_8)
                .contains("[0,1,2,3,4,5,6,7]"));
    }
}
