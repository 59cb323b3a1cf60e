package com.melrilor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrilor.model.items.WifiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 52/64: WiFi passwords imported from the cloud are kept, one per network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiDaoTest {

    @Test
    public void importedPasswordsAreSavedOncePerSsid() {
        List<WifiInfo> cloud = new Gson().fromJson(
                "[{\"ssid\":\"Home\",\"psk\":\"old\",\"keymgmt\":\"WPA\"},{\"ssid\":\"Cafe\",\"psk\":\"c1\",\"keymgmt\":\"WPA\"}]",
                new TypeToken<List<WifiInfo>>() {}.getType());
        WifiDao dao = new WifiDao(RuntimeEnvironment.getApplication());
        dao.saveAll(cloud);
        dao.save(new WifiInfo("\"Home\"", "new", "WPA"));

        assertEquals(2, dao.findAll().size());
        assertEquals("new", dao.findBySsid("Home").getPsk());
        assertTrue(dao.exists("Cafe"));
        assertFalse(dao.exists("Office"));
        assertNull(dao.findBySsid("Office"));
        dao.close();
    }
}
